/*
 * Lazily holds one shared MediaPlayer on the music stream. getPlayer creates it on first use;
 * release stops, resets and frees it, then clears the field so the next getPlayer builds a new
 * one.
 */
package com.app.meiyuan.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 
 * MediaPlayer的管理类，只持有一个player.
 * 
 */
public class MediaPlayerManager {

    public static MediaPlayer player;

    public static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        return player;
    }

    /**
     * When player is already null, such as after an earlier release, the call does nothing.
     */
    public static void release() {

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }
}
