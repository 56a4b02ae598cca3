/*
 * Shows lesson categories as groups in an expandable list, each group listing its lessons' titles
 * as children. The groups are the given list and each group's children are its lessonlist, so
 * counts and items come from the same nested structure. The adapter holds the list view so it can
 * expand each group as its header is drawn.
 */
package com.app.meiyuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.LessonSubTypeObject;

import java.util.ArrayList;

/**
 *   课程分类适配器
 */
public class TestExpandabelAdapter extends BaseExpandableListAdapter {
	private ExpandableListView listView;
	private ArrayList<LessonSubTypeObject.Content> groups;
	
	public TestExpandabelAdapter(ArrayList<LessonSubTypeObject.Content> list,ExpandableListView listView) {
		this.groups = list;
		this.listView = listView;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// lessonlist must be non-null for every group, since its size is read directly.
		return groups.get(groupPosition).lessonlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).lessonlist.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the child index, so ids repeat across groups; hasStableIds returns
		// false, matching ids that follow position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Expanding on every header bind keeps all drawn groups open, and a collapsed group is
		// reopened the next time its header is drawn.
		listView.expandGroup(groupPosition);
		GroupViewHolder pHolder;
		View view;
		if (convertView == null) {
			pHolder = new GroupViewHolder();
			view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_exlv_parent, null);
			pHolder.nameView = (TextView) view.findViewById(R.id.tv_parent_name);
			view.setTag(pHolder);
		} else {
			view = convertView;
			pHolder = (GroupViewHolder) view.getTag();
		}
		pHolder.nameView.setText(groups.get(groupPosition).lessontypename);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the last-child
		// styling below never carries over to another row.
		ChildViewHolder cHolder = new ChildViewHolder();
		View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_exlv_child, null);
		cHolder.nameView = (TextView) view.findViewById(R.id.tv_child_name);
		cHolder.nameView.setText(groups.get(groupPosition).lessonlist.get(childPosition).title);
		if(isLastChild)
		{
			cHolder.nameView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.color_a9a9a9));
			// setTextSize(int) is in scaled pixels, while setPadding takes raw pixels, so the
			// 15-pixel padding changes size with screen density.
			cHolder.nameView.setTextSize(10);
			cHolder.nameView.setPadding(0, 15, 0, 15);

		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets children receive click events.
		return true;
	}

	class ChildViewHolder {
		TextView nameView;
	}

	class GroupViewHolder {
		TextView nameView;
	}
}
