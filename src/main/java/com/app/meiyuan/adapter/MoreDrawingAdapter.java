/*
 * Lists lessons, with each row showing the image at the lesson's imgs.l.url and its title. Rows
 * are inflated from item_follow_drawing through the application context from AppContext. They are
 * reused through a holder kept in the view tag.
 */
package com.app.meiyuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.MoreDrawingObject.Lesson;
import com.app.meiyuan.image.ImageLoader;

import java.util.ArrayList;

/**
 * 课程列表适配器
 */
public class MoreDrawingAdapter extends BaseAdapter {
	ArrayList<Lesson> lessons;
	String title;

	public MoreDrawingAdapter(ArrayList<Lesson> mData) {
		lessons = mData;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list given to the constructor. Edits to that list
		// appear after notifyDataSetChanged.
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DrawingHolder holder;
		if (convertView == null) {
			holder = new DrawingHolder();
			convertView = LayoutInflater.from(AppContext.getInstance().getContext())
					.inflate(R.layout.item_follow_drawing, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_drawing);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_drawing);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ly_item_drawing);
			convertView.setTag(holder);
		} else {
			holder = (DrawingHolder) convertView.getTag();
		}
		// The image is requested on every bind with no tag comparison, so each reuse of a row
		// starts a load for the new lesson.
		ImageLoader.display(holder.image, lessons.get(position).imgs.l.url);
		// Four leading spaces are prepended to the title in code to indent it.
		holder.titleView.setText("    " + lessons.get(position).title);

		return convertView;
	}

	class DrawingHolder {
		ImageView image;
		TextView titleView;
		LinearLayout layout;
	}
}
