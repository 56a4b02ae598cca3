/*
 * Shows a list of drawing lessons, each row with the lesson's image, its title and an optional tag
 * icon. Rows are inflated from the application context and reused through a ViewHolder kept in the
 * view tag. The tag icon prefers the hot marker over the new marker and is hidden when neither is
 * set.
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
import com.app.meiyuan.bean.FollowDrawingObject;
import com.app.meiyuan.image.ImageLoader;

import java.util.ArrayList;

public class FollowDrawingAdapter extends BaseAdapter {

    ArrayList<FollowDrawingObject.Lesson> lessons;

    /**
     * Holds the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged; a null list fails on the first getCount.
     */
    public FollowDrawingAdapter(ArrayList<FollowDrawingObject.Lesson> mData) {
        this.lessons = mData;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout attributes on the row's XML root are not turned into
            // layout params.
            convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_follow_drawing, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_drawing);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.img_tag);
            holder.title = (TextView) convertView.findViewById(R.id
                    .title_drawing);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ly_item_drawing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Loads the url under imgs.l; a null anywhere along that chain throws here.
        ImageLoader.display(holder.image, lessons.get(position).imgs.l.url);
        holder.title.setText("    " + lessons.get(position).title);

        // ishot and isnew count as set when non-empty, and hot wins when both are set, e.g. ishot
        // "1" with isnew "1" shows ic_huo; a null value throws.
        if (lessons.get(position).ishot.length() > 0) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.drawable.ic_huo);
        } else if (lessons.get(position).isnew.length() > 0) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.drawable.ic_xin);
        } else {
            // Hiding the icon here clears one left over from a recycled row.
            holder.tagIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView tagIcon;
        TextView title;
        LinearLayout container;
    }

    String tag;

}
