/*
 * Feeds a fixed list of Emoji objects into a grid or list as image cells, reusing inflated cells
 * through a ViewHolder stored in each view's tag. getView picks one of three renderings per cell:
 * the delete-key drawable, a blank cell when the emoji has no text, or the emoji's own drawable
 * with the Emoji set as the icon's tag.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.meiyuan.R;
import com.app.meiyuan.widgets.meiyuanuiemoji.Emoji;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

	public FaceAdapter(Context context, List<Emoji> data) {
		inflater = LayoutInflater.from(context);
		emojis = data;
		// The size is read once here, so getCount keeps reporting the construction-time size even
		// if the list changes later; a null list throws here.
		count = data.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final Emoji emoji = emojis.get(position);
		ViewHolder holder;
		if(view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.face_item, null);
			holder.icon = (ImageView)view.findViewById(R.id.face_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		// The delete key is recognised by its drawable id, not its text, and is tested first, so
		// it shows even when its text is empty.
		if (emoji.getResId() == R.drawable.face_delete_select) {
			view.setBackgroundDrawable(null);
			holder.icon.setImageResource(emoji.getResId());
		} else {
			// Empty or null text marks a padding cell, and both the background and the image are
			// cleared so a recycled view shows nothing.
			if (TextUtils.isEmpty(emoji.getText())) {
				view.setBackgroundDrawable(null);
				holder.icon.setImageDrawable(null);
			} else {
				holder.icon.setTag(emoji);
				holder.icon.setImageResource(emoji.getResId());
			}
		}
		return view;
	}

	private LayoutInflater inflater;
	private List<Emoji> emojis;
	private int count = 0;
	
	class ViewHolder {
		public ImageView icon;
	}

}
