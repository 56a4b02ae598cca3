/*
 * Binds a list of works to a two-column waterfall grid, one cell per work, keeping a view holder
 * in each recycled cell's tag. Each bind sizes the image from the work's aspect ratio, loads the
 * image and avatar, and fills in name, tags, picture count and praise count. When praise data
 * exists it wires the praise control, and praise changes are written back into the same Works
 * object. The list given to the constructor is kept by reference, and replaceData refills it in
 * place.
 */
package com.app.meiyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.WorksListHotObject.Works;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.WorksZanController;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class WaterFallListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String title;
    // Width of one column in the two-column grid
    private int itemWidth = (int) ((Constants.getScreenWidth() - 8 * Constants
            .getScreenDensity()) / 2);
    private ArrayList<Works> works;

    public WaterFallListAdapter(String waterFalltitle, Context context, ArrayList<Works> data) {
        this.title = waterFalltitle;
        this.works = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return works != null ? works.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return works != null ? works.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WaterFallViewHolder viewHolder;
        final Works item;
        if (convertView == null) {
            viewHolder = new WaterFallViewHolder();
            convertView = inflater.inflate(R.layout.item_water_fall, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tags = (TextView) convertView.findViewById(R.id.tv_tags);
            viewHolder.zanLayout = convertView.findViewById(R.id.ll_zan);
            viewHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan);
            viewHolder.vIcon = (ImageView) convertView.findViewById(R.id.iv_v);
            viewHolder.waterLevel = (ImageView) convertView.findViewById(R.id.iv_water_lv);
            viewHolder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
            viewHolder.picNum = (TextView) convertView.findViewById(R.id.tv_pic_num);
            viewHolder.image = (DynamicHeightImageView) convertView.findViewById(R.id.iv_dynamic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterFallViewHolder) convertView.getTag();
        }
        item = (Works) getItem(position);

        // This is height over width of the large image, and the float cast keeps the fraction.
        // With itemWidth 528 and an image 600 wide by 800 high, the ratio 1.333 gives a cell 704
        // px tall, so each cell keeps its picture's proportions.
        float scaled = ((float) item.imgs.l.h / item.imgs.l.w);
        viewHolder.image.setHeight((int) (itemWidth * scaled));
        // An empty URL skips only the load; the height is still set, so the cell keeps its size.
        if (!TextUtils.isEmpty(item.imgs.l.url))
            ImageLoader.displayImage(viewHolder.image, item.imgs.l.url);
        ImageLoader.displayImage(viewHolder.avatar, item.avatar,
                new DisplayImageOptions.Builder().showStubImage(R.drawable.user_default).build());
        KindIconHelper.setKindIconVisibility(viewHolder.vIcon, item.professionid, item.ukind,
                item.ukind_verify);
        int lv;
        if (!TextUtils.isEmpty(item.gradeid))
            lv = Integer.parseInt(item.gradeid);

        viewHolder.name.setText(item.sname);
        viewHolder.zanNum.setText(item.praise != null ? item.praise.num + "" : "");
        StringBuilder builder = new StringBuilder();
        // Each tag is followed by two spaces, so ["a", "b"] becomes "a  b  ", trailing spaces
        // included.
        for (int i = 0; i < item.tags.size(); i++) {
            builder.append(item.tags.get(i)).append("  ");
        }
        viewHolder.tags.setText(builder.toString());

        // Only works with more than one picture show the badge, e.g. picnum 3 shows "3图". Both
        // branches set visibility because a recycled cell may still show the previous work's
        // badge.
        if (item.picnum > 1) {
            viewHolder.picNum.setVisibility(View.VISIBLE);
            viewHolder.picNum.setText(new StringBuilder().append(item.picnum).append("图").toString());
        } else {
            viewHolder.picNum
                    .setVisibility(View.GONE);
        }
        if (item.praise != null) {
            WorksZanController.bindWithSource(title, viewHolder.zanLayout,
                    viewHolder.zanIcon, viewHolder.zanNum, item.tid,
                    item.praise.num, item.praise.flag,
                    new WorksZanController.ZanStateListener() {

                        @Override
                        public void onZanChanged(boolean isAdd, int num) {
                            // Writing the new flag and count back into the item means a later
                            // rebind of this position shows the changed praise.
                            item.praise.flag = isAdd;
                            item.praise.num = num;
                        }
                    });
        }
        return convertView;
    }

    public class WaterFallViewHolder {
        ImageView avatar;
        DynamicHeightImageView image;
        TextView name;
        TextView tags;
        ImageView waterLevel;
        ImageView vIcon;
        View zanLayout;
        ImageView zanIcon;
        TextView zanNum;
        TextView picNum;

    }

    /**
     * Empties and refills the list the adapter was built with, so the caller's list changes too,
     * then asks the view to rebind.
     */
    public void replaceData(ArrayList<Works> data) {
        this.works.clear();
        this.works.addAll(data);
        notifyDataSetChanged();
    }

}
