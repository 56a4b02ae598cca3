/*
 * Shows a full-width drop-down list of material types. A synthetic "全部" entry is put at position
 * 0, ahead of the caller's entries. Tapping a row leaves only that row checked and refreshes the
 * adapter. When a listener is set, the tap is also forwarded and the window closes through
 * toggleDropDown. Showing the window sets the current activity window's alpha to 1 and adds
 * dim-behind.
 */
package com.app.meiyuan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.meiyuan.R;
import com.app.meiyuan.adapter.MaterialTypeAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.MaterialTypeObject;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MaterialPopWindow extends PopupWindow {

	/**
	 * Holds a copy of tData with the synthetic entry at index 0, and the adapter shares it, so
	 * list positions are one higher than tData indices: tData index 2 shows at position 3.
	 */
	public  ArrayList<MaterialTypeObject.TypeData> typeList;
	public  ListView     				 typeListView;
	public  MaterialTypeAdapter 		 typeAdapter;
	public  int selectedIndex;
	public  String typeName;
    private View contentView;
    private ItemClickListener itemClickListener;	
	// 默认形式为 下拉，不全屏
	@SuppressWarnings("deprecation")
	public MaterialPopWindow(Activity context,ArrayList<MaterialTypeObject.TypeData> tData) {
		// 设置引用布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.material_popup_dialog, null);
        typeList = new ArrayList<MaterialTypeObject.TypeData>();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();		
		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth( w);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		/* 更新窗体 */
		update();
		// An opaque black background is set so that, together with the focusable and
		// outside-touchable flags, a touch outside the window closes it.
		ColorDrawable dw = new ColorDrawable(0xff000000);
		setBackgroundDrawable(dw);
 		typeList.addAll(tData);
        // The "全部" entry has only its name set and is inserted after the copy, which shifts every
        // caller entry down by one.
        MaterialTypeObject.TypeData mData = new MaterialTypeObject.TypeData();
        mData.name="全部";
        typeList.add(0, mData);
        this.typeListView = (ListView) contentView.findViewById(R.id.type_list);
		this.typeAdapter = new MaterialTypeAdapter(typeList);
		this.typeListView.setAdapter(this.typeAdapter);
		this.typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is set first, then every other row is cleared, leaving exactly
				// one checked: tapping position 2 of 4 leaves rows 0, 1 and 3 unchecked.
				typeList.get(position).isChecked = true;
				int l = typeList.size();
				for(int i=0;i<l;i++)
		      {
					if(i!=position)
					typeList.get(i).isChecked =false;
		      }
				typeAdapter.notifyDataSetChanged();
				// With no listener the check mark still moves, but the window stays open.
				if (itemClickListener != null) {
	                itemClickListener.onItemPicked(parent, view, position, id);
	                // The clicked row is passed as the anchor, and since the window is showing,
	                // this takes the dismiss branch.
	                toggleDropDown(view);
	            }
			}
		});
	}

	/**
	 * 显示弹出窗口
	 * @param  parent
	 */
	public void toggleDropDown(View parent) {
		if (!isShowing() ) {
			// The x offset is half the anchor's layout-params width, in integer division, and the
			// y offset is 18 px. For example, a 300 px width gives 150, while MATCH_PARENT (-1)
			// gives 0 and WRAP_CONTENT (-2) gives -1.
			showAsDropDown(parent,parent.getLayoutParams().width / 2,  18);
			setBackgroundAlpha(1f);
		} else {
			dismiss();
		}
	}

	/**
	 * 监听ListView的点击事件
	 * @param  listener
	 */
	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * ListView的item 点击选中事件接口
	 */
	public interface ItemClickListener {
		void onItemPicked(AdapterView<?> parent, View view, int position, long id);
	}
	
	/**
	 * 设置当前Activity窗口的透明度
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Works on the activity that AppContext reports as current, not the one given to the
		// constructor.
		WindowManager.LayoutParams lp = AppContext.getInstance().getCurrentActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		AppContext.getInstance().getCurrentActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		AppContext.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
	}

}
