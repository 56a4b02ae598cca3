/*
 * Runs a home screen that shows an article list under an auto-scrolling ad carousel, and sends the
 * device location to a server. onCreate starts the location client, whose listener uploads each
 * valid fix; initViews then builds the header, requests ads and the newest articles, and sets up
 * the pager and the list. Article responses go through a per-request wrapper to listHandler and on
 * to handleArticles. Ad responses go to adHandler, which calls refreshAdImages and then
 * updateDots, and page changes then move the highlighted dot. The articles list is shared with
 * ArticleAdapter and imageViews with PublicViewPagerAdapter, so both are changed in place and the
 * adapters are then notified.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.ArticleAdapter;
import com.app.meiyuan.adapter.PublicViewPagerAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.ConciseListObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.HeadAdList;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.AppLog;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.AutoScrollViewPager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.update.c;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ArticleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private View headerView;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	int titleBarHeight;

	//定位
	private MyLocationConfiguration.LocationMode locationMode;
	LocationClient locationClient;
	public LocationReceiver locationListener = new LocationReceiver();

	private RelativeLayout searchLayout;
	private View titleLine;
	private RelativeLayout titleLayout;

	private AutoScrollViewPager autoViewPager;
	private RelativeLayout viewPagerLayout;
	private RelativeLayout pagerLayout;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private PublicViewPagerAdapter pagerAdapter;

	private List<HeadAdList.Content> adList = new ArrayList<HeadAdList.Content>();
	
	private ArrayList<ConciseListObject.Concise> articles = new ArrayList<ConciseListObject.Concise>();
	private ArticleAdapter adapter;
	/**
	 * Base width for the carousel height and the dot size, read once when the activity is
	 * constructed.
	 */
	private int screenWidth = (int) (float)Constants.getScreenWidth();
	boolean initialized2 = false;

	private String longitude;
	private String latitude;
	private String country;
	private String province;
	private String city;
	private String district;
	private String address;

	/**
	 * Tells handleArticles whether the current response should be appended (older page) or should
	 * replace the list (newest page).
	 */
	private boolean isLoadingMore = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		c.c(this);

		/**
		 * 定位
		 */
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The listener is registered and the options are applied before start(), so the first fix
		// already uses them.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		setLocationOption();
		locationClient.start();
		initViews();
	}
	/**
	 * Requests Baidu bd09ll coordinates with address, description and POI data, and repeats the
	 * fix every 1,800,000 ms (30 minutes).
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");//设置定位结果类型
		int span=1800000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);//设置是否需要地址信息
		option.setOpenGps(true);//设置是否使用gps
		option.setLocationNotify(false);//设置是否当GPS有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);//设置是否需要位置描述信息
		option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);//设置是否允许模拟gps结果
		locationClient.setLocOption(option);
	}
	/**
	 *定位接收
	 */
	public	class LocationReceiver implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Any fix type other than GPS, network, offline or cache is dropped, so a failed fix
			// never overwrites the last stored position.
			int locType = location.getLocType();
			if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
					&& locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
				return;
			}
			 longitude =String.valueOf(location.getLongitude());
			 latitude = String.valueOf(location.getLatitude());
			 Constants.lat = location.getLatitude();
			 Constants.lon = location.getLongitude();
			 country = location.getCountry();
			 province = location.getProvince();
			 city = location.getCity();
			 district = location.getDistrict();
			 address = location.getAddrStr();

			// Every valid location fix, including the periodic ones, triggers an upload.
			uploadLocation( longitude,latitude, country,province,city,district,address);
		}
	}
	/**
	 * 上传位置
	 */
	public void uploadLocation(String lang,String lat,String coun,String provi,String cit,String dis, String addr){
		final RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.artstudy.example";
		params.path = "/userpos/upload";
		//经度
		params.putBodyParam("lon", lang);
		//纬度
		params.putBodyParam("lat", lat);
		//国家
		params.putBodyParam("cou", coun);
		//省
		params.putBodyParam("pro", provi);
		//市
		params.putBodyParam("city", cit);
		//区
		params.putBodyParam("dis", dis);
		//地址
		params.putBodyParam("addr", addr);
		//授权账号
		if(SessionManager.getInstance().getUserData() != null){
			params.putBodyParam("token",SessionManager.getInstance().getSession());
		}

		HttpRequests.post(params, new JsonResponseHandler<BaseObject>(){

			@Override
			public void onError(BaseObject obj, String failedMessage, String response) {
				AppLog.logVerbose(failedMessage);
			}

			@Override
			public void onData(BaseObject obj) {
				// Only errno 0 is logged as success; other codes reach onData and are ignored.
				if(obj.errno==0){
					Log.e("成功======================","坐标上传成功");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic fixes before teardown, so the listener no longer fires for a
		// destroyed activity.
		locationClient.stop();
		super.onDestroy();
	}
	
	private void initViews() {
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.common_titlebar_height);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		searchLayout.setOnClickListener(this);
		titleLine = findViewById(R.id.title_line);
		headerView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.article_pager_layout, null);
		pagerLayout =(RelativeLayout) headerView.findViewById(R.id.concise_pagelayout);
		viewPagerLayout =(RelativeLayout) headerView.findViewById(R.id.rl_vp);
		dotLayout = (LinearLayout)headerView.findViewById(R.id.concise_pagerDot);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.home_concise_listview);
		listView = pullRefreshList.getRefreshableView();
		// The carousel header is added here, before initListView sets the adapter.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
				// While the first or second row is on screen (the carousel area), the title uses
				// the search background and hides its divider line; further down it turns white
				// and shows the line.
				if (firstVisibleItem <= 1) {
					titleLayout.setBackgroundResource(R.drawable.home_search_bg);
					titleLine.setVisibility(View.GONE);
				} else {
					titleLayout.setBackgroundResource(R.color.white);
					titleLine.setVisibility(View.VISIBLE);
				}
			}
		});

		// Both requests are sent before the next two calls create pagerAdapter and adapter, which
		// the response handlers use.
		loadHeadAds();
		loadArticles(false,"");
		initViewPager();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViewPager() {
		pagerAdapter = new PublicViewPagerAdapter(imageViews);
		autoViewPager = new AutoScrollViewPager(this);
		// Height is a fixed fraction of the screen width, e.g. width 1080 gives (int)(1080 ×
		// 0.5466667) = 590 px.
		autoViewPager.setLayoutParams(new LinearLayout.LayoutParams(Constants.getScreenWidth(), (int) (screenWidth * 0.5466667f)));
		pagerLayout.addView(autoViewPager);
		autoViewPager.setAdapter(pagerAdapter);
		autoViewPager.setOffscreenPageLimit(5);
		autoViewPager.setOnPageChangeListener(this);
		autoViewPager.setDirection(1);
		autoViewPager.setSlideBorderMode(2);
		autoViewPager.setInterval(4000);
		autoViewPager.setAutoScrollDurationFactor(10.0);
		autoViewPager.setBorderAnimation(false);
		autoViewPager.setCycle(true);
	}


	private void initListView() {
		
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Hidden during a pull-down; both listHandler callbacks make it visible again.
				titleLayout.setVisibility(View.INVISIBLE);
				String label = DateUtils.formatDateTime(ArticleActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down reloads the newest articles and the ads together.
				loadArticles(false,"");
				loadHeadAds();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Older articles are requested after the newsid of the last loaded item; with an
				// empty list the request sends "0".
				int lastid = 0;
				if (articles.size() > 0){
					lastid = articles.get(articles.size()-1).newsid;
				}
				loadArticles(true,lastid+"");
			}
		});
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ArticleAdapter(this, articles);
		pullRefreshList.setAdapter(adapter);

		//listview的条目监听
		pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The first two list positions are taken as non-article rows, so position 2 maps
				// to articles[0] and position 5 to articles[3].
				ConciseListObject.Concise concise = articles.get(position-2);
				// url 文章的URL
				openArticle( concise.url);
			}
		});
	}

	private void openArticle(String url) {
		Intent intent = new Intent(AppContext.getInstance().getContext(),ArticleDetailActivity.class);
		intent.putExtra("weburl", url);
		startActivity(intent);
	}

	/**
	 * 获取文章列表
	 *  lastid 最后一篇文章ID
	 */
	private void loadArticles(boolean isgetold,String lastid) {
		// handleArticles reads this flag to choose between replacing and appending. Each request's
		// own handler sets it again from that request before passing the response to listHandler.
		isLoadingMore = isgetold;
		// Final copy so each request's handler restores the mode it was sent with, even if a newer
		// request has changed isLoadingMore since.
		final boolean getOld = isgetold;
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.artstudy.example";
		// get_old pages backward from last_id; get_new returns the latest page with no cursor.
		if (isgetold){
			param.path = "/lecture/get_old";
			param.putBodyParam("last_id", lastid +"");
		}else {
			param.path = "/lecture/get_new";
		}
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(param, new BaseTextResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				isLoadingMore = getOld;
				((BaseTextResponseHandler) listHandler).onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				((BaseTextResponseHandler) listHandler).onFailure(statusCode, headers, content, error);
			}
		});
	}
	
	/**
	 * A null object or null data changes nothing, which leaves both the list and the refresh mode
	 * as they were.
	 */
	private void handleArticles(ConciseListObject object) {
		if(object == null || object.data == null){
			return;
		}
		// A newest-page response replaces the list; an older-page response is added to its end.
		if(!isLoadingMore){
			articles.clear();
		}
		// An empty page turns off pull-up and leaves only pull-down. A non-empty page sets
		// Mode.BOTH again.
		if(object.data.content.size()==0){
			Toaster.showToast("没有更多");
			//只保留下拉刷新
			pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// The same list instance is held by ArticleAdapter, so adding here and then notifying is
		// enough to redraw.
		articles.addAll(object.data.content);
		adapter.notifyDataSetChanged();
		pullRefreshList.onRefreshComplete();
	}
	
	private AsyncHttpResponseHandler listHandler = new BaseTextResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Refresh is ended and the title restored before parsing, so a failed parse does not
			// leave the spinner running.
			pullRefreshList.onRefreshComplete();
			titleLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				ConciseListObject object = null;
				try {
					// Parse errors are swallowed and leave object null, which the next check
					// reports with a toast.
					object = JSONObject.parseObject(content, ConciseListObject.class);
				} catch (JSONException e) {
				}
				if (object == null) {
					Toaster.showToast("数据解析失败");
					// Returns before the empty-view check; an empty body skips parsing and still
					// reaches it.
					return;
				} else {
					if (object.errno == 0) {
						handleArticles(object);
					} else {
						Toaster.showToast("获取数据失败 errno=" + object.errno);
					}
				}
			}
			// The empty view is attached only while no articles are shown, e.g. after a first load
			// that returned nothing.
			if (adapter.getCount() == 0) {
				pullRefreshList.setEmptyView(findViewById(R.id.empty));
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			Toaster.showToast("获取数据失败");
			pullRefreshList.onRefreshComplete();
			titleLayout.setVisibility(View.VISIBLE);
			if (adapter.getCount() == 0) {
				pullRefreshList.setEmptyView(findViewById(R.id.empty));
			}
		}
	};

	private void loadHeadAds() {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.artstudy.example";
		param.path = "/carousel/home";
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		// All ad responses share the single adHandler instance.
		HttpRequests.post(param, adHandler);
	}

	private String typeId;   //跳转类型
	private String url;	//跳转地址
	private String paramId;   //跳转ID

	/**
	 * Rebuilds one image view per ad in the list shared with pagerAdapter, then restarts
	 * auto-scroll; updateDots stops it again when there are fewer than two images.
	 */
	private void refreshAdImages() {
		imageViews.clear();
		for (int i = 0; i < adList.size(); i++) {
			ImageView img = new ImageView(this);
			ImageLoader.display(img, adList.get(i).topimage);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each listener keeps its own index and reads adList when clicked, not when it was
			// built.
			final int position = i;
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					typeId = adList.get(position).typeid;
					//按类型跳转：1 网页，2 课程详情，3 活动详情，4 文章详情，5 用户主页
					if (typeId.equals("1")){
						url = adList.get(position).param1;
						Intent intent = new Intent(ArticleActivity.this,WebViewActivity.class);
						intent.putExtra("url",url);
						startActivity(intent);
					} else if (typeId.equals("2")){
						paramId = adList.get(position).param1;
						Intent intent = new Intent(ArticleActivity.this,FollowDrawingDetailActivity.class);
						intent.putExtra("lessonid",paramId);
						startActivity(intent);
					} else if(typeId.equals("3")){
						url = adList.get(position).param1;
						paramId = adList.get(position).param2;
						Intent intent = new Intent(ArticleActivity.this,ActivityDetialActivity.class);
						intent.putExtra("weburl",url);
						intent.putExtra("newsid",paramId);
						startActivity(intent);
					} else if(typeId .equals("4")){
						url = adList.get(position).param1;
						Intent intent = new Intent(ArticleActivity.this,ArticleDetailActivity.class);
						intent.putExtra("weburl",url);
						startActivity(intent);
					} else if(typeId.equals("5")){
						// User pages need a login; otherwise the login screen opens and the user
						// page does not.
						if(!SessionManager.getInstance().isLoggedIn()){
							SessionManager.getInstance().openLoginActivity(ArticleActivity.this);
							return;
						}
						paramId = adList.get(position).param1;
						Intent intent = new Intent(ArticleActivity.this,UserHomeActivity.class);
						intent.putExtra("uid",paramId);
						startActivity(intent);
					}
				}
			});
			imageViews.add(img);
		}
		pagerAdapter.notifyDataSetChanged();
		autoViewPager.startAutoScroll();
	}

	private void updateDots() {
		// Dots appear only for two or more images; a single ad or none shows no dots and does not
		// auto-scroll.
		if (imageViews.size() >= 2) {
			dotLayout.setVisibility(View.VISIBLE);
			// Dot side is 2.1% of the screen width, e.g. 1080 × 0.021 = 22.68, cast to 22 px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (screenWidth * 0.021), (int) (screenWidth * 0.021));
			lp.setMargins(10, 0, 0, 0);
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView imgdot = new ImageView(this);
				//小圆点设置
				imgdot.setImageResource(R.drawable.dian_n);
				imgdot.setLayoutParams(lp);
				dotLayout.addView(imgdot);
			}
			((ImageView)dotLayout.getChildAt(0)).setImageResource(R.drawable.dian_h);
		} else {
			autoViewPager.stopAutoScroll();
			dotLayout.setVisibility(View.GONE);
		}
	}
	
	private AsyncHttpResponseHandler adHandler = new BaseTextResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Old dots are cleared first so updateDots does not add to the previous set, even when
			// the response then fails to parse.
			dotLayout.removeAllViews();
			if (!TextUtils.isEmpty(content)) {
				HeadAdList object = null;
				try {
					object = JSONObject.parseObject(content, HeadAdList.class);
				} catch (JSONException e) {
				}
				if (object == null) {
					Toaster.showToast("数据解析失败");
				} else {
					if (object.errno == 0) {
						// adList is replaced by the server's list rather than filled in place;
						// refreshAdImages and the click handlers read the new one.
						adList = object.data.content;
						if (adList.isEmpty()) {
							pagerLayout.setVisibility(View.GONE);
							titleLayout.setBackgroundResource(R.color.white);
						} else {
							pagerLayout.setVisibility(View.VISIBLE);
							titleLayout.setBackgroundResource(R.drawable.home_search_bg);
						}
						// refreshAdImages must come before updateDots, which counts the rebuilt
						// imageViews.
						refreshAdImages();
						updateDots();
					} else {
						Toaster.showToast("获取数据失败 errno=" + object.errno);
					}
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			Toaster.showToast("获取数据失败。");
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int arg0) {
		// With cycling on, the page index is reduced to an ad index, e.g. page 4 with 3 ads
		// selects dot 1.
		selectDot(arg0 % adList.size());
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_search://搜索
			startActivityForClass(SearchActivity.class);
			break;
		default:
			break;
		}

	}
	
	private void selectDot(int position) {
		// Every dot is reset before the chosen one is lit; getChildAt returns null for an index
		// with no child, so missing dots are skipped.
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView imag = (ImageView) dotLayout.getChildAt(i);
			if (imag != null) {
				imag.setImageResource(R.drawable.dian_n);
			}
		}
		ImageView imag = (ImageView) dotLayout.getChildAt(position);
		if (imag != null) {
			imag.setImageResource(R.drawable.dian_h);
		}
	}

}
