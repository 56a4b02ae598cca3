/*
 * Backs a photo-picker grid: a list of image items, optionally preceded by a camera cell at
 * position 0, drawn as square cells whose side is the column width set by the host. While the
 * camera cell shows, image positions are shifted by one, so getCount, getItemViewType and getImage
 * all apply the same offset. The selection is a separate list of items that the host toggles or
 * restores from saved paths. When checkmarks are enabled, each image cell shows a checked or
 * unchecked mark from that list, and it loads its file with Picasso only once columnWidth is
 * positive.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * Multi image selector Adapter
 */
public class ImageGridAdapter extends BaseAdapter {
    /** Whether the "take picture" item is displayed */
    private boolean showCamera = false;

    /** Whether the check box is displayed */
    private boolean showCheckmark = true;

    /**
     * Camera and image cells use different layouts, so they need separate recycle types.
     */
    private static final int TYPE_CAMERA = 0;

    private static final int TYPE_IMAGE = 1;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts at 0; until the host sets a width, image cells skip loading their picture.
     */
    private int columnWidth;

    /**
     * Starts as MATCH_PARENT in both directions and is replaced with a columnWidth square in
     * setColumnWidth.
     */
    private AbsListView.LayoutParams layoutParams;

    private List<MultiImageSelectorFragment.ImageItem2> images = new ArrayList<>();
    /**
     * Membership tests use the list's contains and remove, so they depend on ImageItem2 equality.
     */
    private List<MultiImageSelectorFragment.ImageItem2> selectedImages = new ArrayList<>();
    public ImageGridAdapter(Context context, boolean showCamera) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        this.layoutParams = new AbsListView.LayoutParams(-1, -1);
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public void setCheckmarkVisible(boolean visible) {
        showCheckmark = visible;
    }

    /**
     * show the "taking pictures"
     * @param b
     */
    public void setShowCamera(boolean b) {
        // Setting the same value returns early without a redraw.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Adds the item if absent and removes it if present; for example, calling it twice on the same
     * item leaves the selection unchanged.
     */
    public void toggleSelection(MultiImageSelectorFragment.ImageItem2 image) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * will select the image already picked restore again
     *
     * @param resultList
     */
    public void restoreSelection(ArrayList<String> resultList) {
        // Paths with no matching loaded image are skipped. Because setImages clears the selection,
        // this has to run after the images are set.
        for (String path : resultList) {
            MultiImageSelectorFragment.ImageItem2 image = findImageByPath(path);
            if (image != null) {
                selectedImages.add(image);
            }
        }

        // Redraws only when the selection ends up non-empty.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    private MultiImageSelectorFragment.ImageItem2 findImageByPath(String path) {
        if (images == null || images.size() <= 0) return null;

        for (MultiImageSelectorFragment.ImageItem2 image : images) {
            // Paths are compared without regard to case, and the first match wins.
            if (image.path.equalsIgnoreCase(path)) return image;
        }

        return null;
    }

    /**
     * Set the image list and clear the selection
     * @param images
     */
    public void setImages(List<MultiImageSelectorFragment.ImageItem2> images) {
        // Any new list, even an empty one, drops the current selection first.
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            // A non-empty list is stored by reference; a null or empty one instead empties the
            // list already held.
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Set the width of the grid
     * @param columnWidth width
     */
    public void setColumnWidth(int columnWidth) {
        // Builds a new square params object only when the width actually changes, then redraws so
        // each cell picks it up.
        if (this.columnWidth == columnWidth) return;
        this.columnWidth = columnWidth;
        layoutParams = new AbsListView.LayoutParams(this.columnWidth, this.columnWidth);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the camera shown, position 0 is the camera cell and position 1 shows
        // images[0].
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    public MultiImageSelectorFragment.ImageItem2 getImage(int i) {
        if (showCamera) {
            // Returns null for the camera position, which bind treats as nothing to draw.
            return (i == 0 ? null : images.get(i - 1));
        } else {
            return images.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Creates the camera cell or an image cell for the given position
     * @param i
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if (type == TYPE_CAMERA) {
            // The camera cell is inflated fresh each time; its null tag marks it as having no
            // image holder.
            view = inflater.inflate(R.layout.item_camera, viewGroup, false);
            view.setTag(null);
        } else if (type == TYPE_IMAGE) {
            ImageItemHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_image, viewGroup, false);
                holder = new ImageItemHolder(view);
            } else {
                holder = (ImageItemHolder) view.getTag();
                // A recycled view with no holder is replaced by a newly inflated image cell.
                if (holder == null) {
                    view = inflater.inflate(R.layout.item_image, viewGroup, false);
                    holder = new ImageItemHolder(view);
                }
            }
            if (holder != null) holder.bind(getImage(i));
        }

        /** Fixed height of cell */
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        // Cells are given the shared square params only when their height differs from
        // columnWidth.
        if (lp.height != columnWidth) {
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    class ImageItemHolder {
        ImageView image;
        TextView checkmark;

        ImageItemHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            checkmark = (TextView) view.findViewById(R.id.checkmark);
            view.setTag(this);
        }

        void bind(MultiImageSelectorFragment.ImageItem2 data) {
            // A null item, such as the camera position, leaves the cell as it is.
            if (data == null) return;
            // Control check box visible modes open to the user
            if (showCheckmark) {
                checkmark.setVisibility(View.VISIBLE);
                // Selected pictures
                if (selectedImages.contains(data)) {
                    checkmark.setBackgroundResource(R.drawable.ic_gouxuan);
                } else {      //Didnt choose this picture
                    checkmark.setBackgroundResource(R.drawable.ic_weigouxuan);
                }
            } else {        //Disallow user chooses
                checkmark.setVisibility(View.GONE);
            }
            File imageFile = new File(data.path);
            // Loading waits until columnWidth is positive; the notifyDataSetChanged in
            // setColumnWidth rebinds the cells so they load then.
            if (columnWidth > 0) {

                // The file is resized to a columnWidth square and centre-cropped to fill it, with
                // default_error shown if loading fails.
                Picasso.with(context).load(imageFile)
                        .error(R.drawable.default_error)
                        .resize(columnWidth, columnWidth)
                        .centerCrop().into(image);
            }
        }
    }
}
