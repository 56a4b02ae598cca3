/*
 * Shares a title, text, link and image to WeChat, WeChat Moments, QQ and Sina Weibo through the
 * com.umeng.socialize SDK, and opens ShareActivity with those values as extras. initSdk must run
 * before any shareTo method, because it creates socialService and postListener and configures the
 * platform handlers. Each shareTo method builds its platform's content object and passes it to
 * socialService. It then makes a second call with the context, the platform constant and
 * postListener.
 */
package com.app.meiyuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.meiyuan.ui.ShareActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.b_2;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 社会化分享
 */
public class ShareHelper {

	private String shareTid = null; // 当前要带过去的tid ;

	/**
	 * 单例实例
	 */
	private static ShareHelper instance = null;

	/**
	 * Null until initSdk runs; every shareTo method dereferences it directly.
	 */
	public UMSocialService socialService;

	SocializeListeners.SnsPostListener postListener;

	/**
	 * 单例获取对象实例
	 * 
	 * @return
	 */
	public static ShareHelper getInstance() {

		if (instance == null) {
			instance = new ShareHelper();
		}

		return instance;
	}

	/**
	 * 启动分享一个Activity
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param sname
	 * @param url
	 * @param shareImg
	 * @param tid
	 */
	public void startShareActivity(Activity context, String title, String content, String sname,
			String url, String shareImg, String tid) {

		this.shareTid = tid; // 保存当前页面的tid;
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("username", sname);
		intent.putExtra("content", content);
		intent.putExtra("shareImg", shareImg);
		// A null url becomes an empty string; the other extras are passed as given, null included.
		intent.putExtra("url", url == null ? "" : url);

		intent.setClass(context, ShareActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 初始化分享服务和各平台
	 * 
	 * @param activity
	 */
	public void initSdk(Activity activity) {
		// LoginHelper passes a different string, com.umeng.login, at the same point.
		socialService = b_2.a("com.umeng.share");

		// Both callbacks are empty, so share results are not reported to callers.
		postListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void a() {
			}

			@Override
			public void a(com.umeng.socialize.bean.i arg0, int arg1, com.umeng.socialize.bean.o arg2) {
			}
		};

		// 设置平台 ;
		initPlatforms(activity);
	}

	/**
	 * 手动初始化平台;
	 * 
	 * @param activity
	 */
	private void initPlatforms(Activity activity) {
		// 配置qq平台信息 .
		com.umeng.socialize.sso.h qqSsoHandler = new com.umeng.socialize.sso.h(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.e();

		// 配置 微信 ;
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.e();

		// Built with the same arguments as wxHandler; it differs only by the d(true) call before
		// e().
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 微信朋友圈
		wxCircleHandler.d(true);
		wxCircleHandler.e();

		socialService.c().a(new com.umeng.socialize.sso.e());
	}

	/**
	 * 分享到微信
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param url
	 * @param shareImg
	 */
	public void shareToWeixin(Context context, String title, String content, String url, String shareImg) {
		com.umeng.socialize.weixin.b.b weixinContent = new com.umeng.socialize.weixin.b.b();
		weixinContent.e(content);
		weixinContent.b(title);
		weixinContent.c(url);
		weixinContent.a(new com.umeng.socialize.media.v(context, shareImg));

		socialService.a(weixinContent);
		socialService.a(context, com.umeng.socialize.bean.i.WEIXIN, postListener);
	}

	/**
	 * 分享到朋友圈
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param url
	 * @param shareImg
	 */
	public void shareToWeixinCircle(Context context, String title, String content, String url, String shareImg) {
		com.umeng.socialize.weixin.b.a_2 circleMedia = new com.umeng.socialize.weixin.b.a_2();
		circleMedia.e(content);
		circleMedia.b(title);
		circleMedia.a(new com.umeng.socialize.media.v(context, shareImg)); // 图片
		circleMedia.c(url); // 跳转的地址

		socialService.a(circleMedia);
		socialService.a(context, com.umeng.socialize.bean.i.WEIXIN_CIRCLE, postListener);
	}

	/**
	 * 分享到QQ
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param url
	 * @param shareImg
	 */
	public void shareToQq(Context context, String title, String content, String url, String shareImg) {
		com.umeng.socialize.media.h qqShareContent = new com.umeng.socialize.media.h();
		// Null or empty content becomes a single space for QQ and Sina; the WeChat and Moments
		// methods pass content as given.
		qqShareContent.e(TextUtils.isEmpty(content) ? " " : content);
		qqShareContent.b(title);
		qqShareContent.c(url);
		qqShareContent.a(new com.umeng.socialize.media.v(context, shareImg));

		socialService.a(qqShareContent);
		socialService.a(context, com.umeng.socialize.bean.i.QQ, postListener);
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param url
	 * @param shareImg
	 */
	public void shareToSina(Context context, String title, String content, String url, String shareImg) {
		// 设置分享内容
		com.umeng.socialize.media.m sinaShareContent = new com.umeng.socialize.media.m();

		sinaShareContent.b(title);
		sinaShareContent.c(url);
		// The url is appended with no separator. Content "Nice work" and url "X" give "Nice
		// workX", and a null url appends the text "null".
		sinaShareContent.e(
				(TextUtils.isEmpty(content) ? " " : content) + url);
		sinaShareContent.a(new com.umeng.socialize.media.v(context, shareImg));

		socialService.a(sinaShareContent);
		socialService.a(context, com.umeng.socialize.bean.i.SINA, postListener);
	}
}
