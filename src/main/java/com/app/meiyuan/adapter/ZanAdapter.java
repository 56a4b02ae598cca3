/*
 * Shows the users who gave praise as a list, one row each with an avatar, name, kind icon and red
 * marker, and reuses row views through a holder kept in each row's tag. The user list is held by
 * reference and must not be null, because getCount reads its size directly.
 */
package com.app.meiyuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.UserInfoObject.UserInfoContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.util.KindIconHelper;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class ZanAdapter extends BaseAdapter {
    private ArrayList<UserInfoContent> users;

    public ZanAdapter(ArrayList<UserInfoContent> data) {
        this.users = data;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {

        return users.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZanViewHolder viewHolder;
        // The item is fetched before the view check, so new and recycled rows bind the same data
        // in the same way.
        UserInfoContent item = users.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(
                    R.layout.item_zan, null);
            viewHolder = new ZanViewHolder();
            viewHolder.avatar = (CircularImageView) convertView
                    .findViewById(R.id.iv_zan_head);
            viewHolder.vIcon = (ImageView) convertView
                    .findViewById(R.id.iv_zan_v);
            viewHolder.redIcon = (ImageView) convertView
                    .findViewById(R.id.iv_zan_red);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_zan_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZanViewHolder) convertView.getTag();
        }
        ImageLoader.displayImage(viewHolder.avatar, item.avatar);
        viewHolder.name.setText(item.sname);
        KindIconHelper.setKindIconVisibility(viewHolder.vIcon, item.professionid,
                item.ukind, item.ukind_verify);
        // Bit 0 of featureflag controls the red marker: 3 shows it and 2 hides it. Both branches
        // set visibility so a recycled row drops the previous user's marker.
        if ((item.featureflag & 1) == 1)
            viewHolder.redIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.redIcon.setVisibility(View.GONE);
        return convertView;
    }

}
