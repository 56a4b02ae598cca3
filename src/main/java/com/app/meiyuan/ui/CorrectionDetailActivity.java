/*
 * Shows a corrected picture with audio comment tags placed on it and an overall audio comment.
 * onCreate wires the views, reads the correction id and starts loading the first cached image URL.
 * However that load ends, the detail request is posted, and its success path scales the picture
 * height, places one tag per point comment and only then attaches the bar click listeners. The
 * overall audio plays from a cached file, a download or the remote url, and majorcmt.isplay is the
 * flag shared by clicks, tag clicks, errors and completion. MediaPlayerManager's shared player is
 * released on each control click, on completion and in onStop.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.CorrectDetailObject;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.AudioDownloader;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.ImageOptions;
import com.app.meiyuan.util.ImageUtils;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.NetworkUtil;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.photoview.PhotoView;
import com.app.meiyuan.widgets.photoview.PhotoViewAttacher;
import com.app.meiyuan.widgets.tagview.AudioDetailTagView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class CorrectionDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout tagLayout;
	private LinearLayout downloadLayout, ctrlBtnLayout, sourceLayout;
	private PhotoView photoView;
	private TextView correctText, totalTimeText;
	private ImageView overallAudioIcon, sourceIcon;
	private AnimationDrawable audioAnimation;

	/**
	 * Correction id taken from the "correctid" intent extra and sent with the detail request.
	 */
	private String correctId;
	private CorrectDetailObject detailObject;
	private int screenWidth;
	/**
	 * True while the correction picture is displayed; the source toggle flips it and the matrix
	 * listener will only show tags while it is true.
	 */
	private boolean showingCorrection = true;
	/**
	 * Last tag the user clicked; a control-bar click marks it not selectable.
	 */
	public AudioDetailTagView playingTag;

	/**
	 * Pixel sizes read by loadDimens and used by addTag to offset each tag from its dot position.
	 */
	int tagWidth, tagMargin, dotSize;
	/**
	 * Picture height after scaling its width to the screen width; it sizes the tag layer and
	 * scales tag y positions.
	 */
	private int picHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correction_detail);
		initViews();
		readIntentExtras();
		loadImage();
		loadDimens();
	}

	// The correction details are requested once the picture has loaded or failed to load.
	private void loadImage() {
		// Element 0 of ImageCache's url list must exist, otherwise get(0) throws before anything
		// loads.
		ImageLoader.getInstance().displayImage(
				ImageCache.getInstance().urls.get(0), photoView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Failure still requests the detail, so the tags and audio appear even
						// when the picture did not load.
						requestDetail();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						requestDetail();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		overallAudioIcon = (ImageView) findViewById(R.id.iv_overall_audio);
		overallAudioIcon.setOnClickListener(this);

		sourceIcon = (ImageView) findViewById(R.id.iv_source);

		photoView = (PhotoView) findViewById(R.id.iv_photo);
		correctText = (TextView) findViewById(R.id.tv_correct);
		totalTimeText = (TextView) findViewById(R.id.tv_zong_time);

		tagLayout = (RelativeLayout) findViewById(R.id.rl_tag_correct);
		downloadLayout = (LinearLayout) findViewById(R.id.ll_ctrl_download);
		ctrlBtnLayout = (LinearLayout) findViewById(R.id.ll_ctrl_btn);
		sourceLayout = (LinearLayout) findViewById(R.id.ll_source);

		// The icon's drawable must be an AnimationDrawable or this cast fails; it is stopped here
		// so it stays idle until playAudio starts it.
		audioAnimation = (AnimationDrawable) overallAudioIcon.getDrawable();
		audioAnimation.stop();

		photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

			@Override
			public void onMatrixChanged(RectF rect) {
				// Tags are laid out for the unzoomed picture. Zooming or panning can push an edge
				// of the displayed rect negative, and then the tag layer hides. It also stays
				// hidden while the source picture is shown.
				if (rect.left >= 0 && rect.bottom >= 0 && rect.right >= 0
						&& rect.top >= 0 && showingCorrection)
					tagLayout.setVisibility(View.VISIBLE);
				else
					tagLayout.setVisibility(View.GONE);
			}
		});
	}

	private void readIntentExtras() {
		correctId = getIntent().getStringExtra("correctid");
	}

	/**
	 * Posts the correction id with the session token; every branch of detailHandler dismisses the
	 * progress dialog opened here.
	 */
	private void requestDetail() {
		showProgressDialog();
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.example";
		param.path = "/v1_2/correct/get_correct_detail";
		param.putBodyParam("correctid", correctId);
		param.putBodyParam("token", SessionManager.getInstance().getSession());

		HttpRequests.post(param, detailHandler);
	}

	/**
	 * A network failure closes the activity. A parse error leaves object null, an errno other than
	 * 0 or missing data only dismisses the dialog, and the screen stays open without tags.
	 */
	private AsyncHttpResponseHandler detailHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			Toaster.showToast("数据请求失败");
			finish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			CorrectDetailObject object = null;
			try {
				object = JSONObject.parseObject(responseString,
						CorrectDetailObject.class);
			} catch (JSONException e) {
				Toaster.showToast("数据请求失败");
			}
			if (object != null && object.errno == 0) {
				if (object.data != null)
					showDetail(object);
				else
					dismissProgressDialog();
			} else {
				dismissProgressDialog();
			}

		}
	};

	private void showDetail(CorrectDetailObject object) {
		// With status 1, a missing correction picture falls back to the source picture, either the
		// whole picture or just its img, so the height calculation below has dimensions. The
		// else-if pairs with the inner null check, not with the status test.
		if (object.data.status == 1)
			if (object.data.correct_pic == null)
				object.data.correct_pic = object.data.source_pic;
			else if (object.data.correct_pic.img == null)
				object.data.correct_pic.img = object.data.source_pic.img;
		detailObject = object;
		if (object.data.majorcmt == null)
			overallAudioIcon.setVisibility(View.GONE);
		else {
			overallAudioIcon.setVisibility(View.VISIBLE);
			totalTimeText.setText(object.data.majorcmt.duration + "″");
		}
		screenWidth = Constants.getScreenWidth();
		// Integer scaling keeps the aspect ratio: an 800x1200 picture on a 1080-wide screen gives
		// 1200*1080/800 = 1620. A width of 0 would throw ArithmeticException.
		picHeight = (object.data.correct_pic.img.n.h * screenWidth)
				/ object.data.correct_pic.img.n.w;

		ArrayList<Pointcmt.Data> pointcmt = object.data.pointcmt;
		// pointcmt must be non-null; each entry adds one tag view to tagLayout.
		for (int i = 0, listsize = pointcmt.size(); i < listsize; i++) {
			addTag(pointcmt.get(i));
		}
		dismissProgressDialog();

		// The listeners are attached only after detailObject is set, because onClick dereferences
		// it.
		ctrlBtnLayout.setOnClickListener(CorrectionDetailActivity.this);
		sourceLayout.setOnClickListener(CorrectionDetailActivity.this);
		downloadLayout.setOnClickListener(CorrectionDetailActivity.this);

	}

	@Override
	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);

	};

	private void loadDimens() {
		tagWidth = getResources().getDimensionPixelSize(
				R.dimen.detail_tag_width);
		tagMargin = getResources().getDimensionPixelSize(
				R.dimen.correction_tag_margin);
		dotSize = getResources().getDimensionPixelSize(
				R.dimen.detil_tag_dot_size);
	}

	/**
	 * Each call resizes the tag layer to screenWidth x picHeight and centres it vertically, which
	 * matches how the picture is centred on screen. The server coordinates are then scaled into
	 * that layer: tagx 300 of totalw 600 on a 1080 screen gives 540. The location strings are
	 * parsed with Float.valueOf and throw NumberFormatException if they are not numbers.
	 */
	private View addTag(Pointcmt.Data pointCmt) {
		RelativeLayout.LayoutParams tagparams = new RelativeLayout.LayoutParams(
				screenWidth, picHeight);
		tagparams.topMargin = (Constants.getScreenHeight() - picHeight) / 2;
		tagLayout.setLayoutParams(tagparams);
		int tagx = (int) ((Float.valueOf(pointCmt.location.tagx) * screenWidth) / Float
				.valueOf(pointCmt.location.totalw));
		int tagy = (int) ((Float.valueOf(pointCmt.location.tagy) * picHeight) / Float
				.valueOf(pointCmt.location.totalh));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		AudioDetailTagView view;

		// A dot in the right half gets a right-sided tag whose right edge sits at the dot: 800 -
		// tagWidth + dotSize/2. Otherwise the tag's dot is centred on tagx. A tagx of exactly 540
		// on a 1080 screen takes the left branch.
		if (tagx > screenWidth * 0.5) {
			params.leftMargin = tagx - tagWidth + dotSize / 2;
			view = new AudioDetailTagView(AppContext.getInstance().getContext(),
					AudioDetailTagView.TagSide.Right);
		} else {
			params.leftMargin = tagx - dotSize / 2;
			view = new AudioDetailTagView(AppContext.getInstance().getContext(),
					AudioDetailTagView.TagSide.Left);
		}
		params.topMargin = tagy;
		// Only a negative top is clamped, so a tag never starts above the layer.
		if (params.topMargin < 0)
			params.topMargin = 0;
		view.setAudioUploadObject(pointCmt);
		tagLayout.addView(view, params);
		view.setOnViewClickListener(new AudioDetailTagView.OnTagClickListener() {

			@Override
			public void onTagClick(AudioDetailTagView v) {
				// Clearing the overall flag makes the next control-bar click start the overall
				// audio again instead of taking the stop branch.
				playingTag = v;
				if (detailObject.data.majorcmt != null)
					detailObject.data.majorcmt.isplay = false;
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ctrl_btn:
			// Releasing first stops any tag audio that is using the shared player before the
			// overall comment is toggled.
			MediaPlayerManager.release();
			if (playingTag != null) {
				playingTag.selectable = false;
			}
			if (detailObject.data.majorcmt == null)
				break;
			// isplay false starts playback and true stops it. It is set true before the
			// asynchronous download so a second click in the meantime stops the audio instead of
			// starting it twice.
			if (!detailObject.data.majorcmt.isplay) {
				detailObject.data.majorcmt.isplay = true;
				// Audio cached earlier is looked up as audio dir + talkid + ".amr"; otherwise it
				// is downloaded.
				if (new File(FileUtils.getAudioDir() + detailObject.data.majorcmt.talkid + ".amr").exists()) {
					try {
						MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + detailObject.data.majorcmt.talkid + ".amr");
						MediaPlayerManager.getPlayer().prepare();
						playAudio();
					} catch (IllegalArgumentException | SecurityException
							| IllegalStateException | IOException e) {
						detailObject.data.majorcmt.isplay = false;
						e.printStackTrace();
					}
				}else {
					try {
						// A downloaded temp file is played directly. A download failure falls back
						// to streaming majorcmt.url when the network is up, and otherwise resets
						// the flag and shows a toast.
						AudioDownloader.loadAudio(detailObject.data.majorcmt, new AudioDownloader.AudioDownloadListener() {
							
							@Override
							public void onDownloadSuccess(String tempPath) {
								try {
									MediaPlayerManager.getPlayer().setDataSource(tempPath);
									MediaPlayerManager.getPlayer().prepare();
									playAudio();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
									detailObject.data.majorcmt.isplay = false;
								} catch (SecurityException e) {
									e.printStackTrace();
									detailObject.data.majorcmt.isplay = false;
								} catch (IllegalStateException e) {
									e.printStackTrace();
									detailObject.data.majorcmt.isplay = false;
								} catch (IOException e) {
									e.printStackTrace();
									detailObject.data.majorcmt.isplay = false;
								}
							}
							
							@Override
							public void onDownloadFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
									try {
										MediaPlayerManager.getPlayer().setDataSource(detailObject.data.majorcmt.url);
										MediaPlayerManager.getPlayer().prepare();
										playAudio();
									} catch (Exception e) {
										e.printStackTrace();
										detailObject.data.majorcmt.isplay = false;
									}
								} else {
									detailObject.data.majorcmt.isplay = false;
									Toaster.showToast("网络不通畅，请检查网络连接");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				detailObject.data.majorcmt.isplay = false;
				AnimationDrawableManager.getInstance().stopAnimation();
				MediaPlayerManager.release();
			}
			break;
		case R.id.ll_ctrl_download:

			// Saves whichever drawable is currently displayed, the correction or the source
			// picture.
			ImageUtils.saveImageToGallery(null, photoView.getDrawable());
			break;
		case R.id.ll_source:

			// Swaps between the source picture and the first cached url, updating the icon, the
			// label and the tag layer's visibility to match.
			if (showingCorrection) {
				ImageLoader.getInstance().displayImage(
						detailObject.data.source_pic.img.n.url, photoView, ImageOptions.createDefaultOptions());
				sourceIcon.setImageResource(R.drawable.ic_yuantu_n);
				correctText.setText("批改");
				tagLayout.setVisibility(View.GONE);
				showingCorrection = false;
			} else {
				sourceIcon.setImageResource(R.drawable.ic_yuantu);
				correctText.setText("原图");
				ImageLoader.getInstance().displayImage(
						ImageCache.getInstance().urls.get(0), photoView);
				tagLayout.setVisibility(View.VISIBLE);
				showingCorrection = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the icon animation and the shared player. On completion it stops the animation,
	 * releases the player and clears the flag so the next click plays again.
	 */
	private void playAudio() {
		AnimationDrawableManager.getInstance().showAnimation(audioAnimation);
		MediaPlayerManager.getPlayer().start();
		MediaPlayerManager.getPlayer().setOnCompletionListener(
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						AnimationDrawableManager.getInstance()
								.stopAnimation();
						MediaPlayerManager.release();
						detailObject.data.majorcmt.isplay = false;
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		MediaPlayerManager.release();
	}

}
