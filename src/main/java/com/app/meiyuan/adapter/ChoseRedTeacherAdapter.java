/*
 * Feeds an ExpandableListView with teacher entries grouped under section names. groupNames fixes
 * the order of the groups, and each name is the key of that group's list in childMap, so every
 * lookup goes from position to name to list. Each child is drawn with one of two row layouts
 * chosen by its type field: 0 gives a full teacher card and 1 gives a "more" row. Reporting the
 * type separately keeps a recycled row from being handed to the wrong holder. Group headers expand
 * themselves while being drawn and hide their title when their list is empty.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.RedTeacherObject.TeacherObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.util.Navigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 找红老师
 */
public class ChoseRedTeacherAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to open the user home or the login screen from avatar clicks, and to get the inflater
	 * service for group headers.
	 */
	Context context;
	Map<String, List<TeacherObject>> childMap;
	/**
	 * Every name here must be a key of childMap, because getChildrenCount and getGroupView call
	 * size() on the looked-up list directly.
	 */
	List<String> groupNames; 
	
	/**
	 * Both collections are stored by reference, so changes the caller makes to them show up after
	 * notifyDataSetChanged.
	 */
	public ChoseRedTeacherAdapter(List<String> parent,Map<String, List<TeacherObject>> map,Context context) {
		this.context = context;
		groupNames=parent;
		childMap=map;
	}
	
	/**
	 * Returns the entry's type field as the view type when it is 0 or 1 and defers to the base
	 * class for any other value; the result must stay below getChildTypeCount for row recycling to
	 * work.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return childMap.get(groupNames.get(groupPosition))
				.get(childPosition).type == 0 ? 0
				: childMap.get(groupNames.get(groupPosition))
						.get(childPosition).type == 1 ? 1
						: super.getChildType(groupPosition, childPosition);
	}
	
	/**
	 * Matches the two layouts inflated in getChildView; adding a third layout means raising this
	 * count.
	 */
	@Override
	public int getChildTypeCount() {
		return 2;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key=groupNames.get(groupPosition);
		return childMap.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reads the entry first. It then either inflates the layout for the entry's type and stores a
	 * new holder in the view tag, or, for a recycled view, reads the holder back. The list view
	 * only passes a convertView of the same type, so the cast matches. Binding runs afterwards so
	 * each shown field is set again for the current entry.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		TeacherViewHolder holder = null;
		TeacherMoreViewHolder moreViewHolder = null;
		String key=groupNames.get(groupPosition);
		final TeacherObject info=childMap.get(key).get(childPosition); 
		if (convertView == null) {
			switch (type) {
			case 0:
				holder = new TeacherViewHolder();
				// Inflates through the activity that AppContext reports as current rather than the
				// stored context; with a null root, the layout's root parameters are not applied
				// to a parent.
				convertView = AppContext.getInstance().getCurrentActivity().getLayoutInflater()
						.inflate(R.layout.layout_children, null);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.vBadge = (ImageView) convertView.findViewById(R.id.iv_v);
				holder.redBadge= (ImageView) convertView.findViewById(R.id.img_red);
				holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);				
				holder.checkNumView = (TextView) convertView.findViewById(R.id.tv_checknum);				
				holder.zanNumView = (TextView) convertView.findViewById(R.id.tv_zannum);				
				holder.queueNumView = (TextView) convertView.findViewById(R.id.tv_queuenum);				
				holder.colorBadge = (ImageView) convertView.findViewById(R.id.img_color);				
				holder.sketchBadge = (ImageView) convertView.findViewById(R.id.img_sketch);				
				holder.suxieBadge = (ImageView) convertView.findViewById(R.id.img_suxie);				
				holder.teacherLayout=(LinearLayout)convertView.findViewById(R.id.ly_teacher);
				convertView.setTag(holder);
				break;
			case 1:
				moreViewHolder = new TeacherMoreViewHolder();
				convertView = AppContext.getInstance().getCurrentActivity().getLayoutInflater()
						.inflate(R.layout.item_red_more, null);
				moreViewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
				moreViewHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
				convertView.setTag(moreViewHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder = (TeacherViewHolder) convertView.getTag();
				break;
			case 1:
				moreViewHolder = (TeacherMoreViewHolder) convertView.getTag();
				break;
			}
		}
		
		if (info != null) {
			switch (type) {
			case 0:
				holder.avatarView.setTag(info.avatar);
				ImageLoader.displayImage(holder.avatarView,info.avatar,new DisplayImageOptions.Builder().showStubImage(
								R.drawable.user_default).build());
				holder.avatarView.setVisibility(View.VISIBLE);
				// A new listener is made on every bind so it captures this row's entry. Logged-in
				// users open the teacher's home page; everyone else is sent to the login screen.
				holder.avatarView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SessionManager.getInstance().isLoggedIn()) {
							Navigator.openUserHome(context, info.uid, info.ukind, info.ukind_verify);
						} else {
							SessionManager.getInstance().openLoginActivity(context);
						}
					}
				});
				// A null nickname is written as empty text so a recycled row does not keep the
				// previous teacher's name.
				if (info.sname != null) {
					holder.nickView.setText(info.sname);
				} else {
					holder.nickView.setText("");
				}
				if(info.ukind==1){
					holder.vBadge.setVisibility(View.VISIBLE);
				}else{
					holder.vBadge.setVisibility(View.GONE);
				}
				// Only bit 0 of featureflag counts: for example, 5 (binary 101) shows the red
				// badge and 4 (binary 100) hides it.
				if ((info.featureflag&1)==1) {
					holder.redBadge.setVisibility(View.VISIBLE);
				}else{
					holder.redBadge.setVisibility(View.GONE);
				}
				// These three flags are strings compared with "1"; any other value, including "0",
				// hides the matching badge.
				if(info.iscolor.equals("1")){
					holder.colorBadge.setVisibility(View.VISIBLE);
				}else{
					holder.colorBadge.setVisibility(View.GONE);
				}
				
				if(info.issketch.equals("1")){
					holder.suxieBadge.setVisibility(View.VISIBLE);
				}else{
					holder.suxieBadge.setVisibility(View.GONE);
				}
				
				if(info.isdrawing.equals("1")){
					holder.sketchBadge.setVisibility(View.VISIBLE);
				}else{
					holder.sketchBadge.setVisibility(View.GONE);

				}
				// The numbers are concatenated into fixed label text; for example, correctnum 12
				// shows "批改12幅".
				holder.checkNumView.setText("批改"+info.correctnum+"幅");
				holder.zanNumView.setText("赞赏"+info.gaincoin+"金币");
				holder.queueNumView.setText(info.queuenum+"人排队");
				break;
			case 1:
				// For the "more" row, both the text and the drawable resource id for the icon come
				// from the entry itself.
				moreViewHolder.moreText.setText(info.more);
				moreViewHolder.moreIcon.setImageResource(info.arrow_drwable);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Equals the size of the list stored under this group's name.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		String key=groupNames.get(groupPosition);
		int size= childMap.get(key).size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Expects its parent to be an ExpandableListView. It expands its own group each time the
	 * header is drawn, so groups appear open whenever their headers are laid out.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableListView listView = (ExpandableListView) parent;
        listView.expandGroup(groupPosition);
        if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) 
                		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_parent, null);
        }			
        TextView tv = (TextView)convertView.findViewById(R.id.techer_group_name);
        List<TeacherObject> infos=childMap.get(groupNames.get(groupPosition));
        // A group with an empty list keeps its header row but hides the title text.
        if (infos.size()>0) {
        	tv.setVisibility(View.VISIBLE);
        	tv.setText(groupNames.get(groupPosition));
		}else{
			tv.setVisibility(View.GONE);
		}
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	 
	public class TeacherViewHolder {
		ImageView avatarView;
		ImageView vBadge;
		ImageView redBadge;
		TextView nickView;
		TextView checkNumView;
		TextView zanNumView;
		TextView queueNumView;
		ImageView colorBadge;
		ImageView sketchBadge;
		ImageView suxieBadge;
		LinearLayout teacherLayout;
	}
	
	public class TeacherMoreViewHolder {
		ImageView moreIcon;
		TextView moreText;
	}

}
