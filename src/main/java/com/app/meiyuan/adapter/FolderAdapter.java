/*
 * Lists image folders for a picker, with an extra first row for all images ahead of the real
 * folders, so adapter positions are shifted by one against the folders list. getFolder, getItem
 * and getView all apply that offset, and position 0 yields null. setSelectedIndex keeps one
 * highlighted position whose indicator getView shows, and both it and setFolders call
 * notifyDataSetChanged to redraw. Covers are loaded from local file paths with Picasso, resized to
 * a square of the folder_cover_size dimension and center-cropped.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.ui.fragment.MultiImageSelectorFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹Adapter
 */
public class FolderAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    /**
     * Cover edge in pixels, read once from resources and used as both width and height of every
     * cover.
     */
    int coverSize;

    private List<MultiImageSelectorFragment.FolderInfo> folders = new ArrayList<MultiImageSelectorFragment.FolderInfo>();

    /**
     * Adapter position of the highlighted row, where 0 is the all-images row; the adapter starts
     * with that row selected.
     */
    int selectedIndex = 0;


    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * 设置数据集
     */
    public void setFolders(List<MultiImageSelectorFragment.FolderInfo> folders) {
        // A non-empty list replaces the field by reference, so the caller's list is shared; a null
        // or empty list clears the current list instead, which also empties any caller list passed
        // in earlier.
        if (folders != null && folders.size()>0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One extra row for all images, so an empty folder list still gives a count of 1.
        return folders.size() + 1;
    }

    public MultiImageSelectorFragment.FolderInfo getFolder(int i) {
        // Position i maps to folders index i-1, e.g. position 3 returns folders.get(2).
        if(i == 0) return null;
        return folders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params; the ViewHolder constructor stores itself as the view's tag.
            view = inflater.inflate(R.layout.item_folder, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (holder != null) {
            if(i == 0) {
                holder.name.setText("所有图片");
                // Row 0 shows the total image count across all folders and borrows the first
                // folder's cover; with no folders only the name and a count of 0 are set. It uses
                // the default drawable as a loading placeholder, whereas bind uses it only as the
                // error image.
                holder.size.setText(countImages() + "张");
                if (folders.size() > 0) {
                    MultiImageSelectorFragment.FolderInfo f = folders.get(0);
                    Picasso.with(context)
                            .load(new File(f.cover.path))
                            .placeholder(R.drawable.default_error)
                            .resize(coverSize, coverSize)
                            .centerCrop()
                            .into(holder.cover);
                }
            } else {
                holder.bind(getFolder(i));
            }

            // Visibility is set in both branches, because a recycled row may still carry the
            // previous row's indicator state.
            if (selectedIndex == i) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Sums images.size() over all folders, e.g. folders of 5 and 7 images give 12; no folders give
     * 0.
     */
    private int countImages() {
        int count = 0;
        if(folders == null || folders.size() <= 0) return count;

        for (MultiImageSelectorFragment.FolderInfo f : folders) {
            count += f.images.size();
        }
        return count;
    }

    class ViewHolder {
        ImageView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);

            view.setTag(this);
        }

        void bind(MultiImageSelectorFragment.FolderInfo data) {
            name.setText(data.name);
            size.setText(data.images.size() + "张");
            // 显示封面
            Picasso.with(context)
                    .load(new File(data.cover.path))
                    .error(R.drawable.default_error)
                    .resize(coverSize, coverSize)
                    .centerCrop()
                    .into(cover);
        }
    }

    public void setSelectedIndex(int index) {
        // Re-selecting the current row returns early and skips the redraw.
        if (selectedIndex == index) {
            return;
        }

        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
