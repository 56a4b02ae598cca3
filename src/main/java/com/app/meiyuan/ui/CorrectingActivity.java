/*
 * Runs the screen where a reviewer corrects a submitted picture with a recorded main audio
 * comment, up to three tagged point audio comments, a red-pen drawing over the picture and up to
 * three picked example photos. Each tab button switches which bottom panel is shown and whether
 * the canvas takes strokes or tag taps, and the state icons track what has been added. Recorded
 * audios and photos live in audioStatus and photoStatus, each a list plus a map from item to its
 * upload result. Submitting uploads every pending item, waits for all results, then posts one
 * finish request built from the returned ids and closes on success.
 */
package com.app.meiyuan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.audio.AmrRecorder;
import com.app.meiyuan.audio.AudioRecorder;
import com.app.meiyuan.audio.RecordButton;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.AudioUploadResult;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.CorrectElementStatus;
import com.app.meiyuan.bean.CorrectPhotoObject;
import com.app.meiyuan.bean.ImageInfo;
import com.app.meiyuan.bean.PhotoUploadResult;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.bean.SendCorrectObjict;
import com.app.meiyuan.bean.UploadPicObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.AudioDownloader;
import com.app.meiyuan.util.DrawCache;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.ImageOptions;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.NetworkUtil;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.drawview.DrawView;
import com.app.meiyuan.widgets.tagview.AudioTagLayout;
import com.app.meiyuan.widgets.tagview.AudioTagView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class CorrectingActivity extends BaseActivity implements OnClickListener, DrawView.OnPushListener,
		AudioTagLayout.OnAudioTagClickListener, AudioTagView.DeleteListener {

	/*
	 * Intents Data
	 */
	private String correctId;
	/**
	 * Server rid of the uploaded drawing; set by submitHandler from the photo entry flagged
	 * isManPhoto.
	 */
	private String correctPicRid;
	private ImageInfo imageInfo;

	/**
	 * These three are filled in by submitHandler from upload results just before finishCorrection
	 * is called; pointcmtIds and examplePics are comma-joined lists.
	 */
	private String mainAudioTalkId;
	private String pointcmtIds;
	private String examplePics;

	/**
	 * Static pointer to the live instance, set in onCreate and cleared in onDestroy only when it
	 * still points at this instance, so a newer screen is never cleared by an older one.
	 */
	public static Activity activeInstance;

	/*
	 * Layout Resources
	 */
	private LinearLayout redpenLayout;
	private LinearLayout zongpingLayout;
	private LinearLayout jubuLayout;
	private LinearLayout fanlituLayout;
	private ImageView stateIconZongping;
	private ImageView stateIconJubu;
	private ImageView stateIconRedpen;
	private ImageView stateIconFanlitu;
	/**
	 * Pixel size of the canvas, first computed from imageInfo to fit the screen and then replaced
	 * by the loaded bitmap's own size once it arrives.
	 */
	private int imageWidth;
	private int imageHeight;

	/*
	 * Audio
	 */
	private RecordButton zongpingRecordButton;
	private RelativeLayout audioAllLayout;
	private ImageView voiceIcon;
	private ImageView cancelAudioIcon;
	private TextView audioTimeText;
	AnimationDrawable voiceAnimation;
	private AudioTagLayout audioTagLayout;
	/**
	 * One recorder is shared by both record buttons, so createAudioObject always reads the output
	 * file of whichever button recorded last.
	 */
	private AmrRecorder audioRecorder;
	private AudioRecorder audioRecordSource;
	private RecordButton jubuRecordButton;
	/**
	 * True while a main audio exists; set in createAudioObject, cleared by the cancel icon, and
	 * required by submitCorrection before anything is sent.
	 */
	boolean hasMainAudio;

	/*
	 * Paint
	 */
	private DrawView drawView;
	private LinearLayout undoButton;
	private LinearLayout redoButton;

	/*
	 * Pic
	 */
	private CorrectPhotoObject userPhoto;
	private LayoutInflater inflater;
	public static final int REQUEST_CODE_PICK_PHOTO = 100;
	public static final int REQUEST_CODE_REPLACE_PHOTO = 101;

	public static final int STATUS_DONE = 1;
	public static final int STATUS_UPLOADED = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_PENDING = 4;
	private ImageView deletePicButton;
	/**
	 * Counts every entry in photoStatus.photos, including the drawing once it is added as the main
	 * photo on submit, so the picker and addPhotoToList allow fewer example photos after a first
	 * submit.
	 */
	public static final int MAX_PHOTO_COUNT = 3;

	/*
	 * Photo
	 */
	private File tempImageFile = new File(FileUtils.getCorrectCacheDir(), TimeFormatter.now() + ".jpg");

	/*
	 * Tab status
	 */
	private enum TabType {
		AUDIO_ALL, AUDIO_JUBU, PAINT, PIC
	};

	/**
	 * Starts on AUDIO_ALL; onClick changes it and applyTabVisibility shows the matching panel.
	 */
	private TabType currentTab = TabType.AUDIO_ALL;

	/*
	 * Bitmap
	 */
	private Bitmap blankBitmap = null;

	/**
	 * Spinner shown while picked photos are copied off the UI thread; replaced on each pick.
	 */
	private ProgressDialog waitingDialog = null;

	/*
	 * Statuses
	 */

	private CorrectElementStatus.PhtotoStatus photoStatus = new CorrectElementStatus.PhtotoStatus();
	/**
	 * Each status holds a list of items plus a map from item to its upload result; an item must be
	 * in both, since every upload loop and check calls get on the map for each listed item.
	 */
	private CorrectElementStatus.AudioStatus audioStatus = new CorrectElementStatus.AudioStatus();

	/*
	 * Keys
	 */

	public static final int REQUEST_CODE_CAPTURE = 103;
	public static final int REQUEST_CODE_PREVIEW = 104;

	/*
	 * Submit
	 */

	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the thread that built the activity, so this runs on the UI thread after
			// sendFinishOnce posts to it; it reads talkid and rid from results that the waiters
			// have already found uploaded.
			ArrayList<String> pointList = new ArrayList<String>();
			for (int i = 0; i < audioStatus.audios.size(); i++) {
				if (audioStatus.audios.get(i).data.isManAudio) {
					mainAudioTalkId = audioStatus.audioResults.get(audioStatus.audios.get(i)).talkid;
				} else {

					pointList.add(audioStatus.audioResults.get(audioStatus.audios.get(i)).talkid);
				}
			}

			if (pointList != null) {

				// Iterates over a copy because the loop appends to pointList; an id of the form
				// "a>>b" has "b" appended after it, so "a>>b" alone yields "a>>b,b", while ids
				// without ">>" pass through unchanged.
				for (String s : new ArrayList<String>(pointList)) {
					String[] split = s.split(">>");
					if (split.length == 2) {
						pointList.add(split[1]);
					}

				}
				pointcmtIds = TextUtils.join(",", pointList);
				Log.e("pointcmt_ids", pointcmtIds);
			}

			// Same split as above for photo rids: the main photo's rid goes to correctPicRid and
			// every other rid joins examplePics.
			ArrayList<String> exList = new ArrayList<String>();
			for (int j = 0; j < photoStatus.photos.size(); j++) {
				if (photoStatus.photos.get(j).isManPhoto) {
					correctPicRid = photoStatus.photoResults.get(photoStatus.photos.get(j)).rid;
				} else {
					exList.add(photoStatus.photoResults.get(photoStatus.photos.get(j)).rid);
				}
			}
			if (exList != null) {

				for (String s : new ArrayList<String>(exList)) {
					String[] split = s.split(">>");
					if (split.length == 2) {
						exList.add(split[1]);
					}

				}
				examplePics = TextUtils.join(",", exList);
			}

			// The last argument is passed as the is_thread body parameter of the finish request.
			finishCorrection(correctId, correctPicRid, mainAudioTalkId, pointcmtIds, examplePics, "1");

		}
	};

	/**
	 * Handles the finish request; the progress dialog is closed in both paths, and the screen only
	 * closes with result 332 when the body parses and errno is 0.
	 */
	AsyncHttpResponseHandler finishHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(s)) {
				Toaster.showToast(s);
			}
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(s)) {
				SendCorrectObjict object = null;
				try {
					// A parse error is swallowed and leaves object null, so a malformed body just
					// keeps the screen open.
					object = JSONObject.parseObject(s, SendCorrectObjict.class);
				} catch (JSONException e) {
				}

				if (object != null && object.errno == 0) {
					Toaster.showToast("提交成功");
					setResult(332);
					finish();
				}
			}
		}
	};

	/**
	 * Written by the two waiter threads and read by both, hence volatile; each waiter sets its own
	 * flag and checks the other's.
	 */
	volatile boolean audioUploaded = false;
	volatile boolean photoUploaded = false;
	/**
	 * Guards sendFinishOnce; reset at the start of each submit run.
	 */
	private boolean finishSent = false;

	/**
	 * Synchronized so that when both waiters see both flags true at nearly the same time, only the
	 * first one posts the finish message.
	 */
	private synchronized void sendFinishOnce() {
		if (!finishSent) {
			finishSent = true;
			submitHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Submission runs in a fixed order: start audio uploads, then wait for audios, then save the
	 * red-pen drawing and register it as the main photo, then start photo uploads, then wait for
	 * photos. The drawing must be saved before the photo loop so that its file is written before
	 * it is uploaded. Each waiter polls for at most 15 seconds (15 * 1000 ms). The finish request
	 * goes out only when both audioUploaded and photoUploaded are true, and only once per submit.
	 */
	Thread submitThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Reset under the same lock that sendFinishOnce uses, so a fresh submit can send the
			// finish again.
			synchronized (CorrectingActivity.this) {
				finishSent = false;
			}
			audioUploaded = false;
			photoUploaded = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();

					// Start audio uploading
					{
						// Called from the confirm dialog through run(), so this body executes on
						// the UI thread and runOnUiThread executes this block at once rather than
						// queueing it.
						for (Pointcmt object : audioStatus.audios) {
							AudioUploadResult r = audioStatus.audioResults.get(object);
							// Only audios whose result is 7 or 10 are sent; 10 is what a failed
							// upload response leaves, so a resubmit retries those, while results
							// of 9 are not resent.
							if (r.result == 7 || r.result == 10) {
								uploadAudio(object.data.audioFile, object.data.duration + "", object);
							}
						}
					}
				}
			});
			// Audio waiter: polls allAudiosUploaded with no pause until it returns true or 15
			// seconds pass, then either triggers the finish or reports its own failure.
			new Thread(new Runnable() {
				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					do {
						audioUploaded = allAudiosUploaded();
					} while (!audioUploaded && System.currentTimeMillis() - startTime <= 15 * 1000);

					// Whichever waiter ends second sees both flags true and sends the finish; the
					// first one to end with its own flag true falls to the else branch, which
					// shows nothing because its flag check fails.
					if (photoUploaded && audioUploaded) {
						sendFinishOnce();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!audioUploaded) {
									dismissProgressDialog();
									Toaster.showToast("语音提交失败，请再次提交");
								}
							}
						});
					}

				}
			}).start();

			{
				// Draw
				saveDrawing();
				// Adds the drawing file as the main photo only once. On a later submit the same
				// entry is reused with a fresh result, so the file just rewritten at tempImageFile is
				// uploaded again.
				if (!hasManPhoto()) {
					// Builds the main photo entry from the drawing file written just above;
					// isManPhoto keeps it out of the example thumbnails and sends its rid as
					// correct_pic_rid.
					userPhoto = new CorrectPhotoObject();
					userPhoto.fileName = new File(tempImageFile.getAbsolutePath()).getName();
					userPhoto.filePath = tempImageFile.getAbsolutePath();
					userPhoto.isManPhoto = true;
					photoStatus.photos.add(userPhoto);
					photoStatus.photoResults.put(userPhoto, new PhotoUploadResult());
				} else {
					photoStatus.photoResults.put(userPhoto, new PhotoUploadResult());
				}
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Start photo uploading
					{
						// Sends photos whose result is 0 or 3; 3 is what a failed upload sets, and
						// uploadPhoto marks each sent entry 1 first so it is not sent twice.
						for (CorrectPhotoObject photo : photoStatus.photos) {
							PhotoUploadResult r = photoStatus.photoResults.get(photo);
							if (r.result == 0 || r.result == 3) {
								uploadPhoto(photo, null);
							}
						}
					}

				}
			});
			// Photo waiter: mirrors the audio waiter, polling allPhotosUploaded for up to 15
			// seconds.
			new Thread(new Runnable() {

				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					do {
						photoUploaded = allPhotosUploaded();
					} while (!photoUploaded && System.currentTimeMillis() - startTime <= 15 * 1000);

					if (photoUploaded && audioUploaded) {
						sendFinishOnce();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!photoUploaded) {
									dismissProgressDialog();
									Toaster.showToast("图片提交失败，请再次提交");
								}
							}
						});
					}

				}
			}).start();
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent();
		setContentView(R.layout.activity_correcting);
		readIntentExtras();
		initViews();
		loadImageIntoCanvas();
		// Set after the views are bound so other screens reaching it through the static field find
		// a ready activity.
		activeInstance = this;

		// The screen opens on the AUDIO_ALL tab, so drawing and tag placement start off until a
		// tab enables them.
		drawView.setShouldDraw(false);
		drawView.setOnTuyuanPushListener(this);
		audioTagLayout.setShouldTag(false);

		inflater = LayoutInflater.from(this);
		// Places an add-photo tile in the example panel; tapping it opens the multi-image picker.
		View view = inflater.inflate(R.layout.item_fanlitu_layout, null);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = getResources().getDimensionPixelSize(R.dimen.correction_pic_img_margin);
		view.setLayoutParams(param);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_picture_imv);
		imageView.setImageResource(R.drawable.tianjiazhaopian);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhotos();
			}
		});

		fanlituLayout.addView(view);
		refreshPhotoList(photoStatus);
	}

	/**
	 * Reads the correction id and the picture info; loadImageIntoCanvas needs imageInfo, so this
	 * must run before it.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		correctId = intent.getStringExtra("correctid");
		imageInfo = (ImageInfo) intent.getSerializableExtra("imageinfo");
	}

	private void initViews() {
		findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
		findViewById(R.id.tv_titlebar_right).setOnClickListener(this);

		findViewById(R.id.btn_zongping).setOnClickListener(this);
		findViewById(R.id.btn_jubu).setOnClickListener(this);
		findViewById(R.id.btn_redpen).setOnClickListener(this);
		findViewById(R.id.btn_fanlitu).setOnClickListener(this);

		stateIconZongping = (ImageView) findViewById(R.id.correct_state_1);
		stateIconJubu = (ImageView) findViewById(R.id.correct_state_2);
		stateIconRedpen = (ImageView) findViewById(R.id.correct_state_3);
		stateIconFanlitu = (ImageView) findViewById(R.id.correct_state_4);

		audioTagLayout = (AudioTagLayout) findViewById(R.id.audioTagLayout);
		audioTagLayout.setOnAudioTagClickListener(this);
		drawView = (DrawView) findViewById(R.id.dv_canvas);
		drawView.setPenColor(Color.RED);
		// Created before the audio views because both record buttons are handed this instance.
		audioRecorder = new AmrRecorder();
		// init different views
		initAllAudioViews();
		initJubuViews();
		initUndoRedoButtons();
		initFanlituView();
	}

	private void initAllAudioViews() {
		zongpingLayout = (LinearLayout) findViewById(R.id.ly_zongping);
		zongpingRecordButton = (RecordButton) findViewById(R.id.talkbar_zongping);
		// Maximum recording length per clip; createAudioObject also caps durations at the point
		// button's maximum, which is the same value.
		zongpingRecordButton.setMaxTime(120);
		audioAllLayout = (RelativeLayout) findViewById(R.id.ly_audio_all);
		voiceIcon = (ImageView) findViewById(R.id.img_voice);
		cancelAudioIcon = (ImageView) findViewById(R.id.quxiao_audio);
		audioTimeText = (TextView) findViewById(R.id.audio_time);
		zongpingRecordButton.setAudioRecord(audioRecorder);

		zongpingRecordButton.setTextColor(getResources().getColor(R.color.color_black_333333));
		zongpingRecordButton.setText("按住说话");
		zongpingRecordButton.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void onRecordFinish() {
				// Registers the new clip as the main audio and swaps the record button for the
				// playback row.
				Pointcmt object = createAudioObject(true);
				showRecordedAudio(object);
			}
		});
	}

	private void initJubuViews() {
		jubuLayout = (LinearLayout) findViewById(R.id.ly_jubu);
		jubuRecordButton = (RecordButton) findViewById(R.id.talkbar_jubu);
		jubuRecordButton.setMaxTime(120);
		jubuRecordButton.setAudioRecord(audioRecorder);
		// Stores the same recorder as the record source.
		setAudioRecordSource(audioRecorder);

		jubuRecordButton.setTextColor(getResources().getColor(R.color.color_black_333333));
		jubuRecordButton.setText("按住说话，产生局部批改点");
		jubuRecordButton.setBtnPressText("按住说话，产生局部批改点");
		jubuRecordButton.setBtnUpText("按住说话，产生局部批改点");

		jubuRecordButton.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void onRecordFinish() {
				// Builds a point audio at the layout's last tag position, adds a tag view on the
				// canvas and links the audio object to it.
				Pointcmt tagObject = createAudioObject(false);
				AudioTagView mAudioTagView = (AudioTagView) audioTagLayout.addTagView();
				mAudioTagView.setOnTagDeleteListener(CorrectingActivity.this);
				mAudioTagView.setAudioUploadObject(tagObject);
				// The point-comment state icon shows a tick when at least one point audio exists.
				if (countTagAudios() > 0) {
					stateIconJubu.setImageResource(R.drawable.ic_pg_duihao);
				} else {
					stateIconJubu.setImageResource(R.drawable.ic_pg_wu);
				}

				// At three point audios the button is greyed and stops taking touches;
				// onDeleteClick restores it.
				if (countTagAudios() == 3) {
					jubuRecordButton.setTextColor(getResources().getColor(R.color.color_grey_999999));
					jubuRecordButton.setBackgroundColor(getResources().getColor(R.color.color_bg_555555));
					jubuRecordButton.setText("最多对作品进行3处批改");
					jubuRecordButton.setTouch_able(false);
				}
			}
		});
	}

	/**
	 * Reads the clip just written by the shared recorder, measures it with a temporary
	 * MediaPlayer, and stores it in audioStatus with a fresh result entry.
	 */
	private Pointcmt createAudioObject(boolean isMainAudio) {
		MediaPlayer mp = MediaPlayer.create(AppContext.getInstance().getContext(), Uri
				.parse(audioRecorder.getOutputFile().getPath()));
		// Whole seconds, capped at the record button's maximum (120) and raised to at least 1, so
		// a very short clip never reports 0. Example: 2500 ms gives 3.
		int duration = (int) (Math.ceil(mp.getDuration() / 1000.0));
		mp.release();
		if (duration > jubuRecordButton.getMaxTime()) {
			duration = jubuRecordButton.getMaxTime();
		}
		if (duration == 0) {
			duration = 1;
		}
		Pointcmt tagObject = new Pointcmt();
		Pointcmt.Data tagdata = new Pointcmt.Data();
		tagdata.duration = duration + "";
		tagdata.isManAudio = isMainAudio;
		tagdata.audioFile = audioRecorder.getOutputFile();
		// The talk id starts as the local file name; playback looks for that name in the audio
		// directory, and a successful upload replaces the id in the result, not here.
		tagdata.talkid = tagdata.audioFile.getName();
		// Point audios record the tag's coordinates together with the layout's measured size, so
		// the server can place the tag relative to the picture size; a main audio has no location.
		if (!isMainAudio) {
			Pointcmt.Location tagLocation = new Pointcmt.Location();
			tagLocation.tagx = audioTagLayout.getTagx() + "";
			tagLocation.tagy = audioTagLayout.getTagy() + "";
			tagLocation.totalh = audioTagLayout.getMeasuredHeight() + "";
			tagLocation.totalw = audioTagLayout.getMeasuredWidth() + "";
			tagdata.location = tagLocation;
		} else {
			hasMainAudio = true;
		}

		tagObject.data = tagdata;
		// Added to both the list and the result map; the cancel and delete handlers remove from
		// both.
		audioStatus.audios.add(tagObject);
		audioStatus.audioResults.put(tagObject, new AudioUploadResult());
		return tagObject;
	}

	public void setAudioRecordSource(AudioRecorder record) {
		audioRecordSource = record;
	}

	/**
	 * Posts the clip as multipart form data; duration is sent only when non-empty, and the tag
	 * location as a JSON string only for point audios.
	 */
	public void uploadAudio(File audiofile, String duration, Pointcmt pointcmt) {

		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.paint-review.example";
		param.path = "/v1_2/correct/upload_talk";
		param.putFile("talk_file", audiofile);
		if (!TextUtils.isEmpty(duration)) {
			param.putBodyParam("duration", duration);
		}

		if (pointcmt.data.location != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tagx", pointcmt.data.location.tagx);
			jsonObject.put("tagy", pointcmt.data.location.tagy);
			jsonObject.put("totalh", pointcmt.data.location.totalh);
			jsonObject.put("totalw", pointcmt.data.location.totalw);
			param.putBodyParam("location", jsonObject.toJSONString());
		}

		// The callback records the returned talk id against this exact Pointcmt, so the map key
		// must be the same instance that sits in audioStatus.audios.
		HttpRequests.post(param, new PointcmtUploadCallback(pointcmt));
	}

	private void showRecordedAudio(final Pointcmt object) {
		// change state icon
		if (hasMainAudio) {
			stateIconZongping.setImageResource(R.drawable.ic_pg_duihao);
		}
		// Hides the record button while a main audio exists, so only one main audio can be
		// recorded until it is cancelled.
		zongpingRecordButton.setVisibility(View.GONE);
		audioAllLayout.setVisibility(View.VISIBLE);
		audioTimeText.setText(object.data.duration + "″");

		// Loads the animation frames into the icon and stops it so it shows its idle frame until
		// playback starts.
		voiceIcon.setImageResource(R.anim.audio_zongping_loading);
		voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
		voiceAnimation.stop();
		audioAllLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any playback already running is released first, so tapping toggles between this
				// clip and silence.
				MediaPlayerManager.release();
				AnimationDrawableManager.getInstance().stopAnimation();
				// isplay tracks this clip's state: false starts playback, true stops it.
				if (!object.data.isplay) {
					object.data.isplay = true;
					// Plays from the local audio directory when a file named by talkid exists;
					// otherwise it asks AudioDownloader for the file and, if that fails while the
					// network is up, streams from the object's url.
					if (new File(FileUtils.getAudioDir() + object.data.talkid).exists()) {
						try {
							MediaPlayerManager.getPlayer().setDataSource(
									FileUtils.getAudioDir() + object.data.talkid);

							MediaPlayerManager.getPlayer().prepare();
							startPlayback();
						} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
							e.printStackTrace();
						}

					} else {
						try {
							AudioDownloader.loadAudio(object.data, new AudioDownloader.AudioDownloadListener() {

								@Override
								public void onDownloadSuccess(String tempPath) {
									try {
										MediaPlayerManager.getPlayer().setDataSource(tempPath);
										MediaPlayerManager.getPlayer().prepare();
										startPlayback();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onDownloadFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
									if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
										try {
											MediaPlayerManager.getPlayer().setDataSource(object.data.url);
											MediaPlayerManager.getPlayer().prepare();
											startPlayback();
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										Toaster.showToast("网络不通畅，请检查网络连接");
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					AnimationDrawableManager.getInstance().stopAnimation();
					MediaPlayerManager.release();
					object.data.isplay = false;
				}

			}

			// Starts the shared player and the icon animation together, and on completion stops
			// both and resets isplay so the next tap plays again.
			void startPlayback() {
				AnimationDrawableManager.getInstance().showAnimation(voiceAnimation);
				MediaPlayerManager.getPlayer().start();
				MediaPlayerManager.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						AnimationDrawableManager.getInstance().stopAnimation();
						MediaPlayerManager.release();
						object.data.isplay = false;
					}
				});

			}
		});

		cancelAudioIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the main audio from both status structures and restores the record
				// button, so it is neither uploaded nor counted on submit.
				hasMainAudio = false;
				audioStatus.audios.remove(object);
				audioStatus.audioResults.remove(object);
				zongpingRecordButton.setVisibility(View.VISIBLE);
				audioAllLayout.setVisibility(View.GONE);
				stateIconZongping.setImageResource(R.drawable.ic_pg_wu);
			}
		});

	}

	/**
	 * Undo and redo refresh the red-pen state icon after changing the canvas, since hasDrawing may
	 * have changed.
	 */
	private void initUndoRedoButtons() {
		redpenLayout = (LinearLayout) findViewById(R.id.ly_redpen);
		undoButton = (LinearLayout) findViewById(R.id.btn_huitui);
		undoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				undoDrawing();
				updatePaintState();
			}
		});
		redoButton = (LinearLayout) findViewById(R.id.btn_qianjin);
		redoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				redoDrawing();
				updatePaintState();
			}
		});
	}

	private void initFanlituView() {
		fanlituLayout = (LinearLayout) findViewById(R.id.ly_fanlitu);
	}

	private void loadImageIntoCanvas() {
		// Compares the picture's aspect ratio with the area left between the title bar and the
		// bottom bar; new Rect().top is 0. Example: a 1000x500 picture on a 1080 wide screen with
		// 1600 px free gives 2.0 against 0.675, so the width branch runs and the canvas is
		// 1080x540.
		if ((float) imageInfo.w / imageInfo.h >= (float) Constants.getScreenWidth()
				/ (Constants.getScreenHeight() - (getResources().getDimensionPixelSize(R.dimen.common_titlebar_height)
						+ getResources().getDimension(R.dimen.correction_bottom_bar_hight) + (new Rect().top)))) {
			// picture is wider
			// fit to width screen width
			imageWidth = Constants.getScreenWidth();
			imageHeight = (int) ((float) imageInfo.h / imageInfo.w * imageWidth);
		} else {
			// picture is longer
			// fit to screen height
			imageHeight = (int) (Constants.getScreenHeight() - (getResources().getDimensionPixelSize(
					R.dimen.common_titlebar_height)
					+ getResources().getDimension(R.dimen.correction_bottom_bar_hight) + (new Rect().top)));
			imageWidth = (int) ((float) imageInfo.w / imageInfo.h * imageHeight);
		}
		// A blank bitmap of the computed size holds the canvas size until the real image arrives.
		blankBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		drawView.setLayoutParams(params);
		drawView.setImageBitmap(blankBitmap);

		// The loader draws into the DrawView; on completion the canvas is resized to the bitmap
		// and reset.
		ImageLoader.getInstance().displayImage(imageInfo.url, drawView, ImageOptions.createDefaultOptions(),
				new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					}

					@SuppressLint("NewApi")
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A zero dimension keeps the fitted layout size; the bitmap is set and the
						// canvas reset either way.
						if (loadedImage.getHeight() != 0 && loadedImage.getWidth() != 0) {
							imageHeight = loadedImage.getHeight();
							imageWidth = loadedImage.getWidth();
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,
									imageHeight);
							drawView.setLayoutParams(params);
						}
						drawView.setImageBitmap(loadedImage);
						drawView.resetCanvas();
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			confirmExit();
			break;

		case R.id.tv_titlebar_right:
			submitCorrection();
			break;

		case R.id.btn_zongping:
			currentTab = TabType.AUDIO_ALL;
			applyTabVisibility();
			break;

		case R.id.btn_jubu:
			// Tabs other than AUDIO_ALL only re-apply visibility when the tab actually changes.
			if (currentTab != TabType.AUDIO_JUBU) {
				currentTab = TabType.AUDIO_JUBU;
				applyTabVisibility();
			}
			break;

		case R.id.btn_redpen:
			if (currentTab != TabType.PAINT) {
				currentTab = TabType.PAINT;
				applyTabVisibility();
			}
			break;

		case R.id.btn_fanlitu:
			if (currentTab != TabType.PIC) {
				currentTab = TabType.PIC;
				applyTabVisibility();
			}
			break;

		default:
			break;
		}
	}

	private void confirmExit() {
		MediaPlayerManager.release();
		// Closes straight away when nothing has been added; otherwise a dialog asks first, and
		// confirming returns result 331.
		if (!hasMainAudio && countTagAudios() == 0 && !drawView.hasDrawing() && photoStatus.photos.size() == 0) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setMessage("是否放弃批改")
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setResult(331);
						finish();
					}
				}).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Shows only the current tab's panel, hides its state icon and sets whether the canvas takes
	 * strokes and whether tags can be placed.
	 */
	private void applyTabVisibility() {
		switch (currentTab) {
		case AUDIO_ALL:
			updateStateIcons(TabType.AUDIO_ALL);
			zongpingLayout.setVisibility(View.VISIBLE);
			jubuLayout.setVisibility(View.GONE);
			redpenLayout.setVisibility(View.GONE);
			fanlituLayout.setVisibility(View.GONE);

			drawView.setShouldDraw(false);
			audioTagLayout.setShouldTag(false);
			break;

		case AUDIO_JUBU:
			updateStateIcons(TabType.AUDIO_JUBU);
			zongpingLayout.setVisibility(View.GONE);
			jubuLayout.setVisibility(View.VISIBLE);
			redpenLayout.setVisibility(View.GONE);
			fanlituLayout.setVisibility(View.GONE);

			drawView.setShouldDraw(false);
			audioTagLayout.setShouldTag(true);
			// Re-applies the three-tag limit each time the point tab opens, since deletes can have
			// lowered the count.
			if (countTagAudios() == 3) {
				jubuRecordButton.setTouch_able(false);
			} else {
				jubuRecordButton.setTouch_able(true);
			}
			break;

		case PAINT:
			updateStateIcons(TabType.PAINT);
			zongpingLayout.setVisibility(View.GONE);
			jubuLayout.setVisibility(View.GONE);
			redpenLayout.setVisibility(View.VISIBLE);
			fanlituLayout.setVisibility(View.GONE);
			undoButton.setVisibility(View.VISIBLE);
			redoButton.setVisibility(View.VISIBLE);

			// The paint tab turns on both drawing and tagging.
			drawView.setShouldDraw(true);
			audioTagLayout.setShouldTag(true);
			updatePaintState();
			break;

		case PIC:
			updateStateIcons(TabType.PIC);
			zongpingLayout.setVisibility(View.GONE);
			jubuLayout.setVisibility(View.GONE);
			redpenLayout.setVisibility(View.GONE);
			fanlituLayout.setVisibility(View.VISIBLE);

			drawView.setShouldDraw(false);
			audioTagLayout.setShouldTag(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Counts point audios, meaning every entry not flagged as main audio; the limit of three and
	 * the state icons depend on it.
	 */
	private int countTagAudios() {
		int length = audioStatus.audios.size();
		int tagcount = 0;
		for (int i = 0; i < length; i++) {
			if (!audioStatus.audios.get(i).data.isManAudio) {
				tagcount++;
			}
		}
		return tagcount;

	}

	/**
	 * Hides the state icon of the given tab and shows the other three.
	 */
	private void updateStateIcons(TabType tabStatus) {
		switch (tabStatus) {
		case AUDIO_ALL:
			stateIconZongping.setVisibility(View.INVISIBLE);
			stateIconJubu.setVisibility(View.VISIBLE);
			stateIconRedpen.setVisibility(View.VISIBLE);
			stateIconFanlitu.setVisibility(View.VISIBLE);
			break;
		case AUDIO_JUBU:
			stateIconZongping.setVisibility(View.VISIBLE);
			stateIconJubu.setVisibility(View.INVISIBLE);
			stateIconRedpen.setVisibility(View.VISIBLE);
			stateIconFanlitu.setVisibility(View.VISIBLE);

			break;
		case PAINT:
			stateIconZongping.setVisibility(View.VISIBLE);
			stateIconJubu.setVisibility(View.VISIBLE);
			stateIconRedpen.setVisibility(View.INVISIBLE);
			stateIconFanlitu.setVisibility(View.VISIBLE);
			break;
		case PIC:
			stateIconZongping.setVisibility(View.VISIBLE);
			stateIconJubu.setVisibility(View.VISIBLE);
			stateIconRedpen.setVisibility(View.VISIBLE);
			stateIconFanlitu.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void redoDrawing() {
		drawView.redo();
	}

	private void undoDrawing() {
		drawView.undo();
	}

	/**
	 * Rebuilds the example panel from the list: one thumbnail tile per non-main photo, followed by
	 * an add tile while fewer than three entries exist.
	 */
	public void refreshPhotoList(CorrectElementStatus.PhtotoStatus status) {
		fanlituLayout.removeAllViews();
		int imageSize = getResources().getDimensionPixelSize(R.dimen.pub_work_image_size);
		for (int i = 0; i < status.photos.size(); i++) {
			// The main photo, which is the drawing, never gets a tile.
			if (!status.photos.get(i).isManPhoto) {
				View view = inflater.inflate(R.layout.item_fanlitu_layout, null);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.leftMargin = getResources().getDimensionPixelSize(R.dimen.correction_pic_img_margin);
				view.setLayoutParams(param);

				deletePicButton = (ImageView) view.findViewById(R.id.btn_delete_pic);

				if (i < status.photos.size()) {
					final CorrectPhotoObject photoObject = status.photos.get(i);
					// Decoded at the tile size; if decoding returns null the tile is left out of
					// the panel.
					final Bitmap thumbnail = ImageBlurer.decodeThumbnail(photoObject.filePath, imageSize, imageSize);
					stateIconFanlitu.setImageResource(R.drawable.ic_pg_duihao);
					deletePicButton.setVisibility(View.VISIBLE);

					final CorrectElementStatus.PhtotoStatus sta = status;

					// The delete handler removes by the index captured here, then rebuilds the
					// panel so new tiles capture the shifted indexes.
					final int x = i;
					deletePicButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							CorrectPhotoObject photoObject = sta.photos.remove(x);

							sta.photoResults.remove(photoObject);

							// Sets the example state icon to empty after any delete; the rebuild
							// sets it back to a tick if a shown entry remains.
							stateIconFanlitu.setImageResource(R.drawable.ic_pg_wu);
							refreshPhotoList(sta);
						}

					});

					ImageView iv = (ImageView) view.findViewById(R.id.item_picture_imv);
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							previewPhoto(((ImageView) v), photoObject);
						}
					});
					if (thumbnail != null) {
						iv.setImageBitmap(thumbnail);
						fanlituLayout.addView(view);
					}
				}

			}
		}
		// Counts every entry, main photo included, so after the drawing is added at most two
		// example tiles plus an add tile fit.
		if (status.photos.size() < 3) {
			View view = inflater.inflate(R.layout.item_fanlitu_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_picture_imv);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = getResources().getDimensionPixelSize(R.dimen.correction_pic_img_margin);
			view.setLayoutParams(param);
			imageView.setImageResource(R.drawable.tianjiazhaopian);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickPhotos();
				}
			});

			fanlituLayout.addView(view);
		}

	}

	private void pickPhotos() {
		launchPhotoPicker();
	}

	private void launchPhotoPicker() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// The picker's limit is what is left of the three slots. Example: with one example photo
		// and the main photo present it allows 1.
		intent.putExtra("photo_select_for_result", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", MAX_PHOTO_COUNT - photoStatus.photos.size());
		startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PICK_PHOTO) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra("select_result");
				loadPickedPhotos(results, -1);
			} else {
				Toaster.showToast("选择文件取消");
			}
		} else if (requestCode == REQUEST_CODE_REPLACE_PHOTO) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra("select_result");
				// A replace pick carries the index to overwrite; loadPickedPhotos treats -1 as
				// append.
				int index = data.getIntExtra("photo_index", -1);
				loadPickedPhotos(results, index);
			} else {
				Toaster.showToast("选择文件取消");
			}
		}
	}

	private void previewPhoto(ImageView iv_item_background, CorrectPhotoObject photoObject) {
		openPhotoPreview(iv_item_background, photoObject);
	}

	private void openPhotoPreview(ImageView iv_item_background, CorrectPhotoObject photoObject) {

		Bundle bundle = new Bundle();

		// The preview screen gets its image through the shared ImageCache lists, which are cleared
		// first so only this photo is shown; the bundle stays empty.
		ImageCache.getInstance().drawables.clear();
		ImageCache.getInstance().urls.clear();
		ImageCache.getInstance().drawables.add(iv_item_background.getDrawable());
		ImageCache.getInstance().urls.add("file://" + photoObject.filePath);
		startActivityForClass(WorkPreviewActivity.class, bundle);
	}

	/**
	 * Copies run on a worker thread behind a spinner, which is dismissed on the UI thread
	 * afterwards whether or not copying failed.
	 */
	private void loadPickedPhotos(final ArrayList<String> photoPaths, final int replaceIndex) {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitingDialog.setMessage("正在读取图片");
		waitingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				processPickedPhotos(photoPaths, replaceIndex);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitingDialog.dismiss();
					}
				});
			}
		}).start();
	}

	private void processPickedPhotos(final ArrayList<String> photoPaths, final int replaceIndex) {
		try {
			// Append mode copies each pick and adds it while slots remain; replace mode copies
			// only the first pick into the given slot and resets its upload result so it is sent
			// again.
			if (replaceIndex == -1) {
				for (String src : photoPaths) {
					String dst = copyAndRotatePhoto(src);
					addPhotoToList(dst);
				}
			} else {
				String src = photoPaths.get(0);
				String dst = copyAndRotatePhoto(src);

				CorrectPhotoObject photoObject = photoStatus.photos.get(replaceIndex);
				photoObject.fileName = new File(dst).getName();
				photoObject.filePath = dst;
				photoObject.isManPhoto = false;
				photoStatus.photoResults.put(photoObject, new PhotoUploadResult());
			}
			// The panel is rebuilt on the UI thread because views cannot be touched from this
			// worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshPhotoList(photoStatus);
				}
			});
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toaster.showToast("加载图片时遇到错误，请重试...");
				}
			});
		}
	}

	/**
	 * Extra picks beyond MAX_PHOTO_COUNT are dropped silently.
	 */
	private void addPhotoToList(String s) {
		if (photoStatus.photos.size() < MAX_PHOTO_COUNT) {
			CorrectPhotoObject p = new CorrectPhotoObject();
			p.fileName = new File(s).getName();
			p.filePath = s;
			p.isManPhoto = false;
			photoStatus.photos.add(p);
			photoStatus.photoResults.put(p, new PhotoUploadResult());
		}
	}

	/**
	 * Copies the picked file into the app's external "photo" directory under the same file name,
	 * applying the rotation read from the source.
	 */
	private String copyAndRotatePhoto(String src) {
		File srcFile = new File(src);
		String name = srcFile.getName();
		File dstPath = getExternalFilesDir("photo");

		dstPath.mkdirs();

		File dstFile = new File(dstPath, name);
		int rotate = ImageBlurer.readRotation(srcFile);
		ImageBlurer.copyWithRotation(srcFile, dstFile, rotate);
		return dstFile.getAbsolutePath();
	}

	public void uploadPhoto(CorrectPhotoObject object, String description) {
		// Marks the entry as in flight (1) so the submit loop, which only sends 0 or 3, does not
		// resend it.
		if (object != null)
			photoStatus.photoResults.get(object).result = 1;

		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.paint-review.example";
		param.path = "/v1_2/correct/upload_pic";
		param.putFile("img_file", new File(object.filePath));
		if (!TextUtils.isEmpty(description)) {
			param.putBodyParam("description", description);
		}
		HttpRequests.post(param, new PhotoUploadCallback(object));
	}

	public void saveDrawing() {
		writeDrawingFile();
	}

	/*
	 * Save path file
	 */

	private String writeDrawingFile() {
		// Any earlier drawing at tempImageFile is deleted and rewritten, so each submit uploads
		// the current strokes; the path goes into DrawCache, and any failure is only logged while
		// the path is still returned.
		try {
			if (tempImageFile.exists()) {
				tempImageFile.delete();
			}
			FileOutputStream out = new FileOutputStream(tempImageFile);
			try {
				// JPEG at quality 100 of the canvas data; the stream is closed even if compress
				// throws.
				drawView.getDrawData().compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			DrawCache.getInstance().setPath(tempImageFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempImageFile.getAbsolutePath();
	}

	private void submitCorrection() {

		// A main audio is required; with one present the dialog names any of the other three parts
		// that are missing, or confirms when all four exist.
		if (hasMainAudio) {

			String messageString = "";
			if (hasMainAudio && countTagAudios() != 0 && drawView.hasDrawing() && photoStatus.photos.size() != 0) {
				messageString = "你已对作品完成批改，是否确定发布";

			} else {
				if (!hasMainAudio)
					messageString = "“主语音”";
				if (countTagAudios() == 0)
					messageString += "“局部点评”";
				if (!drawView.hasDrawing())
					messageString += "“红笔批改”";
				if (photoStatus.photos.size() == 0)
					messageString += "“示例图”";
				messageString += "未添加，是否确定发布";
			}

			new AlertDialog.Builder(this).setMessage(messageString)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// run() is called directly rather than start(), so the submit body
							// runs on the UI thread from this click.
							submitThread.run();
							dialog.cancel();
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} else {
			new AlertDialog.Builder(this).setMessage("你尚未添加总评批改，请至少添加总评再提交")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					}).show();

		}

	}

	/**
	 * Sends the final correction record with the collected ids and the session token; example_pics
	 * is left out when empty, and finishHandler handles the reply.
	 */
	public void finishCorrection(String correctid, String correct_pic_rid, String majorcmt_id, String pointcmt_ids,
			String example_pics, String is_thread) {

		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.paint-review.example";
		param.path = "/v1_2/correct/finish";
		param.putBodyParam("correctid", correctid);

		param.putBodyParam("correct_pic_rid", correct_pic_rid);
		param.putBodyParam("majorcmt_id", majorcmt_id);
		param.putBodyParam("pointcmt_ids", pointcmt_ids);

		if (!TextUtils.isEmpty(example_pics)) {
			param.putBodyParam("example_pics", example_pics);
		}
		param.putBodyParam("is_thread", is_thread);
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(param, finishHandler);

	}

	/**
	 * Records a photo upload's outcome: 2 with the returned rid on a parsed body with data, 3 with
	 * no rid otherwise, so a later submit retries it.
	 */
	private class PhotoUploadCallback extends BaseTextResponseHandler {
		CorrectPhotoObject photoObject = null;

		public PhotoUploadCallback(CorrectPhotoObject photoObject) {
			this.photoObject = photoObject;
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			dismissProgressDialog();
			// Failure marks the entry 3 and closes the progress dialog.
			if (photoObject != null)
				photoStatus.photoResults.get(photoObject).result = 3;
			if (TextUtils.isEmpty(s)) {
				Toaster.showToast("获取数据失败");
			}
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			boolean hasSucceed = false;
			if (!TextUtils.isEmpty(s)) {

				UploadPicObject object = null;
				try {
					object = JSONObject.parseObject(s, UploadPicObject.class);
					// Success needs both a parsed object and a non-null data field; a parse error
					// leaves hasSucceed false.
					hasSucceed = object != null && object.data != null;
				} catch (JSONException e) {
				}

				if (hasSucceed) {
					PhotoUploadResult r = photoStatus.photoResults.get(photoObject);
					r.result = 2;
					r.rid = object.data.rid;
				}
			}
			if (!hasSucceed) {
				PhotoUploadResult r = photoStatus.photoResults.get(photoObject);
				r.result = 3;
				r.rid = null;
			}

		}
	}

	/**
	 * True only when every listed photo has result 2; with no photos it is true.
	 */
	private boolean allPhotosUploaded() {
		boolean allPhotoUploaded = true;
		for (CorrectPhotoObject p : photoStatus.photos) {
			PhotoUploadResult r = photoStatus.photoResults.get(p);
			if (r.result != 2) {
				allPhotoUploaded = false;
			}
		}
		return allPhotoUploaded;
	}

	/**
	 * True once the drawing has been registered as the main photo.
	 */
	private boolean hasManPhoto() {

		for (CorrectPhotoObject p : photoStatus.photos) {
			if (p.isManPhoto) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when every listed audio has result 9; with no audios it is true.
	 */
	private boolean allAudiosUploaded() {
		boolean allAudioUploaded = true;
		for (Pointcmt p : audioStatus.audios) {
			AudioUploadResult r = audioStatus.audioResults.get(p);
			if (r.result != 9) {
				allAudioUploaded = false;
			}
		}
		return allAudioUploaded;
	}

	/**
	 * Records an audio upload's outcome against its Pointcmt: 9 with the server talkid when errno
	 * is 0, 10 with no id otherwise, which the submit loop resends.
	 */
	private class PointcmtUploadCallback extends BaseTextResponseHandler {
		Pointcmt pointcmt;

		public PointcmtUploadCallback(Pointcmt pointcmt) {
			this.pointcmt = pointcmt;
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			dismissProgressDialog();
			// This path closes the dialog but leaves the entry's result as it was, so the audio
			// waiter keeps polling until its 15 second limit.
			if (TextUtils.isEmpty(s)) {
				Toaster.showToast("获取数据失败");
			}
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			boolean hasSucceed = false;
			if (!TextUtils.isEmpty(s)) {

				Pointcmt object = null;
				try {
					object = JSONObject.parseObject(s, Pointcmt.class);
				} catch (JSONException e) {
				}

				if (object != null && object.errno == 0) {
					hasSucceed = true;
					AudioUploadResult r = audioStatus.audioResults.get(pointcmt);
					r.result = 9;
					r.talkid = object.data.talkid;
				}

			}
			if (!hasSucceed) {
				AudioUploadResult r = audioStatus.audioResults.get(pointcmt);
				r.result = 10;
				r.talkid = null;
			}
		}
	}

	@Override
	public void onDeleteClick(AudioTagView audioTagView) {
		if (currentTab == TabType.AUDIO_JUBU) {
			MediaPlayerManager.release();
			// Removes the entry keyed by the tag view's tag from both structures and re-enables
			// the point button, since the count is now below three.
			audioStatus.audios.remove(audioTagView.getTag());
			audioStatus.audioResults.remove(audioTagView.getTag());

			audioTagLayout.removeView(audioTagView);
			jubuRecordButton.setTouch_able(true);
			audioTagLayout.setShouldTag(true);

			jubuRecordButton.setTextColor(getResources().getColor(R.color.color_black_333333));
			jubuRecordButton.setBackgroundResource(R.drawable.yuanjiao_shape_glod);
			jubuRecordButton.setText("按住说话，产生局部批改点");
			if (countTagAudios() == 0) {

				stateIconJubu.setImageResource(R.drawable.ic_pg_wu);
			}
		}
	}

	/**
	 * Tags only play or stop while the point tab is open.
	 */
	@Override
	public void onTagClick(AudioTagView view) {
		if (currentTab == TabType.AUDIO_JUBU)
			view.togglePlayback();
	}

	/**
	 * Called by the canvas after a stroke, so the red-pen state icon follows the drawing.
	 */
	@Override
	public void onPush() {
		updatePaintState();
	}

	private void updatePaintState() {
		if (drawView.hasDrawing()) {
			stateIconRedpen.setImageResource(R.drawable.ic_pg_duihao);
		} else {
			stateIconRedpen.setImageResource(R.drawable.ic_pg_wu);
		}
	}

	/**
	 * Back goes through the same discard check as the title bar back icon and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.onDestroy();
	}

}
