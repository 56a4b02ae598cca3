/*
 * Hold-to-talk button: a press starts the AudioRecorder and a full-screen dialog, sliding up past
 * a threshold marks the take for cancellation, and release stops it and either deletes the file or
 * reports it through RecordListener. Each press starts a background thread that polls every 100
 * ms, advancing recordTime and reading the volume, and posts message codes to the handler. The
 * handler updates the view on the button's thread: 1 redraws the volume icon, 2 shows the
 * time-limit text, 3 aborts when the output file is still empty. The state field is shared by both
 * threads and ends the poll loop once it leaves STATE_RECORDING. Without setAudioRecord, presses
 * start nothing.
 */
package com.app.meiyuan.audio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.Toaster;

import java.io.File;
import java.io.FileInputStream;

/**
 * 录音按钮
 *
 */
public class RecordButton extends Button {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_CANCELLED = 2;
    private int state = STATE_IDLE;
    /**
     * Seconds recorded so far, advanced 0.1 per 100 ms poll; compared with 1 on release and with
     * maxTime in the poll loop.
     */
    private float recordTime = 0;
    private double volume = 0;
    /**
     * Set while the finger is slid up to cancel; while set, the poll skips volume reads and the
     * file check, and release deletes the file.
     */
    private boolean cancelled = false;
    private float touchStartY;
    private Dialog dialog;
    private AudioRecorder recorder;
    private Thread recordThread;
    private RecordListener recordListener;
    private Context context;
    private ImageView dialogImage;
    private TextView dialogText;
    private String hintText = "向上滑动可取消录音";
    private String releaseCancelText = "松开 取消";
    private String releaseEndText = "松开 结束";
    private String normalText = "按住 说话";
    private boolean touch_able = true;
    /**
     * Static, so setMaxTime changes the limit for every RecordButton in the process.
     */
    private static int maxTime = 60;

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordButton(Context context) {
        super(context);
        initView(context);
    }

    public boolean isTouchAble() {
        return touch_able;
    }

    public void setTouch_able(boolean touch_able) {
        this.touch_able = touch_able;
    }

    public void initView(Context context) {
        this.context = context;
        setTextColor(getResources().getColor(R.color.color_black_aaaaaa));
        setText("按住 说话");
    }

