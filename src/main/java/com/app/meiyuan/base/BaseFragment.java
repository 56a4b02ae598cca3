/*
 * Releases media playback and stops drawable animations on both pause and stop, the same cleanup
 * BaseActivity does, so neither continues once the fragment leaves the foreground.
 */
package com.app.meiyuan.base;

import android.support.v4.app.Fragment;

import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.MediaPlayerManager;

public class BaseFragment  extends Fragment {

    @Override
    public void onStop() {
        MediaPlayerManager.release();
        AnimationDrawableManager.getInstance().stopAnimation();
        super.onStop();
    }

    @Override
    public void onPause() {
        MediaPlayerManager.release();
        AnimationDrawableManager.getInstance().stopAnimation();
        super.onPause();
    }
}
