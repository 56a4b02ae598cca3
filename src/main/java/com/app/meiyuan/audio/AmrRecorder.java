/*
 * Records microphone audio as raw AMR narrow-band into a timestamp-named file in the audio
 * directory, behind the AudioRecorder contract. prepare builds a fresh MediaRecorder and picks the
 * file name, start prepares and starts it, and stop stops and releases it. Because stop drops the
 * recorder, a new prepare is needed before each start. The recording flag makes a repeated start
 * or stop do nothing, and getVolume returns 0 while no recording is active. deleteFile and
 * getOutputFile rebuild the path from the name chosen by the last prepare.
 */
package com.app.meiyuan.audio;

import android.media.MediaRecorder;
import android.util.Log;

import com.app.meiyuan.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * amr录音
 *
 */
public class AmrRecorder implements AudioRecorder {
    private MediaRecorder recorder;
    private boolean recording = false;
    private String fileName;

    @Override
    public void prepare() {
        // mkdir creates only the last path segment, so the parent directory has to exist already.
        File file = new File(FileUtils.getAudioDir());
        if (!file.exists()) {
            file.mkdir();
        }

        fileName = createFileName();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(FileUtils.getAudioDir() + fileName + ".amr");
    }

    private String createFileName() {
        // Names have one-second resolution, so two prepare calls within the same second point at
        // the same file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = formatter.format(curDate);
        return dateString;

    }

    @Override
    public void start() {
        if (!recording) {
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("IllegalStateException", e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOException", e.toString());
            } catch (Exception e) {

            }
            recording = true;
        }
    }

    @Override
    public void stop() {
        Log.e("stop", "stop");
        if (recording) {
            try {
                // If stop throws, the recorder is still released and recording is cleared.
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                }
            } catch (Exception e) {
            }
            recording = false;
            recorder = null;
        }
    }

    @Override
    public void deleteFile() {
        File file = new File(FileUtils.getAudioDir() + fileName
                + ".amr");
        file.delete();
    }

    @Override
    public double getVolume() {
        double volume = 0;
        if (!recording)
            return volume;
        else {
            if (recorder != null) {
                try {
                    // getMaxAmplitude reports the peak since the previous call, so each poll gives
                    // the loudest sample of the interval since the last one.
                    volume = recorder.getMaxAmplitude();
                    Log.e("recorder.getMaxAmplitude()", volume + "");
                } catch (Exception e) {
                    volume = 0;
                }
            } else {
                volume = 0;
            }
            return volume;
        }
    }

    @Override
    public File getOutputFile() {
        File file = new File(FileUtils.getAudioDir() + fileName
                + ".amr");
        return file;
    }
}
