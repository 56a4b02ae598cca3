/*
 * Lists group members in item_group_contacts rows with a circular avatar, a name and a role label.
 * The isadmin value picks the label: 0 hides it, 1 shows a green administrator tag and 2 shows a
 * yellow group-owner tag. The contacts list is used directly with no null checks, so it must be
 * non-null before the list view first asks for a count.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.ContactsObject;
import com.app.meiyuan.image.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {

	ArrayList<ContactsObject.Data> contacts;
	Context context;

	public ContactsAdapter(ArrayList<ContactsObject.Data> datas, Context context) {
		this.contacts = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Calls size() directly, so a null list passed to the constructor fails here.
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactsObject.Data mGcm = contacts.get(position);
		MemberViewHolder mHolder;
		if (convertView == null) {
			mHolder = new MemberViewHolder();
			// Inflates through the activity AppContext reports as current rather than the stored
			// context.
			convertView = LayoutInflater.from(AppContext.getInstance().getCurrentActivity()).inflate(R.layout.item_group_contacts, null);
			mHolder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_avatar);
			mHolder.nameView = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			mHolder.rankView = (TextView) convertView.findViewById(R.id.tv_contacts_rank);
			mHolder.adminView = (TextView) convertView.findViewById(R.id.tv_isadmin);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MemberViewHolder) convertView.getTag();
		}
		// For any isadmin value other than 0, 1 or 2, the label keeps whatever state the recycled
		// row last had.
		switch (mGcm.isadmin) {
		case 0:
			mHolder.adminView.setVisibility(View.GONE);
			break;
		case 1:
			mHolder.adminView.setVisibility(View.VISIBLE);
			mHolder.adminView.setBackgroundResource(R.drawable.yuanjiao_shape_green);
			mHolder.adminView.setText("管理员");
			break;
		case 2:
			mHolder.adminView.setVisibility(View.VISIBLE);
			mHolder.adminView.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
			mHolder.adminView.setText("群主");
			break;
		}
		// The avatar and name are set on every bind, so a recycled row always shows the current
		// member.
		ImageLoader.displayImage(mHolder.avatarView, mGcm.avatar);
		mHolder.nameView.setText(mGcm.sname);
		boolean isRedman = "1".equals(mGcm.ukind);
		return convertView;
	}

	class MemberViewHolder {
		CircularImageView avatarView;
		TextView nameView;
		TextView rankView;
		TextView adminView;
	}

}
