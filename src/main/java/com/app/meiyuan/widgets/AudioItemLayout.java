/*
 * A chat-bubble view that plays one voice clip when tapped and stops it when tapped again, with
 * its width set from the clip length. The caller supplies the talk id and url through setTalkInfo,
 * and the length through setSeconds or setSecondsVisible, both of which also resize the view.
 * onClick plays a cached .amr file named after the talk id when one exists. Otherwise it downloads
 * the clip and plays the downloaded copy, and streams the url if the download fails while a
 * network is available. Playback uses the shared player from MediaPlayerManager and the shared
 * animation from AnimationDrawableManager, and isPlaying decides what the next click does.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class AudioItemLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Called on each click that starts playback, before the clip is loaded; onClick ignores the
     * returned view.
     */
    public interface OnItemClickListener {
        AudioItemLayout onItemClick(AudioItemLayout vi);
    }

    /**
     * onPlayStart fires once the player has started; onPlayStop fires only from the completion
     * listener, not when a tap stops playback early.
     */
    public interface OnPlayingListener {
        void onPlayStart();

        void onPlayStop();
    }

    /**
     * 当前音频点击时回调接口
     */
    private OnItemClickListener itemClickListener;
    //播放动画
    private ImageView iconView;
    private TextView timeView;
    private int itemHeight;
    private int maxWidth;
    private int midWidth;
    private int minWidth;
    private int seconds;
    private int bgResId = R.drawable.sq_qipao;//默认背景氭泡
    private String talkId;
    private String audioUrl;
    private int maxSeconds = 60; // 音频最大时长
    private int midSeconds = 30; // 音频平均时长
    private int minSeconds = 1;  // 音频最小时长
    private AnimationDrawable animation;
    public OnPlayingListener playingListener;
    /**
     * 标识音频当前是否正被播放
     */
    public boolean isPlaying;

    public void setOnAudioItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;

    }

    /**
     * Both values are read only on click: talkid names the cached file, and url is the download
     * and streaming source.
     */
    public void setTalkInfo(String talkid, String url) {
        this.talkId = talkid;
        this.audioUrl = url;
    }

    public AudioItemLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the child views and registers the view as its own click
     * listener, so the sizing setters and onClick depend on it, as when the view is declared in
     * XML.
     */
    public AudioItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setOnClickListener(this);
    }

    public AudioItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * visible is a View visibility constant, and the text gets a ″ suffix, so 12 shows as 12″.
     */
    public void setSecondsVisible(int second, int visible) {
        this.seconds = second;
        timeView.setVisibility(visible);
        timeView.setText(second + "″");
        updateLayoutSize();
    }

    public void setSeconds(int second) {
        this.seconds = second;
        timeView.setVisibility(GONE);
        updateLayoutSize();
    }

    /**
     * Width rises linearly from minWidth at 1 second to midWidth at 30 seconds, then towards
     * maxWidth over the next 30; height is fixed. The per-second step is divided before it is
     * multiplied, so it is truncated: with widths of 60, 150 and 240 px the step is 90 / 30 = 3,
     * giving 90 px for 10 seconds and 195 px for 45. A length of 0 or less leaves the width at 0,
     * and lengths above 60 grow past maxWidth.
     */
    private void updateLayoutSize() {
        minWidth = getResources().getDimensionPixelSize(R.dimen.audio_item_mix_lenth);
        midWidth = getResources().getDimensionPixelSize(R.dimen.audio_item_middle_lenth);
        maxWidth = getResources().getDimensionPixelSize(R.dimen.audio_item_max_lenth2);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.audio_item_hight);
        int WIDTH = 0;
        int HIGHT = 0;
        if (seconds == minSeconds) {
            WIDTH = minWidth;
        } else if (seconds > minSeconds && seconds <= midSeconds) {
            WIDTH = minWidth + (midWidth - minWidth) / midSeconds * seconds;
        } else if (seconds > midSeconds) {
            WIDTH = midWidth + (maxWidth - midWidth) / midSeconds * (seconds - midSeconds);
        }
        HIGHT = itemHeight;
        // Params are replaced only under a LinearLayout or RelativeLayout parent; under any other
        // parent, or none yet, the computed size is not applied.
        if (getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.width = WIDTH;
            ll.height = HIGHT;
            this.setLayoutParams(ll);

        }
        if (getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(WIDTH, HIGHT);
            this.setLayoutParams(rl);
        }

    }

    /**
     * Inflates into this view itself, so view is this and the bubble background lands on this
     * layout. The animation rests stopped until startPlayback shows it.
     */
    public void initView() {
        final View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_audio_item_left, this);
        iconView = (ImageView) view.findViewById(R.id.iv_audio_item);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        iconView.setImageResource(R.anim.audio_zong_anim);
        animation = (AnimationDrawable) iconView.getDrawable();
        animation.stop();
        view.setBackgroundResource(bgResId);
    }

    public void setOnPlayingListener(OnPlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    public void setBackgroundResourceid(int drwableid) {
        this.bgResId = drwableid;
        this.setBackgroundResource(drwableid);
    }

    /**
     * Every tap starts by calling MediaPlayerManager.release(). A tap while idle marks the item
     * playing and then loads the cache, a download or the url; a tap while playing stops the
     * animation and releases the player.
     */
    @Override
    public void onClick(View v) {
        MediaPlayerManager.release();
        if (!isPlaying) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((AudioItemLayout) v);
            }
            // Set before loading, so a second tap during a slow download takes the stop branch.
            isPlaying = true;
            if (new File(FileUtils.getAudioDir() + talkId + ".amr").exists()) {//如果本地有缓存，就直接播放
                try {
                    MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + talkId + ".amr");
                    MediaPlayerManager.getPlayer().prepare();
                    startPlayback();
                } catch (IllegalArgumentException | SecurityException
                        | IllegalStateException | IOException e) {
                    e.printStackTrace();
                    isPlaying = false;
                }
            } else {
                Pointcmt.Data point = new Pointcmt.Data();
                point.duration = seconds + "";
                point.url = audioUrl;
                point.talkid = talkId;
                try {
                    AudioDownloader.loadAudio(point, new AudioDownloader.AudioDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String tempPath) {
                            try {
                                MediaPlayerManager.getPlayer().setDataSource(tempPath);
                                MediaPlayerManager.getPlayer().prepare();
                                startPlayback();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                isPlaying = false;
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                isPlaying = false;
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                isPlaying = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                isPlaying = false;
                            }
                        }

                        // The raw url goes straight to the player only when a network is
                        // available; otherwise a toast is shown and the item returns to idle.
                        @Override
                        public void onDownloadFailure(int statusCode,
                                                      Header[] headers,
                                                      byte[] responseBody,
                                                      Throwable error) {
                            if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                                try {
                                    MediaPlayerManager.getPlayer().setDataSource(audioUrl);
                                    MediaPlayerManager.getPlayer().prepare();
                                    startPlayback();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isPlaying = false;
                                }
                            } else {
                                Toaster.showToast("网络不通畅，请检查网络连接");
                                isPlaying = false;
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlaying = false;
                }
            }
        } else {
            AnimationDrawableManager.getInstance().stopAnimation();
            MediaPlayerManager.release();
            isPlaying = false;
        }
    }

    /**
     * Used by all three load paths after prepare() has returned; the player is started before the
     * completion listener is attached.
     */
    private void startPlayback() {
        AnimationDrawableManager.getInstance().showAnimation(animation);
        MediaPlayerManager.getPlayer().start();
        if (playingListener != null) {
            playingListener.onPlayStart();

        }
        MediaPlayerManager.getPlayer().setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    // At the natural end of the clip it resets the flag, releases the player and
                    // stops the animation, then reports onPlayStop even if those steps threw.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("mediaPlayer", "setOnCompletionListener");
                        try {
                            isPlaying = false;
                            MediaPlayerManager.release();
                            AnimationDrawableManager.getInstance().stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (playingListener != null) {
                            playingListener.onPlayStop();
                        }
                    }

                }
        );
    }
}
