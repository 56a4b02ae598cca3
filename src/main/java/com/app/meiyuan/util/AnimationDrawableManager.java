/*
 * Keeps at most one playing AnimationDrawable, plus an optional container and icon, in static
 * fields, so every caller sees the same state whether it uses getInstance or the public
 * constructor. Each show method first calls stopAnimation. That stops the previous drawable,
 * rewinds it to frame 0, hides the previous container and sets the previous icon to a started
 * audio_dot_anim animation. The new drawable is then stored and started.
 */
package com.app.meiyuan.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.meiyuan.R;

/**
 * 单例管理器,管理一个AnimationDrawable的
 * 动画的开始和结束
 */
public class AnimationDrawableManager {
	
	private static AnimationDrawableManager instance;
	/**
	 * Static, so stopAnimation called through any instance stops a drawable started through
	 * another.
	 */
	private static AnimationDrawable drawable;
	private static ViewGroup container;
	private static ImageView imageView;

	public AnimationDrawableManager() {
		
	}
	
	public static AnimationDrawableManager getInstance() {
		if(instance == null) {
			instance = new AnimationDrawableManager();
		}
		return instance;
	}

	/**
	 * 开启一个动画
	 * @param anim 要播放的动画
	 * @return AnimationDrawable 
	 */
	public AnimationDrawable showAnimation(AnimationDrawable anim) {
		// showAnimation does not reset container or imageView, so a target left by an earlier
		// showAnimationIn is hidden and re-iconed again here and on the next stop.
		stopAnimation();
		
		drawable = anim;
		if (drawable != null) {
			drawable.start();
		}
		return drawable;
	}
	
    /**
     * 在一个View中开启一个动画
     * @param anim 要播放的动画
     * @param mViewGroup 播放动画的视图
     * @param mImageView 播放动画时显示的图标
     * @return AnimationDrawable
     */
 	public AnimationDrawable showAnimationIn(AnimationDrawable anim, ViewGroup mViewGroup,ImageView mImageView) {
 		stopAnimation();
 		
 		drawable = anim;
     	container = mViewGroup;
     	imageView = mImageView;
     	
 		if (drawable != null) {
 			drawable.start();
 		}
 		if(container!=null){
 			container.setVisibility(View.VISIBLE);
 		}
 		if(imageView!=null){
 			imageView.setImageResource(R.drawable.tag_off);
 		}
 		
 		return drawable;
	}

	/**
	 * 结束一个动画
	 * @return 停止后的AnimationDrawable 
	 */
	public AnimationDrawable stopAnimation() {
		if (drawable != null) {
			//停止动画
			drawable.stop();
			//恢复到第一帧
			drawable.selectDrawable(0);
		}
		if(container!=null){
			container.setVisibility(View.INVISIBLE);
		}
		if(imageView!=null){
			// The cast assumes R.anim.audio_dot_anim inflates to an AnimationDrawable; any other
			// drawable type makes this line throw ClassCastException.
			imageView.setImageResource(R.anim.audio_dot_anim);
			((AnimationDrawable)imageView.getDrawable()).start();
		}
		return drawable;
	}

}
