/*
 * Full-screen, swipeable image viewer over lists kept in the shared ImageCache singleton. onCreate
 * reads the start index, and for one source type also the tweet, work and resource ids, from the
 * intent extras. It then opens the pager on the tapped page. Each page is a zoomable PhotoView
 * that first shows the cached drawable and, when a URL exists for that index, is replaced by the
 * image ImageLoader fetches. A single tap on any page closes the viewer. requestPrizeStatus sends
 * the stored ids to the prize endpoint, and prizeCallback parses the reply as an EggObject.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.EggObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.widgets.HackyViewPager;
import com.app.meiyuan.widgets.photoview.PhotoView;
import com.app.meiyuan.widgets.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 作品预览，大图查看
 */
public class WorkPreviewActivity extends BaseActivity {

    /**
     * Shared by all pages and overwritten each time a page is created or its image finishes
     * loading, so it only ever refers to the most recent one.
     */
    private PhotoViewAttacher attacher;
    private ViewPager viewPager;
    /**
     * 当前点击的图片位置索引
     */
    private int startIndex;
    /**
     * Set once in onCreate after the intent extras are read.
     */
    private PagerAdapter pagerAdapter;
    /**
     * This and the next two ids are filled only when bitmaps_from is 2; otherwise they stay null
     * when requestPrizeStatus sends them.
     */
    private String tweetId;
    private String worksId;
    private String resourceId;

    /**
     * Attached to every page, so a single tap on any image finishes the activity.
     */
    private class PhotoTapListener implements
            PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            WorkPreviewActivity.this.finish();
        }

    }

    /**
     * Page count and page content both come from ImageCache, so the cache must be filled before
     * this activity starts.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Holds the cache's list object itself, so getCount follows that list's current size.
         */
        public ArrayList<Drawable> drawables = ImageCache.getInstance().drawables;

        public PreviewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return drawables.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view is its own key object, matching what instantiateItem returns.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the created PhotoView as the key, which isViewFromObject then compares by
            // identity.
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view, so the cast is always to the view that instantiateItem
            // added.
            container.removeView((View) object);
        }

        /**
         * Builds one page: the cached drawable is shown at once and a remote image may replace it
         * later. With 5 drawables and 3 URLs, pages 3 and 4 keep only their drawable.
         */
        public View createPageView(ViewGroup parent, final int index) {
            final PhotoView photoView = new PhotoView(parent.getContext());
            photoView.setImageDrawable(drawables.get(index));
            // A fresh attacher per page gives each view zoom and tap-to-close; the field keeps
            // only this latest one.
            attacher = new PhotoViewAttacher(photoView);
            attacher.setOnPhotoTapListener(new PhotoTapListener());
            attacher.setZoomable(true);
            parent.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // URLs may be fewer than drawables, so the index is checked before get to avoid an
            // out-of-range error.
            if (index < ImageCache.getInstance().urls.size()) {
                ImageLoader.getInstance()
                        .displayImage(ImageCache.getInstance().urls.get(index), photoView,
                                new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {

                                    @Override
                                    public void onLoadingCancelled(String paramString, View paramView) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                                        // The loaded bitmap replaces the drawable, so a new
                                        // attacher is built on the same view to give zoom and
                                        // tap-to-close to the new image.
                                        attacher = new PhotoViewAttacher(
                                                photoView);
                                        attacher.setOnPhotoTapListener(new PhotoTapListener());
                                        attacher.setZoomable(true);
                                        attacher.update();

                                    }
                                });
            }

            return photoView;
        }

    }
    /**
     * Handles the prize request: failures do nothing, and a success body is parsed and read only
     * when errno is 0.
     */
    private AsyncHttpResponseHandler prizeCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2,
                              Throwable arg3) {

        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String data) {

            if (!TextUtils.isEmpty(data)) {
                EggObject eggobject = null;
                // A body that does not parse leaves eggobject null, and the response is then
                // ignored without any message.
                try {
                    eggobject = JSONObject.parseObject(data, EggObject.class);
                } catch (JSONException e) {
                }
                if (eggobject != null) {
                    if (eggobject.errno == 0) {

                        int prize = eggobject.data.is_prize;

                    }
                }

            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager is the whole content view, so no layout file is inflated.
        viewPager = new HackyViewPager(this);
        setContentView(viewPager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing index defaults to 0, the first page.
            startIndex = bundle.getInt("bitmaps_index", 0);
            // getInt returns 0 when the key is absent, so only an explicit value of 2 makes the
            // activity read the ids.
            if (bundle.getInt("bitmaps_from") == 2) {
                tweetId = bundle.getString("worksdetail_tweet_id");
                worksId = bundle.getString("worksdetail_id");
                // Only an empty list is guarded. startIndex must still be below
                // resourceIds.size(): for example, with index 3 and 2 ids, get throws.
                if (ImageCache.getInstance().resourceIds.size() > 0) {
                    resourceId = ImageCache.getInstance().resourceIds.get(startIndex);
                }
            }
        }
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager has pages to move to and opens on the tapped image.
        viewPager.setCurrentItem(startIndex);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * GET to the prize endpoint with the session uid, the tweet id as tweet_uid, the work id as
     * tid and the resource id. The reply goes to prizeCallback.
     */
    private void requestPrizeStatus() {
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.example";
        params.path = "/user/is_prize";

        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        params.putQueryParam("tweet_uid", tweetId);
        params.putQueryParam("tid", worksId);
        params.putQueryParam("resource_id", resourceId);

        HttpRequests.get(params, prizeCallback);
    }
}
