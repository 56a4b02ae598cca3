/*
 * Binds system messages to rows showing the sender's name and avatar, a time, the action text and
 * an optional digest. A null list behaves as empty. For every non-null message, each view in a
 * recycled row is set or reset on bind, so nothing from an earlier message is left behind.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.bean.SysMsgObject.SysMsgContent;
import com.app.meiyuan.image.ImageHelper;

import java.util.List;

public class SysMsgAdapter extends BaseAdapter {
    private List<SysMsgContent> msgList;
    private LayoutInflater inflater;
    private Context context;

    public SysMsgAdapter(Context context, List<SysMsgContent> data) {
        this.msgList = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, matching getItem's null result below.
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return msgList != null ? msgList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SysMsgViewHolder holder;
        if (view == null) {
            holder = new SysMsgViewHolder();
            view = inflater.inflate(R.layout.item_sys_msg, null);
            holder.headerView = (ImageView) view.findViewById(R.id.iv_sys_msg_item_header);
            holder.nameView = (TextView) view.findViewById(R.id.tv_sys_msg_item_name);
            holder.createAtView = (TextView) view.findViewById(R.id.tv_sys_msg_item_create_at);
            holder.textView = (TextView) view.findViewById(R.id.tv_sys_msg_item_text);
            holder.digestView = (TextView) view.findViewById(R.id.iv_sys_msg_digest);
            view.setTag(holder);
        } else {
            holder = (SysMsgViewHolder) view.getTag();
        }
        SysMsgContent object = (SysMsgContent) getItem(i);
        if (object != null) {
            // Without from_user, the name is cleared and the default avatar is shown.
            if (object.from_user != null) {
                holder.nameView.setText(object.from_user.sname);
                // A null or empty avatar URL skips loading and shows the default image directly;
                // otherwise the URL is loaded with R.drawable.user_default passed to the loader.
                if (!TextUtils.isEmpty(object.from_user.avatar)) {
                    holder.headerView.setTag(object.from_user.avatar);
                    ImageHelper.displayImage(holder.headerView, object.from_user.avatar, R.drawable.user_default);
                } else {
                    holder.headerView.setImageResource(R.drawable.user_default);
                }
            } else {
                holder.nameView.setText("");
                holder.headerView.setImageResource(R.drawable.user_default);
            }
            // The time string is shown as received, without formatting.
            holder.createAtView.setText(object.ctime);
            holder.textView.setText(object.action_content);
            // The digest view is hidden when the digest is null or empty, so a reused row never
            // keeps an earlier message's digest.
            if (!TextUtils.isEmpty(object.digest)) {
                holder.digestView.setVisibility(View.VISIBLE);
                holder.digestView.setText(object.digest);
            } else {
                holder.digestView.setVisibility(View.GONE);
            }

        }
        return view;
    }

    public class SysMsgViewHolder {
        ImageView headerView;
        TextView nameView;
        TextView createAtView;
        TextView textView;
        TextView digestView;
    }
}
