/*
 * Shows a drop-down list of string labels and marks one selected row with a highlight colour and a
 * check icon on its right. setSelectedPosition stores the index and redraws the list.
 * bindViewHolder then styles each row by comparing its position with that index.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.meiyuan.R;

import java.util.List;

public class TagsAdapter extends BaseAdapter {


	private Context context;
	private List<String> items;
	/**
	 * Starts at 0, so the first row is marked until setSelectedPosition is called; -1 switches the
	 * styling off.
	 */
	private int selectedPosition = 0;


	public TagsAdapter(Context context,List<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Always null; labels are read straight from items by position.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DropDownViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (DropDownViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
			viewHolder = new DropDownViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		bindViewHolder(position, viewHolder);

		return convertView;
	}

 	private void bindViewHolder(int position, DropDownViewHolder viewHolder) {
		viewHolder.label.setText(items.get(position));
		// With -1, neither colour nor icon is touched, so a row keeps whatever styling its layout
		// or its last bind gave it.
		if (selectedPosition != -1) {
			if (selectedPosition == position) {
				viewHolder.label.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
				viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.check_bg), null);
			} else {
				viewHolder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}


	static class DropDownViewHolder {
		TextView label;

		DropDownViewHolder(View view) {
			label = (TextView) view.findViewById(R.id.text);
		}
	}
}
