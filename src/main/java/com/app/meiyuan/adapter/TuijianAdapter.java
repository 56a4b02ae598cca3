/*
 * Lists recommended teachers, each with an avatar, a name, a correction count and a checkbox that
 * shows the record's isChecked flag. Rows are inflated from the current activity and reused
 * through a TuijianHolder kept in each view's tag.
 */
package com.app.meiyuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.TuijianTeacherObject.TeacherData;
import com.app.meiyuan.image.ImageLoader;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class TuijianAdapter extends BaseAdapter {
	private ArrayList<TeacherData> teachers;

	public TuijianAdapter(ArrayList<TeacherData> teachers) {
		this.teachers = teachers;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because no null check is made here.
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherData data = teachers.get(position);
		TuijianHolder holder;
		// A recycled view reuses its cached holder, so every field below must be set again for the
		// new row.
		if (convertView == null) {
			convertView = LayoutInflater.from(AppContext.getInstance().getCurrentActivity())
					.inflate(R.layout.item_tuijian_teacher, null);
			holder = new TuijianHolder();
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.teacher_avatar);
			holder.chosenBox = (CheckBox) convertView.findViewById(R.id.is_chosed);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.correctNum = (TextView) convertView.findViewById(R.id.correct_num);
			convertView.setTag(holder);
		} else {
			holder = (TuijianHolder) convertView.getTag();
		}
		ImageLoader.displayImage(holder.avatar, data.avatar);
		holder.teacherName.setText(data.sname);
		holder.correctNum.setText("批改过" + data.correctnum + "幅");
		// Both states are set explicitly because a reused row would otherwise keep the checkbox
		// state of the teacher it showed before.
		if (data.isChecked) {
			holder.chosenBox.setChecked(true);
		} else {
			holder.chosenBox.setChecked(false);
		}
		return convertView;
	}

	public class TuijianHolder {
		CircularImageView avatar;
		TextView teacherName;
		TextView correctNum;
		CheckBox chosenBox;
	}
}
