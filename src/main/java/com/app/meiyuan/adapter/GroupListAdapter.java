/*
 * Displays a list of groups, each row with the group's avatar, name and member count, plus a
 * marker shown when the current user's uid equals the group's uid. A null list is tolerated:
 * getCount reports zero and getItem returns null. Rows reuse a ViewHolder kept in the view tag.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.GroupInfoObject.Data;
import com.app.meiyuan.image.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private List<Data> groups;
	private Context context;

	public GroupListAdapter(Context context, List<Data> list) {
		this.groups = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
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
			convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(
					R.layout.item_group_list, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.avader);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.mineView = (TextView) convertView.findViewById(R.id.tv_group_mine);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_group_num);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_group_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Data object = (Data) getItem(position);
		if (object != null) {
			// The avatar URL becomes the view tag before loading, and the user_default stub image
			// shows while the image loads.
			holder.avatar.setTag(object.avatar);
			ImageLoader.display(
					holder.avatar,
					object.avatar,
					new DisplayImageOptions.Builder().showStubImage(R.drawable.user_default)
							.build());
			holder.nameView.setText(object.teamname);
			// object.uid is dereferenced, so a group without a uid throws; a match with the
			// session uid shows the mine label.
			if (object.uid.equals(SessionManager.getInstance().getUid())) {
				holder.mineView.setVisibility(View.VISIBLE);
			} else {
				holder.mineView.setVisibility(View.GONE);
			}
			// The member count is followed by the 人 suffix, e.g. membercount 12 shows "12人".
			holder.numView.setText(object.membercount + "人");
		}
		return convertView;
	}

	class ViewHolder {
		CircularImageView avatar;
		TextView nameView;
		TextView mineView;
		TextView numView;
		ImageView newIcon;
	}
}
