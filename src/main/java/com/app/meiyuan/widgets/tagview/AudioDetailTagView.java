/*
 * Shows one audio comment tag, drawn on the left or right half of an inflated layout with mirrored
 * left and right parts; only the half matching the TagSide given to the constructor is visible.
 * The data object's isplay flag holds the shared play state: setAudioUploadObject restores the
 * playing animation from it, and a click goes through onClick, which releases the shared player,
 * clears isplay on sibling tags and toggles this one. Playback tries the cached .amr file first,
 * then a download, then streaming the remote url. The completion listener resets the dot animation
 * and the flag. Only the (Context, TagSide) constructor inflates the child views; the other two
 * leave every view field null.
 */
package com.app.meiyuan.widgets.tagview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.AudioDownloader;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.NetworkUtil;
import com.app.meiyuan.util.Toaster;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class AudioDetailTagView extends RelativeLayout implements View.OnClickListener {

	int tagWidth;
	int tagDotSize;
	int tagMargin;

	/**
	 * 两个选项，用来决定标记是在左边还是在右边
	 */
	public enum TagSide {
		Left, Right
	};

	ImageView leftDot;
	ImageView rightDot;

	public interface PlaybackListener {
		public void onPlaybackStop();

		public void onAmplitude(double amplitude);
	}

	private RelativeLayout leftTextLayout;
	private RelativeLayout rightTextLayout;
	/*
	 * 播放语音的按钮
	 */
	private ImageView leftVoiceIcon;
	AnimationDrawable leftDotAnimation;
	AnimationDrawable rightDotAnimation;
	private AnimationDrawable voiceAnimation;
	/**
	 * 左侧传入音频文件的标记布局
	 */
	private LinearLayout leftTagLayout;
	/**
	 * 右侧侧传入音频文件的标记布局
	 */
	private LinearLayout rightTagLayout;
	/**
	 * 右侧点击播放语音的按钮
	 */
	private ImageView rightVoiceIcon;
	/**
	 * 左侧音频文件的时长
	 */
	private TextView leftTimeView;
	/**
	 * 右侧音频文件的时长
	 */
	private TextView rightTimeView;
	public OnTagClickListener viewClickListener;
	/**
	 * 传入文件的信息
	 */
	Pointcmt.Data tagData;

	public interface OnTagClickListener {
		public void onTagClick(AudioDetailTagView view);
	}

	public boolean selectable = true;

	public int tagIndex;
	public int tagPosition;

	TagSide side = TagSide.Left;
	private Context context;

	public AudioDetailTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AudioDetailTagView(Context context) {
		super(context);
	}

	/**
	 * initViews must run before updateTagVisibility and the dot casts below, since both read the
	 * inflated views; the casts assume each dot drawable is an AnimationDrawable.
	 */
	public AudioDetailTagView(Context context, TagSide direction) {
		super(context);
		this.context = context;
		this.side = direction;
		initClickListener();
		initViews();
		loadDimensions();
		updateTagVisibility();
		leftDotAnimation = (AnimationDrawable) leftDot.getDrawable();
		leftDotAnimation.start();
		rightDotAnimation = (AnimationDrawable) rightDot.getDrawable();
		rightDotAnimation.start();
	}

	/**
	 * 根据方向显示左侧或右侧的标记
	 */
	private void updateTagVisibility() {
		// voiceAnimation comes from the icon on the visible side, so later showAnimationIn calls
		// animate the icon that is shown.
		switch (side) {
		case Left:
			leftTagLayout.setVisibility(View.VISIBLE);
			rightTagLayout.setVisibility(View.GONE);
			voiceAnimation = (AnimationDrawable) leftVoiceIcon.getDrawable(); // 左侧语音按钮点击后的动画
			break;
		case Right:
			leftTagLayout.setVisibility(View.GONE);
			rightTagLayout.setVisibility(View.VISIBLE);
			voiceAnimation = (AnimationDrawable) rightVoiceIcon.getDrawable(); // 右侧语音按钮点击后的动画
			break;
		}
	}

	public void initClickListener() {
		setOnClickListener(this);
	}

	private void initViews() {
		// Uses the context field, which only the TagSide constructor sets before this call.
		LayoutInflater.from(context).inflate(R.layout.audio_detail_tag, this, true); // audio_detail_tag中所有的view填充到AudioDetailTagView
		rightTimeView = (TextView) findViewById(R.id.tv_time_right); // 音频文件的时长显示在右侧的标记上
		leftTimeView = (TextView) findViewById(R.id.tv_time_left); // 音频文件的时长显示在左侧的标记上
		leftTagLayout = (LinearLayout) findViewById(R.id.ll_tag_left); // 这个属性主要是显示标记在左侧还是在右侧的
		rightTagLayout = (LinearLayout) findViewById(R.id.ll_tag_right); // 这个属性主要是显示标记在左侧还是在右侧的
		rightTextLayout = (RelativeLayout) findViewById(R.id.rl_text_tag_right);
		leftTextLayout = (RelativeLayout) findViewById(R.id.rl_text_tag_left);
		leftDot = (ImageView) findViewById(R.id.iv_left_dot);
		rightDot = (ImageView) findViewById(R.id.iv_right_dot);
		rightVoiceIcon = (ImageView) findViewById(R.id.iv_yuyin_right);
		leftVoiceIcon = (ImageView) findViewById(R.id.iv_yuyin_left);
	}

	/**
	 * 传入音频文件的数据，并展示标记是在左侧显示还是在右测的显示
	 */
	public void setAudioUploadObject(Pointcmt.Data object) {
		this.tagData = object;
		updateTimeText();
		// The data object is also stored as the view's tag, so holders of the view can read it
		// back with getTag().
		setTag(tagData);
		// A tag whose data is already marked as playing gets its playing animation back without
		// restarting any audio.
		if (tagData.isplay) { // 判断这个音频外链是否播放了
			switch (side) {
			case Left:
				AnimationDrawableManager.getInstance().showAnimationIn(voiceAnimation, leftTextLayout, leftDot); // 左侧
																													// 点击语音按钮显示的动画
				break;
			case Right:
				AnimationDrawableManager.getInstance().showAnimationIn(voiceAnimation, rightTextLayout, rightDot); // 右侧
																													// 点击语音按钮显示的动画
				break;
			}
		}
	}

	/**
	 * 两侧标记，显示音频的时长；
	 */
	public void updateTimeText() {
		// A duration of 12 shows as 12″; both sides get the text, so it is correct whichever side
		// is visible.
		rightTimeView.setText(tagData.duration + "″");
		leftTimeView.setText(tagData.duration + "″");
	}

	@SuppressWarnings("unused")
	private void resetAudioPlayer() {
		MediaPlayerManager.release();
		MediaPlayerManager.getPlayer();
	}

	/**
	 * Reads the bytes as little-endian 16-bit samples: the low byte is masked to unsigned and the
	 * high byte is sign-extended before the shift. For bytes {0x00, 0x01}, y = 256 and sum =
	 * 65536, so 65536 / 2 / 2.0 / 32768 = 0.5 and the result is 20 × log10(0.5) ≈ -6.02. With an
	 * odd length the last byte is left out of the sum but still counted in ba.length. An empty
	 * array gives 0/0, which is NaN.
	 */
	public double calculateDecibel(byte[] ba) {
		int i;
		double sum = 0;
		for (i = 0; i < ba.length / 2; i++) {
			double y = (ba[i * 2] & 0xff) | ba[i * 2 + 1] << 8;
			sum += y * y;
		}

		double ref = 32768;
		return 20.0 * Math.log10(sum / ba.length / 2.0 / ref);
	}

	private void loadDimensions() {
		tagWidth = getResources().getDimensionPixelSize(R.dimen.detail_tag_width);
		tagMargin = getResources().getDimensionPixelSize(R.dimen.correction_tag_margin);
		tagDotSize = getResources().getDimensionPixelSize(R.dimen.detil_tag_dot_size);
	}

	/**
	 * v is this view, because the listener is registered on the view itself. The parent must be a
	 * ViewGroup. The player is released first so that audio from any tag stops before this tag is
	 * toggled.
	 */
	@Override
	public void onClick(View v) {// 给所有的audiotagview 设置点击事件，使因为让所有音频外链播放停止
		MediaPlayerManager.release();
		int tagcount = ((ViewGroup) getParent()).getChildCount();
		// The matching child tells the listener first and then toggles playback. Other
		// AudioDetailTagView siblings only have their data flag cleared, so a later click on one
		// of them starts playback instead of stopping it.
		for (int i = 0; i < tagcount; i++) {
			if (v == ((ViewGroup) getParent()).getChildAt(i)) {
				if (viewClickListener != null) {
					viewClickListener.onTagClick((AudioDetailTagView) v);
				}
				togglePlayback();
			} else {
				if (((ViewGroup) getParent()).getChildAt(i) instanceof AudioDetailTagView) {
					((AudioDetailTagView) ((ViewGroup) getParent()).getChildAt(i)).tagData.isplay = false;
				}
			}
		}
	}

	/**
	 * The flag is flipped and the animation switched before any audio is loaded. A failed load of
	 * the cached file, the downloaded file or the remote url, or no network, toggles the tag back.
	 */
	public void togglePlayback() { // 音频播放和后的点点的动画切换
		// Stop branch: it clears the flag and restarts the idle dot animation. When the call comes
		// from onClick, the player has already been released there.
		if (tagData.isplay) {
			tagData.isplay = false;
			switch (side) {
			case Left:
				AnimationDrawableManager.getInstance().stopAnimation();
				leftDot.setImageResource(R.anim.audio_dot_anim);
				leftDotAnimation = (AnimationDrawable) leftDot.getDrawable();
				leftDotAnimation.start();
				break;
			case Right:
				AnimationDrawableManager.getInstance().stopAnimation();
				rightDot.setImageResource(R.anim.audio_dot_anim);
				rightDotAnimation = (AnimationDrawable) rightDot.getDrawable();
				rightDotAnimation.start();
				break;
			}
		} else {
			// The flag is set before any load so that a failure path can call togglePlayback
			// again, land in the stop branch above and revert the tag.
			tagData.isplay = true;
			switch (side) {
			case Left:
				AnimationDrawableManager.getInstance().showAnimationIn(voiceAnimation, leftTextLayout, leftDot);
				break;
			case Right:
				AnimationDrawableManager.getInstance().showAnimationIn(voiceAnimation, rightTextLayout, rightDot);
				break;
			}
			// The cache path is the audio dir + talkid + ".amr". The download success callback
			// reads the same path, not the tempPath it receives.
			File file = new File(FileUtils.getAudioDir() + tagData.talkid + ".amr");
			if (file.exists()) { // 音频文件存在，直接播放
				try {
					MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + tagData.talkid + ".amr");
					MediaPlayerManager.getPlayer().prepare();
					startPlayback();
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e1) {
					e1.printStackTrace();
					// isplay is still true at this point, so this recursive call takes the stop
					// branch.
					togglePlayback();
				}
			} else {
				try {
					// The download runs asynchronously. Each callback checks isplay before
					// toggling: if the user has already stopped the tag, togglePlayback would flip
					// it back to playing.
					AudioDownloader.loadAudio(tagData, new AudioDownloader.AudioDownloadListener() {
						@Override
						public void onDownloadSuccess(String tempPath) {
							try {
								MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + tagData.talkid + ".amr");
								MediaPlayerManager.getPlayer().prepare();
								startPlayback();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								if (tagData.isplay) {
									AudioDetailTagView.this.togglePlayback();
								}
							} catch (SecurityException e) {
								e.printStackTrace();
								if (tagData.isplay) {
									AudioDetailTagView.this.togglePlayback();
								}
							} catch (IllegalStateException e) {
								e.printStackTrace();
								if (tagData.isplay) {
									AudioDetailTagView.this.togglePlayback();
								}
							} catch (IOException e) {
								e.printStackTrace();
								if (tagData.isplay) {
									AudioDetailTagView.this.togglePlayback();
								}
							}
						}

						@Override
						public void onDownloadFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
							// If the download fails but the network is up, the audio is streamed
							// straight from the remote url.
							if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) { // 判断网络连接状态
								try {
									MediaPlayerManager.getPlayer().setDataSource(tagData.url); // 直接播放网络地址
									MediaPlayerManager.getPlayer().prepare();
									startPlayback();
								} catch (Exception e) {
									e.printStackTrace();
									if (tagData.isplay) {
										AudioDetailTagView.this.togglePlayback();
									}
								}
							} else {
								Toaster.showToast("网络不通畅，请检查网络连接");
								if (tagData.isplay) {
									AudioDetailTagView.this.togglePlayback();
								}
							}
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * The completion listener is attached after start. On completion it resets this tag's dot
	 * animation, clears isplay so the next click plays again, and releases the shared player.
	 */
	private void startPlayback() {
		MediaPlayerManager.getPlayer().start();
		MediaPlayerManager.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("mediaPlayer", "setOnCompletionListener");
				AnimationDrawableManager.getInstance().stopAnimation();
				stopPlayer(); // 播放完毕后停止
				switch (side) {
				case Left:
					AnimationDrawableManager.getInstance().stopAnimation();
					leftDot.setImageResource(R.anim.audio_dot_anim);
					leftDotAnimation = (AnimationDrawable) leftDot.getDrawable();
					leftDotAnimation.start();
					break;
				case Right:
					AnimationDrawableManager.getInstance().stopAnimation();
					rightDot.setImageResource(R.anim.audio_dot_anim);
					rightDotAnimation = (AnimationDrawable) rightDot.getDrawable();
					rightDotAnimation.start();
					break;
				}
				tagData.isplay = false;
				try {
					MediaPlayerManager.release();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public void setOnViewClickListener(OnTagClickListener listener) {
		this.viewClickListener = listener;
	}

	/**
	 * Releases the player that all tags share, whichever tag it is currently playing for.
	 */
	public void stopPlayer() {
		MediaPlayerManager.release();
	}
}
