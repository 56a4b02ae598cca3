/*
 * Shows a swipeable full-screen gallery of the pictures passed in the launching intent, opening on
 * the passed position. onCreate reads the list and the start index, then gives the list to
 * PreviewPagerAdapter, which builds one PhotoView per page and loads its url through ImageLoader.
 * An OnPageChangeListener keeps currentPage in step with the pager so the download button saves
 * the picture on screen. Zoom and tap-to-close are enabled on a page only after its picture has
 * finished loading; the back button also closes the screen.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.MyCorrectionObject;
import com.app.meiyuan.image.ImageLoaderUtils;
import com.app.meiyuan.util.ImageUtils;
import com.app.meiyuan.widgets.HackyViewPager;
import com.app.meiyuan.widgets.photoview.PhotoView;
import com.app.meiyuan.widgets.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 图册浏览
 *
 */
public class ShowFanlitu extends BaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;

    // 保存最原始的图片地址
    private ArrayList<MyCorrectionObject.PicObject> imageList = new ArrayList<MyCorrectionObject.PicObject>();

    // 传过来的位置
    private int index;

    // 开始显示的索引
    private int startPosition;

    // 当前页
    private int currentPage;

    /**
     * Starts true on every new instance, so the first pass through onCreate copies the intent's
     * index into startPosition.
     */
    private boolean firstLoad = true;

    private ImageButton backButton;

    private ImageView downloadView;

    /**
     * Shared by every page of this screen; it holds whichever page last started or finished
     * loading.
     */
    private PhotoViewAttacher photoAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_preview);

        // With no extras at all, imageList keeps its empty initial list and startPosition stays 0,
        // so the pager has no pages.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Example: "index" 2 opens the third picture; the later increment makes index 3 but
            // leaves startPosition at 2.
            index = getIntent().getIntExtra("index", 0);
            imageList = (ArrayList<MyCorrectionObject.PicObject>) getIntent()
                    .getSerializableExtra("imglist");
            if (firstLoad) {
                startPosition = index;
                firstLoad = false;
            }
            index = index + 1;
        }

        downloadView = (ImageView) findViewById(R.id.iv_download);
        downloadView.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PreviewPagerAdapter());
        // The adapter is set first so the pager has a page count to jump within; false skips the
        // scroll animation so the screen opens directly on the requested picture.
        viewPager.setCurrentItem(startPosition, false);
        // Seeded by hand because the page listener is attached only afterwards and never reports
        // this first selection.
        currentPage = startPosition;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so the download button reads the right entry of
                // imageList.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download:
                // Loads the current page's url into a throwaway ImageView that is never added to
                // the layout, then passes its drawable to ImageUtils for saving.
                ImageView view = new ImageView(this);
                ImageLoaderUtils.displayImage(view, imageList.get(currentPage).img.n.url);
                ImageUtils.saveImageToGallery(null, view.getDrawable());

                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pages come straight from imageList; getCount reads its size on every call, so the list
     * decides how many pages exist.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so removing that view
            // is all that is needed to drop a page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because the key object and the page view are the same
            // PhotoView.
            return view == object;
        }

        public View createPage(ViewGroup container, int position) {

            final PhotoView photoView = new PhotoView(container.getContext());

            // Zoom stays off while the picture is loading; onLoadingComplete replaces this
            // attacher with a zoomable one.
            photoAttacher = new PhotoViewAttacher(photoView);
            photoAttacher.setZoomable(false);

            // Each page fills the pager in both directions.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageLoader.getInstance().displayImage(imageList.get(position).img.n.url, photoView,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            showProgressDialog();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            dismissProgressDialog();

                            // A fresh attacher is bound to the now-filled view, update() makes it
                            // recompute for the loaded drawable, and the tap listener lets a tap
                            // on the picture close the screen.
                            photoAttacher = new PhotoViewAttacher(photoView);
                            photoAttacher.setOnPhotoTapListener(new TapDismissListener());
                            photoAttacher.setZoomable(true);
                            photoAttacher.update();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            dismissProgressDialog();
                        }
                    });
            return photoView;
        }

    }

    /**
     * Ends the activity on any tap on a loaded picture, the same result as the back button.
     */
    private class TapDismissListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x,
                                float y) {
            finish();
        }

    }
}
