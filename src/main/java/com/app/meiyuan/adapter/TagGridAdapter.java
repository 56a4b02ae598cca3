/*
 * Shows a tag group's tags as fixed-size grid cells and reports taps through EventBus. Each cell
 * takes its checked state from tagGroup.isTagChecked. A tap only posts a TagSelection carrying the
 * group and the tag text; the adapter itself never changes the checked state.
 */
package com.app.meiyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.app.meiyuan.tag.ChooseTagItemView;
import com.app.meiyuan.tag.TagGroup;
import com.app.meiyuan.tag.TagSelection;
import de.greenrobot.event.EventBus;

public class TagGridAdapter extends BaseAdapter {
	Context context;
	float density;
	// 单元格大小
	public static final int ITEM_WIDTH = 70;
	public static final int ITEM_HEIGHT = 30;
	// 当前的标签组
	TagGroup tagGroup;

	public TagGridAdapter(Context context) {
		// The context is cast to Activity to read display metrics, so it must be an Activity.
		this.context = context;
		// 計算寬度要先獲得設備密度
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		density = metric.density;
		// Starts with a new group so tagGroup is not null before setTagGroup is called.
		tagGroup = new TagGroup();
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setTagGroup(TagGroup tagGroup) {
		this.tagGroup = tagGroup;
	}

	@Override
	public int getCount() {
		return tagGroup.getTagCount();
	}

	@Override
	public Object getItem(int position) {
		return tagGroup.getTags().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseTagItemView tagItemView = null;
		if (convertView == null) {
			tagItemView = new ChooseTagItemView(context);
			// Cell size is dp times density: at density 2.0 a cell is 140 by 60 pixels.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) (density * ITEM_WIDTH),
					(int) (density * ITEM_HEIGHT));
			tagItemView.setLayoutParams(layoutParams);
		} else {
			tagItemView = (ChooseTagItemView) convertView;
		}
		String tag = getItem(position).toString();
		tagItemView.setText(tag);
		boolean status = tagGroup.isTagChecked(tag);
		tagItemView.setIsChoose(status);
		tagItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postChosenTag(v);
			}
		});
		return tagItemView;
	}

	private void postChosenTag(View v) {
		ChooseTagItemView tv = (ChooseTagItemView) v;
		// The tag is read back from the view's text, so it matches the string set in getView.
		String tag = tv.getText();
		EventBus.getDefault().post(new TagSelection(tagGroup, tag));
	}
}
