/*
 * Binds material entries into a waterfall grid, with each cell showing an image and the entry's
 * tags. Each image's height is scaled from the entry's large-image aspect ratio against a fixed
 * column width, so cells differ in height but keep their proportions. Cells are reused through a
 * holder stored in the view tag.
 */
package com.app.meiyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.FindMaterialListObject.DataEntity.ContentEntity;
import com.app.meiyuan.image.ImageLoader;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.ArrayList;

public class MaterialPullListAdapter extends BaseAdapter{
	private String title;
	private ArrayList<ContentEntity> items;
	private LayoutInflater inflater;
	private Context context;
	
	// 以屏幕宽度的一半作为图片的大小
    private int columnWidth = (int) ((Constants.getScreenWidth() - 2*4* Constants.getScreenDensity()) / 2);
	
	public MaterialPullListAdapter(String waterFalltitle, Context context, ArrayList<ContentEntity> data) {
		this.title = waterFalltitle;
		this.items = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells; getItem likewise returns
		// null.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items != null ? items.get(i) : null;			
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		WaterfallHolder holder = null;
		
		if (convertView == null) {
			holder = new WaterfallHolder();
			convertView = inflater.inflate(R.layout.item_list_material, null);
			holder.image = (DynamicHeightImageView) convertView.findViewById(R.id.iv_dynamic);
			holder.tagsView = (TextView) convertView.findViewById(R.id.tv_tags);
			convertView.setTag(holder);
		} else {
			// 类型绑定仍然加载 正在显示的 item view
			holder = (WaterfallHolder) convertView.getTag();
		}

		//convertView 代表着 item view
		final ContentEntity item = (ContentEntity)getItem(i);
		
		// The height is columnWidth times the h/w ratio of imgs.l, computed as a float before
		// truncating. columnWidth is half the screen width after subtracting 8 times the density;
		// for example 1080px at density 3 gives (1080-24)/2 = 528. A 600 wide by 900 high image
		// then gives 1.5 and a height of 792.
		float dv = (float) item.imgs.l.h / item.imgs.l.w;
		holder.image.setHeight((int) (columnWidth * dv));
		// An empty URL skips loading and leaves the image view's current content, while the new
		// height is still applied.
		if(!TextUtils.isEmpty(item.imgs.l.url)) {
			ImageLoader.display(holder.image, item.imgs.l.url);
		}
		StringBuilder sbTags = new StringBuilder();
		// Each tag is followed by two spaces, the last one included, so [a, b] becomes "a  b  ".
		for(int j = 0; j < item.tags.size(); j++){
			sbTags.append(item.tags.get(j)).append("  ");
		}
		holder.tagsView.setText(sbTags.toString());
		
		return convertView;
	}

	
	public class WaterfallHolder {
		DynamicHeightImageView image;
		TextView tagsView;
	}
	
}
