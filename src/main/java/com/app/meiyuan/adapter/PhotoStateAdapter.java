/*
 * Shows image categories in a list where each row holds one or two pictures with captions; tapping
 * a picture opens WaterFallActivity filtered by a first-level and second-level type. dataList
 * holds one inner list per row: an inner list with exactly one entry uses the single layout, and
 * any other uses the two-picture layout. getViewTypeCount and getItemViewType keep recycled views
 * matched to their layout. updateData sets the first-level type and refills the rows, and each
 * click sends that type together with the tapped picture's name.
 */
package com.app.meiyuan.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.MaterialListBObject.ImgObj;
import com.app.meiyuan.image.ImageHelper;
import com.app.meiyuan.ui.WaterFallActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoStateAdapter extends BaseAdapter {
    /**
     * item 的两种视图类型
     */
    final int typeSingle = 0;
    /**
     * View type values must lie in 0..getViewTypeCount()-1, which is why the two types are 0 and
     * 1.
     */
    final int typeUnsingle = 1;
    /**
     * Held by reference: updateData clears and refills this same list, so the list the caller
     * passed to the constructor changes with it.
     */
    ArrayList<List<ImgObj>> dataList;
    private LayoutInflater inflater;
    /**
     * First-level type sent with every click; null until updateData is called.
     */
    private String firstType;
    /**
     * Overwritten on each click with the tapped picture's name just before it is put in the
     * intent.
     */
    private String secondType;

    public PhotoStateAdapter(ArrayList<List<ImgObj>> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(AppContext.getInstance().getContext());
    }

    @Override
    public int getCount() {
        // There is no null check here, so dataList must be non-null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取到不同的Item样式
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 针对不同样式,区分不同的viewType
     */
    @Override
    public int getItemViewType(int position) {
        List<ImgObj> imgObjList = dataList.get(position);
        // Only a size of exactly 1 gives the single type; a size of 0 or 3 gives the two-picture
        // type. Every inner list therefore needs at least one entry, and any non-single list needs
        // at least two, because getView reads get(0) and get(1). Example: sizes [1, 2, 3] give
        // types [0, 1, 1], and the third list's last entry is never shown.
        return imgObjList.size() == 1 ? typeSingle : typeUnsingle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires each inner list to be an ArrayList at runtime; another List type
        // throws ClassCastException.
        final ArrayList<ImgObj> imgObjs = (ArrayList<ImgObj>) dataList.get(position);
        SingleViewHolder vHolderSingle = null;
        UnsingleViewHolder vHolderUnsingle = null;

        // 1获取到当前需要显示View的类型
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case typeSingle:
                    vHolderSingle = new SingleViewHolder();
                    convertView = inflater.inflate(R.layout.item_materialb_single, null);
                    vHolderSingle.image = (ImageView) convertView.findViewById(R.id.iv_single);
                    vHolderSingle.text = (TextView) convertView.findViewById(R.id.tv_single);
                    convertView.setTag(vHolderSingle);
                    break;

                case typeUnsingle:
                    vHolderUnsingle = new UnsingleViewHolder();
                    convertView = inflater.inflate(R.layout.item_materialb_unsingle, null);
                    vHolderUnsingle.image1 = (ImageView) convertView.findViewById(R.id.iv_unsingle1);
                    vHolderUnsingle.text1 = (TextView) convertView.findViewById(R.id.tv_unsingle1);
                    vHolderUnsingle.image2 = (ImageView) convertView.findViewById(R.id.iv_unsingle2);
                    vHolderUnsingle.text2 = (TextView) convertView.findViewById(R.id.tv_unsingle2);
                    convertView.setTag(vHolderUnsingle);
                    break;
            }
        } else {
            // The list view passes back only a convertView created for the same view type, so the
            // tag cast below matches the layout.
            switch (type) {
                case typeSingle:
                    vHolderSingle = (SingleViewHolder) convertView.getTag();
                    break;
                case typeUnsingle:
                    vHolderUnsingle = (UnsingleViewHolder) convertView.getTag();
                    break;
            }
        }
        // Binding runs on every call, for new and recycled views, so images, captions and
        // listeners always reflect the current position.
        switch (type) {
            case typeSingle:
                ImageHelper.displayImage(vHolderSingle.image, imgObjs.get(0).img);
                vHolderSingle.text.setText(imgObjs.get(0).name);
                vHolderSingle.image.setOnClickListener(new View.OnClickListener() {
                       @Override
                        public void onClick(View v) {
                        secondType = imgObjs.get(0).name;
                        Intent intent = new Intent(AppContext.getInstance().getContext(), WaterFallActivity.class);
                        intent.putExtra("works_type_first", firstType);
                        intent.putExtra("works_type_second", secondType);
                        intent.putExtra("flag", "store");
                        AppContext.getInstance().getContext().startActivity(intent);
                        }
                    });
                break;
            case typeUnsingle:
                ImageHelper.displayImage(vHolderUnsingle.image1, imgObjs.get(0).img);
                vHolderUnsingle.text1.setText(imgObjs.get(0).name);
                ImageHelper.displayImage(vHolderUnsingle.image2, imgObjs.get(1).img);
                vHolderUnsingle.text2.setText(imgObjs.get(1).name);
                vHolderUnsingle.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondType = imgObjs.get(0).name;
                        Intent intent = new Intent(AppContext.getInstance().getContext(), WaterFallActivity.class);
                        intent.putExtra("works_type_first", firstType);
                        intent.putExtra("works_type_second", secondType);
                        intent.putExtra("flag", "store");
                        AppContext.getInstance().getContext().startActivity(intent);
                    }
                });
                vHolderUnsingle.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondType = imgObjs.get(1).name;
                        Intent intent = new Intent(AppContext.getInstance().getContext(), WaterFallActivity.class);
                        intent.putExtra("works_type_first", firstType);
                        intent.putExtra("works_type_second", secondType);
                        intent.putExtra("flag", "store");
                        AppContext.getInstance().getContext().startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Sets the first-level type used by later clicks, then replaces all rows in place and
     * refreshes. data must be a different list from the one held here, because clear() runs before
     * addAll.
     */
    public void updateData(ArrayList<List<ImgObj>> data,String type){
        this.firstType = type;
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 1个图片
     */
    class SingleViewHolder {
        ImageView image;
        TextView text;
    }

    /**
     * 2个图片
     */
    class UnsingleViewHolder {
        ImageView image1;
        ImageView image2;
        TextView text1;
        TextView text2;
    }
}