    public void setAudioRecord(AudioRecorder record) {
        recorder = record;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /**
     * flag 0 shows the current hint, 1 the release-to-cancel prompt, 2 the time-limit text; the
     * dialog and its views are inflated on first use and then reused.
     */
    private void showDialog(int flag) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.dialog_record);
            dialogImage = (ImageView) dialog.findViewById(R.id.record_dialog_img);
            dialogText = (TextView) dialog.findViewById(R.id.record_dialog_txt);
        }
        switch (flag) {
            case 1:
                dialogText.setText("松开手指可取消录音");
                setText(releaseCancelText);
                break;
            case 2:
                // Overwrites hintText, so later flag 0 calls keep showing the limit message until
                // the next press resets it.
                hintText = maxTime + "秒录音结束";
                dialogText.setText(hintText);
                setText(releaseEndText);
                break;
            default:
                dialogText.setText(hintText);
                setText(releaseEndText);
                break;
        }
        dialogText.setTextSize(14);
        dialog.show();
    }

    private void showToast(String toastText) {
        Toaster.showToast(toastText);
    }

    private void startRecordThread() {
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    /**
     * Maps the latest amplitude to one of seven icons, e.g. 1500 falls in the 1000 to 2000 band
     * and selects size 3; a value matching no band leaves the icon unchanged.
     */
    private void updateVoiceIcon() {
        if (volume < 600.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_1);
        } else if (volume > 600.0 && volume < 1000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_2);
        } else if (volume > 1000.0 && volume < 2000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_3);
        } else if (volume > 2000.0 && volume < 3000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_4);
        } else if (volume > 3000.0 && volume < 4000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_5);
        } else if (volume > 4000.0 && volume < 5000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_6);
        } else if (volume > 5000.0 && volume < 8000.0) {
            dialogImage.setImageResource(R.drawable.ic_voice_size_7);
        }
    }

    public void setMaxTime(int time) {
        maxTime = time;
    }

    public int getMaxTime() {
        return maxTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touch_able) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AnimationDrawableManager.getInstance().stopAnimation();
                    MediaPlayerManager.release();
                    if (state != STATE_RECORDING) {
                        cancelled = false;
                        Log.e("MotionEvent", "ACTION_DOWN");
                        // Restores the default hint, which an earlier time-limit dialog may have
                        // replaced.
                        hintText = "向上滑动可取消录音";
                        touchStartY = event.getY();
                        if (recorder != null) {
                            // prepare creates the recorder and file name that start and the poll
                            // thread then use; state is set before the thread starts so its loop
                            // condition holds on entry.
                            recorder.prepare();
                            recorder.start();
                            state = STATE_RECORDING;
                            showDialog(0);
                            startRecordThread();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == STATE_RECORDING) {
                        Log.e("MotionEvent", "ACTION_MOVE");
                        float moveY = event.getY();
                        // Distances are pixels up from the press point: starting at y 500, moving
                        // to 250 (250 up) cancels and moving back to 490 (10 up) restores; between
                        // 20 and 200 up the previous choice stands.
                        if (touchStartY - moveY > 200) {
                            cancelled = true;
                            showDialog(1);
                        }
                        if (touchStartY - moveY < 20) {
                            cancelled = false;
                            showDialog(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == STATE_RECORDING) {
                        // state changes first so the polling loop ends on its next check.
                        state = STATE_IDLE;
                        setText(normalText);
                        if (this.dialog != null && this.dialog.isShowing())
                            this.dialog.dismiss();
                        // After the time limit the poll thread has already stopped the recorder;
                        // with AmrRecorder this second stop does nothing, and since recordTime is
                        // then at least 1 the finish is still reported.
                        recorder.stop();
                        recordThread.interrupt();
                        volume = 0;
                        if (cancelled) {
                            recorder.deleteFile();
                        } else {
                            // A release before ten polls, about one second, counts as too short
                            // and the file is deleted.
                            if (recordTime < 1) {
                                showToast("时间太短  录音失败");
                                recorder.deleteFile();
                            } else if (recordListener != null) {
                                recordListener.onRecordFinish();
                            }
                        }
                        cancelled = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (state == STATE_RECORDING) {
                        state = STATE_IDLE;
                        setText(normalText);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        recorder.stop();
                        recordThread.interrupt();
                        volume = 0;
                        recorder.deleteFile();
                        cancelled = false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else
            return false;
    }

    public void setBtnPressText(String text) {
        releaseCancelText = text;
        releaseEndText = text;
    }

    public void setBtnUpText(String text) {
        normalText = text;
    }

    /**
     * Runs on the background thread and exits when state leaves STATE_RECORDING, when recordTime
     * reaches maxTime, or when the output file is still empty after a poll. With maxTime 60 the
     * limit is hit after about 600 polls; the loop then stops the recorder and posts message 2 but
     * leaves state as recording, so the user's release still finishes the take.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            recordTime = 0;
            while (state == STATE_RECORDING) {
                if (recordTime >= maxTime) {
                    recorder.stop();
                    recordThread.interrupt();
                    handler.sendEmptyMessage(2);
                    break;
                }
                try {
                    // An interrupt during the sleep is caught without advancing recordTime, and
                    // the loop goes back to checking state.
                    Thread.sleep(100);
                    recordTime += 0.1;
                    if (!cancelled) {
                        volume = recorder.getVolume();
                        try {
                            // A file still empty after recording has started is taken as missing
                            // microphone permission, as message 3 handles it.
                            if (getFileSize(recorder.getOutputFile()) != 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(3); // 没有录音权限
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateVoiceIcon();
                    break;
                case 2:
                    // Clears any slide-to-cancel so the release after the limit keeps the
                    // recording.
                    cancelled = false;
                    showDialog(2);
                    break;
                case 3:// 没有录音权限
                    // With state set to idle, the user's later release finds nothing to stop or
                    // delete.
                    state = STATE_IDLE;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showToast("没有录音权限，请前往权限管理中允许");
                    setText(normalText);
                    recorder.stop();
                    recordThread.interrupt();
                    volume = 0;
                    recorder.deleteFile();
                    cancelled = true;
                    recordThread.interrupt();
                    break;
            }
        }
    };

    public interface RecordListener {
        public void onRecordFinish();
    }

    /**
     * Reads the size through FileInputStream.available(), which for a local file gives the
     * remaining bytes; a missing file yields 0 and is logged.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }
}
