/*
 * Presents a share sheet that passes a title, text, link and image from the intent extras to
 * ShareHelper for Weixin circle, Weixin, Sina or QQ. Without extras it closes at once with a
 * slide-out animation. A blank title is replaced by one naming the user, and blank content copies
 * the title. hasShareData tells onResume whether the sheet should close.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.util.ShareHelper;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private String shareTitle;
	private String shareContent;
	private String userName;
	private String shareUrl;
	private String shareImage;
	private boolean hasShareData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&cd", "分享");
		setContentView(R.layout.activity_share);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		findViewById(R.id.tv_share_ciclre).setOnClickListener(this);
		findViewById(R.id.tv_share_weixin).setOnClickListener(this);
		findViewById(R.id.tv_share_sina).setOnClickListener(this);
		findViewById(R.id.tv_share_qq).setOnClickListener(this);
		findViewById(R.id.ll_empty).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			shareTitle = bundle.getString("title");
			shareContent = bundle.getString("content");
			userName =  bundle.getString("username");
			shareUrl = bundle.getString("url");
			shareImage = bundle.getString("shareImg");
			
			// A missing title becomes 来自<username>的高清美考素材, so a username A gives 来自A的高清美考素材.
			if(TextUtils.isEmpty(shareTitle)){
				shareTitle = "来自"+userName+"的高清美考素材" +
				(TextUtils.isEmpty(shareTitle)?"":"（"+shareTitle+"）");
			}
			// Runs after the title fallback, so the content can always fall back to a title.
			if(TextUtils.isEmpty(shareContent)){
				shareContent = shareTitle;
			}
			hasShareData = true;
			
		}else{
			hasShareData = false;
			finish();
			overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the sheet when there is nothing to share, including when the user returns after a
		// Sina share, which clears the flag.
		if(!hasShareData){
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_ciclre:
			// Each channel appends a from parameter to the url, using & when the url already has a
			// query: a?id=1 becomes a?id=1&from=ciclre, and a becomes a?from=ciclre.
			ShareHelper.getInstance().shareToWeixinCircle(
					this,
					shareTitle,
					shareContent, 
					shareUrl+((shareUrl.contains("?"))?"&":"?")+"from=ciclre", 
					shareImage);
			this.finish();
			break;
		case R.id.tv_share_weixin:
			ShareHelper.getInstance().shareToWeixin(
					this,
					shareTitle,
					shareContent, 
					shareUrl+((shareUrl.contains("?"))?"&":"?")+"from=weixin", 
					shareImage);
			this.finish();
			break;
		case R.id.tv_share_sina:
			ShareHelper.getInstance().shareToSina(
					this,
					shareTitle,
					shareContent, 
					shareUrl+((shareUrl.contains("?"))?"&":"?")+"from=sina", 
					shareImage);
			// Sina alone leaves the sheet open; clearing the flag makes onResume close it when the
			// user comes back.
			hasShareData = false;
			break;
		case R.id.tv_share_qq:
			ShareHelper.getInstance().shareToQq(
					this,
					shareTitle, 
					shareContent, 
					shareUrl+((shareUrl.contains("?"))?"&":"?")+"from=qq", 
					shareImage);
			this.finish();
			break;
		// A tap on the empty area dismisses the sheet with the same slide-out animation.
		case R.id.ll_empty:
			this.finish();
			overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before teardown so every way of closing the sheet slides it out the same way.
		overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_out);
		super.onDestroy();
	}
}
