/*
 * Shows a list of type names, each with a checkbox whose state and text color follow the item's
 * isChecked flag. getView reads that flag from TypeData on every bind. Changing a selection means
 * updating isChecked in the shared list and refreshing the adapter; no listener here writes the
 * checkbox state back.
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
import com.app.meiyuan.bean.MaterialTypeObject.TypeData;

import java.util.ArrayList;

/**
 * 类型选择列表适配器
 */
public class MaterialTypeAdapter extends BaseAdapter {

	ArrayList<TypeData> types;

	public MaterialTypeAdapter(ArrayList<TypeData> typeString) {
		types = typeString;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TypeHolder holder;
		if (convertView == null) {
			holder = new TypeHolder();
			// Inflates through the application context from AppContext, not a context passed in,
			// with a null parent.
			convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_material_type,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
			convertView.setTag(holder);
		} else {
			holder = (TypeHolder) convertView.getTag();
		}
		// 设置类型名称与选中状态
		holder.nameView.setText(types.get(position).name);
		// Both branches set the checkbox and the color, so a recycled row never keeps the previous
		// item's selected look.
		if (types.get(position).isChecked) {
			holder.checkBox.setChecked(true);
			holder.nameView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.square_textcolor_selected));
		} else {
			holder.checkBox.setChecked(false);
			holder.nameView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.color_text_666666));
		}

		return convertView;
	}

	class TypeHolder {
		TextView nameView;
		CheckBox checkBox;
	}
}
