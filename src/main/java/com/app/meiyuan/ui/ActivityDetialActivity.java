/*
 * Shows an event page: a WebView loads the weburl extra while a POST to the activity-detail API
 * fills in the comment count, the share data and the action button. The button's click_type picks
 * which screen to open, and a code of "0" hides the button. The comment and share bars use the id,
 * title, description, URL and thumbnail from the same response. When the screen was opened from a
 * push and no main activity exists, back navigation starts SplashActivity before finishing. Each
 * finished page load starts a background Jsoup fetch of that URL to read its title into pageText.
 */
package com.app.meiyuan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ActivityDetialObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.Toaster;

import java.io.IOException;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ActivityDetialActivity extends BaseActivity  implements View.OnClickListener{
	
	private LinearLayout commentLayout;
	private TextView commentCount;
	private LinearLayout shareLayout;
	
	private TextView applyButton;
	
	private String newsId;
	private String cmtCount;
	private String title;
	private String description;
	private String contentNewsId;
	
	private String signupUrl;
	private String clickButtonText;
	private String clickType;
	private String firstParam;
	private String secondParam;
	
	private String activityUrl;
	private String thumb;
	private ContentLoader contentLoader;
	private String pageText;
	private String pageUrl;
	private FrameLayout webLayout;
	private WebView webView;
	private String currentUrl;
	private String webUrl;
	private TextView titleView;
	/**
	 * Starts as an empty object so actContent itself is never null before the detail response
	 * arrives.
	 */
	private ActivityDetialObject.ActContent actContent = new ActivityDetialObject.ActContent();
	private ProgressDialog waitingDialog;
	/**
	 * Holds the isFromPush extra; only the value "push" changes how back works.
	 */
	private String fromPush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().a("&cd","活动详情");
		setContentView(R.layout.activity_activity_detial);
		Intent i = getIntent();
		webUrl = i.getStringExtra("weburl");
		currentUrl = webUrl;
		newsId = i.getStringExtra("newsid");
		fromPush = i.getStringExtra("isFromPush");
		titleView =  (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("");
		
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back arrow first steps back through web history and leaves the
				// screen only when there is none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					//由推送点击跳转至此时，返回跳转至SplashActivity
					if ("push".equals(fromPush) && AppContext.getInstance().getMainActivity() == null) {
						startActivityForClass(SplashActivity.class);
					}
					finish();
				}

			}
		});
		
		commentLayout = (LinearLayout)findViewById(R.id.ly_com);
		commentLayout.setOnClickListener(this);
		
		commentCount = (TextView) findViewById(R.id.act_commentnum);
		shareLayout = (LinearLayout)findViewById(R.id.ly_share);
		shareLayout.setOnClickListener(this);
		
		applyButton = (TextView)findViewById(R.id.act_btn_apply);
		applyButton.setOnClickListener(this);
		
		webLayout = (FrameLayout) findViewById(R.id.webview_layout);
		DetailWebViewClient detailWebViewClient = this.new DetailWebViewClient();
		// The WebView is built in code with the application context and placed into the reserved
		// FrameLayout; onDestroy removes and destroys it.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		webLayout.addView(webView); // 放入到xml预留的位置
		
		webView.setWebViewClient(detailWebViewClient);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings();
		// The page load and the detail request run independently, so the button text and comment
		// count keep their layout defaults until the response arrives.
		webView.loadUrl(webUrl);
		loadActivityDetail(newsId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reloading on pause restarts the page, and when it finishes loading a new title fetch
		// starts.
		webView.reload();
	}

	@Override
	protected void onDestroy() {
		webLayout.removeView(webView);
		webView.destroy();
		super.onDestroy();
	}
	
	protected void handleBackUrl(String backUrl) {
	}
	
	/**
	 * Sends the session token and newsid as body parameters, and responseHandler handles the reply
	 * asynchronously.
	 */
	private void loadActivityDetail(String newsid) {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.paintbox.example";
		param.path = "/found/get_activity_detail";
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		param.putBodyParam("newsid", newsid);
		HttpRequests.post(param, responseHandler);
	}
	
	private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toaster.showToast("获取数据失败。");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// An empty body is ignored without any toast.
			if( !TextUtils.isEmpty(responseString)){
				ActivityDetialObject data = null;
				try{
					data = JSONObject.parseObject(responseString, ActivityDetialObject.class);
				}catch(JSONException ex ){
				}
				// A JSON parse error leaves data null, so it gets the same message as a null parse
				// result.
				if( data == null ){
					Toaster.showToast("数据解析失败");
					return;
				}
				// errno 0 means success; any other code appears in the toast, so errno=3 shows
				// "获取数据失败 errno=3".
				if( data.errno == 0 ){
					actContent = data.data.content;
					contentNewsId = actContent.newsid;
					cmtCount = actContent.cmtcount;
					description = actContent.desc;
					thumb = actContent.thumb;
					title = actContent.title;
					activityUrl = actContent.activity_url;
					signupUrl = actContent.signup_url;
					clickButtonText = actContent.click_button_text;
					clickType = actContent.click_type;
					firstParam = actContent.param1;
					secondParam = actContent.param2;
					// Only code "0" hides the button, and nothing here shows it again; its text is
					// set even while it is hidden.
					if("0".equals(clickType)) {
						applyButton.setVisibility(View.GONE);
					}
					applyButton.setText(clickButtonText);
					commentCount.setText(cmtCount);
					
				}else{
					Toaster.showToast("获取数据失败 errno=" + data.errno );
				}
			}
			
		}
		
	};
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.ly_com:
			// Comments need a session; without one the login screen opens and nothing else
			// happens.
			if( !SessionManager.getInstance().isLoggedIn() ){
				SessionManager.getInstance().openLoginActivity(this);
				break;
			}
			// Starts from the activity AppContext reports as current, with subject type 5,
			// from_where 1 and the newsid from the detail response.
			Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(),	DynamicCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("subjecttype", 5);
			bundle.putInt("from_where", 1);
			bundle.putString("subjectid", contentNewsId);
			intent.putExtras(bundle);
			AppContext.getInstance().getCurrentActivity().startActivity(intent);
			break;
			
		case R.id.ly_share:
			ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getCurrentActivity(), title, description, "", activityUrl, thumb,contentNewsId);
			break;
			
		case R.id.act_btn_apply:
			
			// Codes outside 1 to 6 fall through with no action.
			if ("1".equals(clickType)) { // 命令1 打开H5页面，传参为网址URL
				Intent signupIntent = new Intent(ActivityDetialActivity.this, WebViewActivity.class);
				signupIntent.putExtra("url", signupUrl);
				startActivity(signupIntent);
			} else if ("2".equals(clickType)) { // 命令2 打开个人主页，uid为用户ID
				Intent signupIntent = new Intent(ActivityDetialActivity.this, UserHomeActivity.class);
				signupIntent.putExtra("uid", firstParam);
				startActivity(signupIntent);
			} else if ("3".equals(clickType)) { // 命令3 打开一个渲染的文章详情页，传参为网址URL
				Intent signupIntent = new Intent(ActivityDetialActivity.this, ArticleDetailActivity.class);
				signupIntent.putExtra("weburl", firstParam);
				startActivity(signupIntent);
			} else if ("4".equals(clickType)) { // 命令4 打开作品详情页，传参为作品ID,用户ID
				Intent signupIntent = new Intent(ActivityDetialActivity.this, WorkDetailActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("tid", firstParam);
				bundle1.putString("uid", secondParam);
				bundle1.putInt("from_square_activity", 1);
				signupIntent.putExtras(bundle1);
				startActivity(signupIntent);
			} else if ("5".equals(clickType)) { // 命令5 打开临库课程详情页，传参为lessonid
				Intent signupIntent = new Intent(ActivityDetialActivity.this, FollowDrawingDetailActivity.class);
				signupIntent.putExtra("lessonid", firstParam);
				startActivity(signupIntent);
			} else if ("6".equals(clickType)) { // 命令6 打开瀑布流列表
				Intent signupIntent = new Intent(ActivityDetialActivity.this, WaterFallActivity.class);
				signupIntent.putExtra("wd", firstParam);
				// The same firstParam is passed as both wd and tags.
				signupIntent.putExtra("tags", firstParam);
				signupIntent.putExtra("type", "1");
				signupIntent.putExtra("flag", "tuisong");
				startActivity(signupIntent);
			}
			
			break;
		}
	}
	
	/**
	 * Keeps every navigation inside this WebView and records the URL, then starts a ContentLoader
	 * after each page finishes.
	 */
	private class DetailWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps links in this view instead of handing
			// them to the system.
			view.loadUrl(url);
			currentUrl = url;
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageUrl = url;
			// A new task is created each time because an AsyncTask instance can execute only once.
			contentLoader = new ContentLoader();
			contentLoader.execute("");
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	/**
	 * Runs fetchPageText on a background thread; its byte[] result is always null, and
	 * onTextLoaded ignores it.
	 */
	public class ContentLoader extends AsyncTask<String, Void, byte[]>{
		
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		
		protected byte[] fetchPageText(String... params) {
			Document doc;
			try {
			    // Downloads and parses the page separately from the WebView, using the pageUrl set
			    // by the last onPageFinished, and keeps only its title.
			    doc = Jsoup.connect(pageUrl).get();
			    pageText = doc.title();
			} catch (IOException e) {
			    e.printStackTrace();
			}
			return null;
		}

		protected void onTextLoaded(byte[] data) {
		}
		@Override
		protected byte[] doInBackground(String... params) {
			return fetchPageText(params);
		}
		@Override
		protected void onPostExecute(byte[] result) {
			onTextLoaded(result);
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the title-bar push rule but skips web history and exits at
		// once; all other cases get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && "push".equals(fromPush) && AppContext.getInstance().getMainActivity() == null) {
			startActivityForClass(SplashActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
