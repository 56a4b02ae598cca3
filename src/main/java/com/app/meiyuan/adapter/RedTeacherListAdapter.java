/*
 * Lists teachers with an avatar, name, badges and counts, and lets a viewing student start a
 * correction request from a row. The constructor receives the viewer's user kind and feature flag,
 * while each row's badges come from that teacher's own fields. Tapping a row's check button opens
 * WorkSubmitActivity with the tapped teacher's id and name. This happens only when the viewer's
 * kind is 0 and bit 0 of the viewer's flag is clear; any other viewer gets a toast instead.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.RedTeacherObject;
import com.app.meiyuan.image.ImageHelper;
import com.app.meiyuan.ui.WorkSubmitActivity;
import com.app.meiyuan.util.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RedTeacherListAdapter extends BaseAdapter {
    private ArrayList<RedTeacherObject.TeacherObject> teacherList;
    private Context context;
    /**
     * Kind and flag of the viewing user, fixed at construction and read only in the click gate.
     */
    private int userKind;
    private int featureFlag;
    /**
     * Rewritten with the last bound row's values in getView and again from the tapped row inside
     * the click handler, so the intent always carries the tapped teacher.
     */
    private String teacherId;
    private String teacherName;

    public RedTeacherListAdapter(ArrayList<RedTeacherObject.TeacherObject> list,Context context, int ukind, int featureflag) {
        this.teacherList = list;
        this.context = context;
        this.userKind = ukind;
        this.featureFlag = featureflag;
    }

    @Override
    public int getCount() {
        return teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RedTeacherViewHolder holder;
        if (convertView == null) {
            holder = new RedTeacherViewHolder();
            convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_red_teacher, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.vView = (ImageView) convertView.findViewById(R.id.iv_v);
            holder.redView = (ImageView) convertView.findViewById(R.id.img_red);
            holder.colorView = (ImageView) convertView.findViewById(R.id.img_color);
            holder.sketchView = (ImageView) convertView.findViewById(R.id.img_sketch);
            holder.suxieView = (ImageView) convertView.findViewById(R.id.img_suxie);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.checkNumView = (TextView) convertView.findViewById(R.id.tv_checknum);
            holder.zanNumView = (TextView) convertView.findViewById(R.id.tv_zannum);
            holder.queueNumView = (TextView) convertView.findViewById(R.id.tv_queuenum);
            convertView.setTag(holder);
        } else {
            holder = (RedTeacherViewHolder) convertView.getTag();
        }
        holder.avatarView.setTag(teacherList.get(position).avatar);
        // The stub drawable is shown while the avatar loads.
        ImageHelper.displayImage(holder.avatarView, teacherList.get(position).avatar, new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_default).build());
        holder.avatarView.setVisibility(View.VISIBLE);
        // A null name is replaced by an empty string so a recycled row does not keep the previous
        // teacher's name.
        if (teacherList.get(position).sname != null) {
            holder.nickView.setText(teacherList.get(position).sname);
        } else {
            holder.nickView.setText("");
        }
        // Each badge is set to VISIBLE or GONE in both branches, which keeps a recycled row from
        // showing another teacher's badges.
        if (teacherList.get(position).ukind == 1)
            holder.vView.setVisibility(View.VISIBLE);
        else
            holder.vView.setVisibility(View.GONE);

        //是否是红人
        if (( teacherList.get(position).featureflag & 1) == 1)
        {
            holder.redView.setVisibility(View.VISIBLE);
        }else
        {
            holder.redView.setVisibility(View.GONE);
        }

        // equals is called on the field itself, so iscolor, issketch and isdrawing must be
        // non-null; only the exact string "1" shows a badge.
        if (teacherList.get(position).iscolor.equals("1"))
            holder.colorView.setVisibility(View.VISIBLE);
        else
            holder.colorView.setVisibility(View.GONE);
        // issketch drives suxieView, and isdrawing drives sketchView.
        if (teacherList.get(position).issketch.equals("1"))
            holder.suxieView.setVisibility(View.VISIBLE);
        else
            holder.suxieView.setVisibility(View.GONE);
        if (teacherList.get(position).isdrawing.equals("1"))
            holder.sketchView.setVisibility(View.VISIBLE);
        else
            holder.sketchView.setVisibility(View.GONE);
        // Counts are joined into text as they are: correctnum 12, gaincoin 30 and queuenum 4 give
        // "批改12幅", "赞赏30金币" and "4人排队".
        holder.checkNumView.setText("批改" + teacherList.get(position).correctnum + "幅");
        holder.zanNumView.setText("赞赏" + teacherList.get(position).gaincoin + "金币");
        holder.queueNumView.setText(teacherList.get(position).queuenum + "人排队");

        teacherId = teacherList.get(position).uid;
        teacherName = teacherList.get(position).sname;

        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a viewer with kind 0 and flag 2 passes (2 & 1 is 0) and opens the
                // submit screen; a flag of 3, or any nonzero kind, shows the toast.
                if (userKind == 0 && (featureFlag & 1) == 0) {
                    // 取被点击这一行的老师
                    teacherId = teacherList.get(position).uid;
                    teacherName = teacherList.get(position).sname;
                    // The teacher's id and name travel as the "teacher_id" and "teacher_name"
                    // extras.
                    Intent intent = new Intent(AppContext.getInstance().getContext(), WorkSubmitActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("teacher_id", teacherId);
                    bundle.putString("teacher_name", teacherName);
                    intent.putExtras(bundle);
                    AppContext.getInstance().getContext().startActivity(intent);
                } else {
                    Toaster.showToast("老师不能求批改");
                }
            }
        });

        return convertView;
    }

    class RedTeacherViewHolder {
        ImageView avatarView;
        ImageView vView;
        ImageView colorView;
        ImageView sketchView;
        ImageView suxieView;
        ImageView checkView;
        TextView nickView;
        ImageView redView;
        TextView checkNumView;
        TextView zanNumView;
        TextView queueNumView;
        LinearLayout itemList;
    }
}
