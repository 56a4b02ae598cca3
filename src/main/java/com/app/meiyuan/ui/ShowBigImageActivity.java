/*
 * Shows one image full screen in a zoomable PhotoView, loaded by the universal image loader from
 * the first URL held in ImageCache. A tap on the photo closes the screen, and the download button
 * saves the shown image through ImageUtils.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.ImageUtils;
import com.app.meiyuan.widgets.photoview.PhotoView;
import com.app.meiyuan.widgets.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ShowBigImageActivity extends BaseActivity implements
		View.OnClickListener {
	private PhotoView photoView;
	private ImageView downloadView;

	private PhotoViewAttacher attacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bit_img);

		photoView = (PhotoView) this.findViewById(R.id.pv_big_img);

		downloadView = (ImageView) this.findViewById(R.id.iv_download);

		downloadView.setOnClickListener(this);

		// The attacher adds zoom and tap handling to the PhotoView, and the tap listener below
		// closes the activity.
		attacher = new PhotoViewAttacher(photoView);

		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ShowBigImageActivity.this.finish();
			}
		});
		attacher.setZoomable(true);
		// Always shows urls.get(0), so the list must be non-empty and the wanted image must
		// come first.
		ImageLoader.getInstance().displayImage(ImageCache.getInstance().urls.get(0), photoView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String paramString, View paramView) {
						// A progress dialog covers the load and is dismissed on completion,
						// cancellation or failure alike.
						showProgressDialog();

					}

					@Override
					public void onLoadingCancelled(String paramString, View paramView) {
						dismissProgressDialog();
					}

					@Override
					public void onLoadingFailed(String paramString, View paramView,
							FailReason paramFailReason) {
						dismissProgressDialog();

					}

					@Override
					public void onLoadingComplete(String paramString, View paramView,
							final Bitmap paramBitmap) {
						dismissProgressDialog();

						// Zoom is enabled again, then update makes the attacher recompute its
						// state for the bitmap that just arrived.
						attacher.setZoomable(true);
						attacher.update();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_download:

			// Saves what the PhotoView shows, passing null as the second argument.
			ImageUtils.saveImageToGallery(photoView, null);

			break;

		default:
			break;
		}

	}

}
