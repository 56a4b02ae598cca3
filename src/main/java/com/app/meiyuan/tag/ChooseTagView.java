/*
 * Shows one TagGroup as a title above a grid of tags. setTagGroup hides the title when the group
 * name is empty; otherwise it shows "选择" followed by the name. It then binds a new TagGridAdapter
 * for the group, and refresh asks that adapter to redraw after tag states change.
 */
package com.app.meiyuan.tag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.adapter.TagGridAdapter;
import com.app.meiyuan.widgets.GridViewForScrollView;

public class ChooseTagView extends LinearLayout {
	TextView title;
	GridViewForScrollView gridView;
	public ChooseTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.view_choose_tag, this);
		title = (TextView) view.findViewById(R.id.tv_title);
		gridView = (GridViewForScrollView) view.findViewById(R.id.gv);
	}

	
	public ChooseTagView(Context context) {
		this(context, null, 0);
	}
	
	public ChooseTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	TagGroup tagGroup = null;
	public TagGroup getTagGroup() {
		return tagGroup;
	}


	public void setTagGroup(TagGroup tagGroup) {
		this.tagGroup = tagGroup;
		// A null group throws here, after tagGroup has already been assigned.
		if( TextUtils.isEmpty(tagGroup.getName())){
			title.setVisibility(View.GONE);
		}else{
			title.setVisibility(View.VISIBLE);
			title.setText("选择" + tagGroup.getName());
		}
		
		// Each call builds a new adapter, so any earlier adapter is dropped rather than reused.
		TagGridAdapter adapter = new TagGridAdapter( getContext() );
		adapter.setTagGroup(tagGroup);
		gridView.setAdapter(adapter);
		
	}


	/**
	 * Must follow setTagGroup, because before that the grid has no adapter to notify.
	 */
	public void refresh() {
		TagGridAdapter adapter = (TagGridAdapter) gridView.getAdapter();
		adapter.notifyDataSetChanged();
		
	}

}
