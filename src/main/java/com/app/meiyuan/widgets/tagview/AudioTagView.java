/*
 * Shows one recorded-audio tag as a bubble that switches between a left and a right layout, and
 * plays the clip attached to it. The three-argument constructor inflates the children and resets
 * the shared player. setAudioUploadObject must then supply the Pointcmt, because onLayout writes
 * the tag's anchor coordinates into it on every layout pass and picks the side from the view's
 * position. togglePlayback either starts or stops playback. To start, it plays a cached file named
 * after the talk id, or else downloads the clip, and if the download fails while the network is up
 * it streams the URL. Playback state lives in the playing flag and in the static
 * MediaPlayerManager and AnimationDrawableManager calls that every instance makes.
 */
package com.app.meiyuan.widgets.tagview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class AudioTagView extends RelativeLayout {


    public int tagType;
    public int tagIndex;
    /**
     * Notified from the completion handler that startPlayback installs; it may stay null, in which
     * case completion is silent.
     */
    public PlayingListener playingListener;
    public enum AudioTagDirection {
        Left,
        Right
    }

    public interface PlayingListener {
        /**
         * 音频播放完成
         */
        void onPlaybackCompleted();

        /**
         * 获取音频播放强度
         *
         * @param amplitudeDb 播放音频强度
         */
        void onAmplitude(double amplitudeDb);
    }

    /**
     * Set by the first togglePlayback and cleared on completion, on abort or by a second
     * togglePlayback, which stops instead of starting while this is true.
     */
    boolean playing;

    private DeleteListener deleteListener;
    /**
     * Initial side only; onLayout recomputes it from the view's position on every layout pass.
     */
    private AudioTagDirection direction = AudioTagDirection.Left;
    private Context context;
    private TextView rightTimeText;
    private TextView leftTimeText;
    private ImageView rightDeleteIcon;
    private ImageView leftDeleteIcon;
    private RelativeLayout rightContainer;
    private RelativeLayout leftContainer;
    private ImageView rightVoiceIcon;
    private ImageView leftVoiceIcon;
    /**
     * Frame animations taken from the two voice icons; togglePlayback hands the one for the
     * current side to AnimationDrawableManager.
     */
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    /**
     * Data behind this tag, set by setAudioUploadObject; onLayout, updateDurationText and
     * togglePlayback all dereference it, so it must be set before any of them runs.
     */
    private Pointcmt pointcmt;

    public AudioTagView(Context context) {
        super(context);
    }

    public AudioTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioTagView(Context context, AudioTagDirection direction, boolean issetOnClickListener) {
        super(context);
        // context is stored before initViews because the inflater is built from it.
        this.context = context;
        this.direction = direction;
        resetPlayer();
        initViews();

    }

    public AudioTagDirection getDirection() {
        return direction;
    }

    public void setOnPlayingListener(PlayingListener onPlayingListener) {
        playingListener = onPlayingListener;
    }

    private void initViews() {
        // One layout holds both the left and the right variant; updateVisibility later hides the
        // one not in use.
        LayoutInflater.from(context).inflate(R.layout.item_audio_tag_left, this, true);
        rightTimeText = (TextView) findViewById(R.id.tv_tag_audio_right);
        leftTimeText = (TextView) findViewById(R.id.tv_tag_audio_left);
        rightDeleteIcon = (ImageView) findViewById(R.id.iv_audio_tag_right_del);
        leftDeleteIcon = (ImageView) findViewById(R.id.iv_audio_tag_left_del);
        rightContainer = (RelativeLayout) findViewById(R.id.rl_tag_audio_right);
        leftContainer = (RelativeLayout) findViewById(R.id.rl_tag_audio_left);
        rightVoiceIcon = (ImageView) findViewById(R.id.iv_tag_audio_right);
        leftVoiceIcon = (ImageView) findViewById(R.id.iv_tag_audio_left);
        rightVoiceIcon.setImageResource(R.anim.yuyin_voice_anim);
        leftVoiceIcon.setImageResource(R.anim.yuyin_voice_anim);
        // The casts need yuyin_voice_anim, set as each icon's image just above, to be a frame
        // animation; both are stopped so the icons stay still until playback starts.
        leftAnimation = (AnimationDrawable)leftVoiceIcon.getDrawable();
        rightAnimation = (AnimationDrawable)rightVoiceIcon.getDrawable();
        rightAnimation.stop();
        leftAnimation.stop();
        // Both delete icons report this same view, whichever side is visible, and do nothing while
        // no DeleteListener is set.
        leftDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(AudioTagView.this);
                }
            }
        });
        rightDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(AudioTagView.this);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The side comes from comparing the tag's nominal center (left plus half of
        // correction_tag_width) with half the parent width; e.g. with a 1080 px parent and a 100
        // px tag width, left 500 gives center 550 > 540, so the tag becomes Right.
        int halfParentW = (int) (((ViewGroup) this.getParent()).getWidth() * 0.5);
        int center = (int) (left + AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.correction_tag_width) * 0.5);
        if (center <= halfParentW) {
            direction = AudioTagDirection.Left;
            // Left side: the anchor sits a third of correction_delete_img_sise in from the
            // top-left corner, e.g. a 30 px value and left 200 give tagx "210"; the coordinates
            // are stored as strings.
            pointcmt.data.location.tagx = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.correction_delete_img_sise) / 3 + left + "";
            pointcmt.data.location.tagy = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.correction_delete_img_sise) / 3 + top + "";
        } else {
            direction = AudioTagDirection.Right;
            // Right side: x counts back from the right edge by a third of
            // correction_delete_img_sise plus half of detil_tag_dot_size, and y adds half the dot
            // size below the left-side value.
            pointcmt.data.location.tagx = right - AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.correction_delete_img_sise) / 3 - AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.detil_tag_dot_size) / 2 + "";
            pointcmt.data.location.tagy = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.correction_delete_img_sise) / 3 + top + AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.detil_tag_dot_size) / 2 + "";
        }
        // Runs on every layout pass so the visible container always follows the side just
        // computed.
        updateVisibility();
    }

    private void updateVisibility() {
        switch (direction) {
            case Left:
                rightContainer.setVisibility(View.GONE);
                leftContainer.setVisibility(View.VISIBLE);
                break;
            case Right:
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 标签状态
     */
    public void setTagEditStatusChange(boolean isedit) {
        // Edit mode shows both delete icons, but only the one inside the visible container can be
        // seen.
        if (isedit) {
            leftDeleteIcon.setVisibility(View.VISIBLE);
            rightDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            leftDeleteIcon.setVisibility(View.GONE);
            rightDeleteIcon.setVisibility(View.GONE);

        }
    }

    public static int getViewHeight() {
        return 0;
    }

    public static int getViewWidth() {
        return 0;
    }


    /**
     * 上传的声音
     *
     * @param object 声音对象
     */
    public void setAudioUploadObject(Pointcmt object) {
        // Keeping the object as the view tag lets code that holds only the View get the data back
        // through getTag.
        this.pointcmt = object;
        updateDurationText();
        this.setTag(pointcmt);
    }

    /**
     * 更新录音的时间
     */
    public void updateDurationText() {
        // Both labels get the same text, since either container may become the visible one after
        // the next layout.
        rightTimeText.setText(pointcmt.data.duration + "\u2033");
        leftTimeText.setText(pointcmt.data.duration + "\u2033");
    }


    /**
     * 重置录音播放器
     */
    private void resetPlayer() {
        // Called from the constructor and before each new clip in togglePlayback, ahead of
        // setDataSource.
        MediaPlayerManager.release();
        MediaPlayerManager.getPlayer();
    }

    @SuppressWarnings("unused")
    public double getAmplitudeDb(byte[] audioData) {
        double sum = 0;
        for (int i = 0; i < audioData.length / 2; i++) {
            double y = (audioData[i * 2] & 0xff) | audioData[i * 2 + 1] << 8;
            sum += y * y;
        }
        double dbAmp = 20d * Math.log10(sum / (double)audioData.length / 2d / 32768d);
        return dbAmp;
    }

    public void stopPlayback() {
        // Releases the player only; unlike abortPlayback it leaves the playing flag and the
        // animation as they are.
        MediaPlayerManager.release();
    }

    /**
     * Shared failure path: stops the animation, releases the player and clears playing, so the
     * next toggle starts afresh.
     */
    private void abortPlayback() {
        AnimationDrawableManager.getInstance().stopAnimation();
        MediaPlayerManager.release();
        playing = false;
    }

    /**
     * 设置标签删除
     */
    public interface DeleteListener {
        void onDeleteClick(AudioTagView v);
    }

    public void setOnTagDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * The first call marks playback as started and carries on below; a call while playing stops
     * the animation, releases the player and returns at once.
     */
    public void togglePlayback() {
        if (!playing) {
         playing = true;
        } else {
            AnimationDrawableManager.getInstance().stopAnimation();
            MediaPlayerManager.release();
            playing = false;
            return;
        }
        // From here the view is starting playback, and the animation on the current side runs
        // while the clip loads, before any audio is ready.
        MediaPlayerManager.release();
        switch (direction) {
            case Left:
                AnimationDrawableManager.getInstance().showAnimation(leftAnimation);
                break;
            case Right:
                AnimationDrawableManager.getInstance().showAnimation(rightAnimation);
                break;
        }
        // Pauses the shared player if it reports playing, then resets it before a new source is
        // set.
        if (MediaPlayerManager.getPlayer() != null && MediaPlayerManager.getPlayer().isPlaying()) {
            MediaPlayerManager.getPlayer().pause();
        }
        resetPlayer();
        // No separator is added between the audio directory and talkid, so the cache path is the
        // two strings joined.
        File file = new File(FileUtils.getAudioDir() + pointcmt.data.talkid);
        if (file.exists()) {
            // Cached file: prepare() blocks until the player is ready, so playback starts on this
            // thread right after it; any setup error aborts.
            try {
                MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + pointcmt.data.talkid);
                MediaPlayerManager.getPlayer().prepare();
                startPlayback();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e1) {
                e1.printStackTrace();
                abortPlayback();
            }
        } else {
            try {
                // Not cached: AudioDownloader fetches the clip and calls back with a temporary
                // path on success or with the HTTP failure details.
                AudioDownloader.loadAudio(pointcmt.data, new AudioDownloader.AudioDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String tempPath) {
                        try {
                            MediaPlayerManager.getPlayer().setDataSource(tempPath);
                            MediaPlayerManager.getPlayer().prepare();
                            startPlayback();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            abortPlayback();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            abortPlayback();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            abortPlayback();
                        } catch (IOException e) {
                            e.printStackTrace();
                            abortPlayback();
                        }
                    }

                    @Override
                    public void onDownloadFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Download failed: with a network, stream straight from pointcmt.data.url;
                        // without one, show a toast and abort.
                        if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                            try {
                                MediaPlayerManager.getPlayer().setDataSource(pointcmt.data.url);
                                MediaPlayerManager.getPlayer().prepare();
                                startPlayback();
                            }catch (Exception e) {
                                e.printStackTrace();
                                abortPlayback();
                            }
                        }else {
                            Toaster.showToast("\u7f51\u7edc\u4e0d\u901a\u7545\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                            abortPlayback();
                        }
                    }
                });
            } catch (Exception e1) {
                // An exception thrown while starting the download is only printed; playing and the
                // animation stay as togglePlayback set them.
                e1.printStackTrace();
            }
        }
    }

    private void startPlayback() {
        // The completion handler releases the player, stops the animation and clears playing, then
        // notifies playingListener even if that cleanup threw.
        MediaPlayerManager.getPlayer().start();
        MediaPlayerManager.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    MediaPlayerManager.release();
                    AnimationDrawableManager.getInstance().stopAnimation();
                    playing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (playingListener != null) {
                    playingListener.onPlaybackCompleted();
                }
            }
        });
    }
}
