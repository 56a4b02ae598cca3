/*
 * Puts a page's full-screen video in place of the normal layout and reverses that when the page
 * leaves full screen. The WebView calls onShowCustomView and onHideCustomView in pairs. videoView
 * and videoCallback hold the one video being shown, and null videoView means nothing is in full
 * screen. Each switch swaps visibility between nonVideoLayout and videoLayout and then tells the
 * optional listener the new state.
 */
package com.app.meiyuan.widgets.videowebview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full screen video in videoLayout in place of nonVideoLayout, and tells the
 * listener when full screen starts and ends.
 */
public class VideoWebChromeClient extends WebChromeClient {

	public interface FullscreenListener {
		void onToggleFullscreen(boolean fullscreen);
	}

	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private final View loadingView;
	private View videoView;
	private CustomViewCallback videoCallback;
	private FullscreenListener fullscreenListener;

	public VideoWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
			VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setFullscreenListener(FullscreenListener listener) {
		fullscreenListener = listener;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second full-screen request while a video is up is declined at once through its own
		// callback, so the fields keep describing the first video.
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoCallback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (fullscreenListener != null) {
			fullscreenListener.onToggleFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with nothing shown returns here, so the layouts are not toggled and the listener
		// never hears false without an earlier true.
		if (videoView == null) {
			return;
		}
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);
		videoView = null;
		if (videoCallback != null) {
			// The WebView's callback is told once and then dropped, so a later hide cannot call it
			// again.
			videoCallback.onCustomViewHidden();
			videoCallback = null;
		}
		if (fullscreenListener != null) {
			fullscreenListener.onToggleFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// A null loadingView falls back to the WebView's default progress view.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}
}
