/*
 * Shows one lesson image in a PhotoView. The fragment is built with newInstance, reads its image
 * and index back in onCreate, and onCreateView starts a non-zoomable load through the shared
 * ImageLoader. While the fragment exists it is registered on the default EventBus. An ActionEvent
 * whose action is "onStop" cancels the current load and fetches the plain picurl; once that
 * arrives, a zoomable PhotoViewAttacher is attached, and the current BaseActivity shows a progress
 * dialog meanwhile. onPause cancels any load still bound to photoView.
 */
package com.app.meiyuan.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.meiyuan.R;
import com.app.meiyuan.account.ActionEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.LessonDetailObject;
import com.app.meiyuan.widgets.photoview.PhotoView;
import com.app.meiyuan.widgets.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class ImageClassFragment extends BaseFragment implements View.OnClickListener {

    private PhotoView photoView;
    private PhotoViewAttacher photoAttacher;
    private LessonDetailObject.Img image;
    private int index;

    /**
     * Packs the image under the key "imgurl" and the position under "index"; onCreate reads the
     * same keys, so both sides must change together.
     */
    public static ImageClassFragment newInstance(LessonDetailObject.Img img, int index) {
        ImageClassFragment f = new ImageClassFragment();
        Bundle args = new Bundle();
        args.putSerializable("imgurl", img);
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the EventBus from holding the
        // fragment after it is destroyed; events then reach onEventMainThread.
        EventBus.getDefault().register(this);
        image = (LessonDetailObject.Img) getArguments().getSerializable("imgurl");
        index = getArguments().getInt("index");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending download from writing into photoView once the fragment is no longer in
        // the foreground.
        ImageLoader.getInstance().cancelDisplayTask(photoView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_class, container, false);
        photoView = (PhotoView) rootView.findViewById(R.id.iv_img);
        // For index 0 the URL is picurl unchanged; for any other index the suffix below is
        // appended, so index 2 loads picurl followed by "@200h_2o".
        StringBuffer sBuffer = new StringBuffer(image.picurl);
        if (index != 0) {
            sBuffer.append("@200h_2o");
        }
        photoAttacher = new PhotoViewAttacher(photoView);
        // Zoom stays off for this first image; it is turned on only after the onStop event reloads
        // the plain picurl.
        photoAttacher.setZoomable(false);
        ImageLoader.getInstance().displayImage(sBuffer.toString(), photoView, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingStarted(String s, View view) {
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    // 收到 onStop 事件时重新加载原图并开启缩放
    public void onEventMainThread(ActionEvent event) {
        if ("onStop".equals(event.action)) {
            // Drops any load still bound to photoView before the view is reused for the plain
            // picurl.
            ImageLoader.getInstance().cancelDisplayTask(photoView);
            ImageLoader.getInstance().displayImage(image.picurl, photoView, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String s, View view) {
                    ((BaseActivity) AppContext.getInstance().getCurrentActivity()).dismissProgressDialog();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ((BaseActivity) AppContext.getInstance().getCurrentActivity()).dismissProgressDialog();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A fresh attacher with zoom enabled is made only after the bitmap is in
                    // place, and update() makes it recompute its layout for the new drawable.
                    photoAttacher = new PhotoViewAttacher(photoView);
                    photoAttacher.setZoomable(true);
                    photoAttacher.update();
                    ((BaseActivity) AppContext.getInstance().getCurrentActivity()).dismissProgressDialog();
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                    ((BaseActivity) AppContext.getInstance().getCurrentActivity()).showProgressDialog();
                }
            });
        }
    }
}
