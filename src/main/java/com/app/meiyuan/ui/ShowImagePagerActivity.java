/*
 * Shows a swipeable gallery of ImageItem pictures handed over in the launching intent, starting at
 * the passed position. onCreate reads the list and start index and gives the list to
 * PreviewPagerAdapter, which creates one PhotoView per page and loads that item's url with
 * ImageLoader. currentPage follows the pager through a page-change listener and is the index the
 * download button saves. Each page becomes zoomable and closes the screen on tap only after its
 * picture has loaded.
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
import com.app.meiyuan.bean.ImageItem;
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
 */
public class ShowImagePagerActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;

    // 保存最原始的图片地址
    private ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();

    // 传过来的位置
    private int index;

    // 开始显示的索引
    private int startPosition;

    // 当前页
    private int currentPage;

    /**
     * True on every new instance, so onCreate always copies the intent's index into startPosition
     * on its first run.
     */
    private boolean firstLoad = true;

    private ImageButton backButton;

    private ImageView downloadView;

    /**
     * Shared across all pages of this screen. It ends up holding the
     * attacher of the page that loaded last.
     */
    private PhotoViewAttacher photoAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_preview);

        // Without extras, imageList stays the empty list built at construction and the pager
        // starts at 0 with no pages.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Example: "index" 4 opens the fifth item; index then becomes 5, which nothing below
            // reads, while startPosition stays 4.
            index = getIntent().getIntExtra("index", 0);
            imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imglist");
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
        // Jumps without animation; the adapter must already be set so the pager knows how many
        // pages it can move to.
        viewPager.setCurrentItem(startPosition, false);
        // Reads the index back from the pager instead of copying startPosition, so currentPage
        // matches the page ViewPager actually selected after it keeps the index within the page
        // count.
        currentPage = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page listener is attached after the initial jump, so only later swipes
                // arrive here.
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
                // The current item's url is loaded into an ImageView that never joins the layout,
                // and its drawable is what ImageUtils is asked to save.
                ImageView view = new ImageView(this);
                ImageLoaderUtils.displayImage(view, imageList.get(currentPage).n.url);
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
     * One page per entry of imageList; getCount reads the list size each time it is asked.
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
            // The page key is the PhotoView itself, so taking it out of the container is enough to
            // drop the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the same object it added as the page view.
            return view == object;
        }

        public View createPage(ViewGroup container, int position) {

            final PhotoView photoView = new PhotoView(container.getContext());

            // Created with zoom disabled so the page cannot be zoomed before its picture arrives.
            photoAttacher = new PhotoViewAttacher(photoView);
            photoAttacher.setZoomable(false);

            // Pages here wrap their content rather than filling the pager.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageLoader.getInstance().displayImage(imageList.get(position).n.url, photoView,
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

                            // Rebinds a new attacher once the view holds the picture; update()
                            // refreshes it for the loaded drawable, zoom turns on and a tap now
                            // closes the screen.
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
     * Any tap on a loaded picture finishes the activity.
     */
    private class TapDismissListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x,
                                float y) {
            finish();
        }

    }
}
