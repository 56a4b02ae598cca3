/*
 * Shows a lesson as a swipeable run of images, with a seek bar, section markers and a text panel
 * for the current section. onCreate wires the views and sends two POST requests. The lesson detail
 * response fills the markers, the pager and the share fields. The prize response decides whether
 * the comment screen gets extra data and whether the words button gets extra padding. The pager
 * and the seek bar follow each other through their listeners, and moving the seek bar picks the
 * title and text of the section that holds the page shown.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.ActionEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ActiveTestObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.LessonDetailObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.fragment.ImageClassFragment;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class FollowDrawingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private HackyViewPager pager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Tracks whether descPanel is shown; onClick flips this flag and the panel visibility
	 * together, so the two must not be changed separately.
	 */
	private boolean wordsVisible = false;
	/**
	 * Held per instance of this screen; getCount returns it as the page count.
	 */
	private int imgCount = 0;
	private RelativeLayout descPanel;
	private SeekBar seekBar;
	private ImageView wordsButton;
	private ImageView talkButton;

	private LinearLayout dotsLayout;
	private TextView descText;
	private TextView titleText;
	/**
	 * Static, so these values are shared by every instance of this screen; descWidth and
	 * descRightMargin are set from dimensions in onCreate before onWindowFocusChanged reads them.
	 */
	private static int locationX;
	private static int locationY;
	private static int descRightMargin;
	private static int descWidth;
	/**
	 * Section count from the last lesson response; the seek bar listener loops over this many
	 * sections.
	 */
	private int sectionCount = 0;

	/**
	 * Width given to one image on the screen-wide marker row: screen width divided by imgCount.
	 */
	private float pageWidth;

	private int selectedIndex;
	private String lessonId;
	/**
	 * Images of all sections flattened in order; the pager adapter holds this same list.
	 */
	ArrayList<LessonDetailObject.Img> images = new ArrayList<LessonDetailObject.Img>();
	private File photoDir;
	private String shareUrl;
	private String shareImg;
	private String shareDesc;
	private String shareTitle;
	private LessonDetailObject lessonDetail;
	private ActiveTestObject activeTest;
	/**
	 * Intent extra compared with "push" by both the back button and the back key.
	 */
	private String fromPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_centre);

		setGuideLayoutRes(R.layout.guid_test_lessen);

		// The lesson id is sent with the detail request, passed to sharing and used as the comment
		// subject id.
		lessonId = this.getIntent().getStringExtra("lessonid");
		
		fromPush = this.getIntent().getStringExtra("isFromPush");

		descWidth = getResources().getDimensionPixelSize(
				R.dimen.words_img_desc_w);
		descRightMargin = getResources().getDimensionPixelSize(
				R.dimen.words_img_desc_r);

		photoDir = new File(Environment.getExternalStorageDirectory()
				+ "/meiyuanphoto");

		pager = (HackyViewPager) findViewById(R.id.vPager);
		descPanel = (RelativeLayout) findViewById(R.id.rl_section_desc);
		dotsLayout = (LinearLayout) findViewById(R.id.ll_dot);
		descText = (TextView) findViewById(R.id.tv_desc_content);
		titleText = (TextView) findViewById(R.id.tv_desc_title);
		pager.setOffscreenPageLimit(0);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		wordsButton = (ImageView) findViewById(R.id.iv_words);
		talkButton = (ImageView) findViewById(R.id.iv_talk);
		wordsButton.setOnClickListener(this);
		talkButton.setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A screen opened from a push with no main activity alive starts SplashActivity
				// before closing, so leaving it still lands in the app.
				if("push".equals(fromPush) && AppContext.getInstance().getMainActivity() == null){
					startActivityForClass(SplashActivity.class);
				}
				// Finishes whatever activity AppContext reports as current, which is not tied to
				// this instance by reference.
				AppContext.getInstance().currentActivity().finish();
			}
		});
		findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper sHelper = ShareHelper.getInstance();
				// The share fields stay null until the lesson detail request succeeds, so sharing
				// before then passes nulls.
				sHelper.startShareActivity(AppContext.getInstance().currentActivity(), shareTitle,
						shareDesc, "", shareUrl, shareImg, lessonId);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int status) {
				// Posts on every scroll state change, so an EventBus subscriber for this event can
				// hear it several times during one swipe.
				EventBus.getDefault().post(new ActionEvent("onStop"));

			}

			public void onPageSelected(int pagenum) {
				// Keeps the seek bar on the selected page; once setupPager has attached its
				// listener, this also updates the section text.
				seekBar.setProgress(pagenum);
			}
		});
		// The two requests are independent, and their responses may arrive in either order.
		requestLessonDetail();
		requestPrizeActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 添加分段点
	 * 
	 * @param lessonDetailObject
	 */
	private void addSectionMarkers(LessonDetailObject lessonDetailObject) {
		// Adds one marker for each section but the last, at that section's piccount times
		// pageWidth, minus half the marker width to centre it on that point. Example: pageWidth
		// 36, piccount 5 and a 10 px marker give a left margin of 180 - 5 = 175.
		imgCount = lessonDetailObject.data.imgcount;
		sectionCount = lessonDetailObject.data.section.size();
		pageWidth = Constants.getScreenWidth() / imgCount;

		int iv_width = getResources().getDimensionPixelSize(R.dimen.space_size);
		// A single section needs no divider, so no marker is added.
		if (sectionCount > 1) {
			for (int i = 0; i < sectionCount - 1; i++) {
				int index = lessonDetailObject.data.section.get(i).piccount;
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						iv_width, iv_width);
				params.setMargins((int) (pageWidth * index) - iv_width / 2, 0,
						0, 0);
				iv.setImageResource(R.drawable.btn_stok);
				iv.setLayoutParams(params);
				dotsLayout.addView(iv);
			}
		}
		// Progress runs from 0 to imgCount and is used directly as a pager index.
		seekBar.setMax(imgCount);
	}

	private ArrayList<String> collectImagePaths(File root) {
		ArrayList<String> imglist = new ArrayList<String>();
		File[] files = root.listFiles();
		// listFiles returns null when root is not a readable directory; an empty list is returned
		// in that case.
		if (files == null) {
			return imglist;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectImagePaths(f);
				System.out.println(f);
			} else {
				System.out.println(f);
				imglist.add(f.getPath());
			}
		}
		return imglist;
	}

	private void requestLessonDetail() {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.example";
		param.path = "/v1_3/lesson/lessondetail";
		// The session token and the lesson id go in the POST body.
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		param.putBodyParam("lessonid", lessonId);
		HttpRequests.post(param, lessonHandler);
	}

	private AsyncHttpResponseHandler lessonHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A toast is shown only when the failure carries no body.
			if (TextUtils.isEmpty(responseString)) {
				Toaster.showToast("获取数据失败");
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				// A parse error is swallowed and leaves lessonDetail at its previous value, which
				// is null on the first response. A non-zero errno changes nothing on screen.
				try {
					lessonDetail = JSONObject.parseObject(responseString,
							LessonDetailObject.class);
				} catch (JSONException e) {

				}
				if (lessonDetail == null) {
					Toaster.showToast("数据解析失败");
				} else if (lessonDetail.errno == 0) {
					// Markers must come first, because they set imgCount and sectionCount, which
					// the adapter's getCount and the seek bar listener read.
					addSectionMarkers(lessonDetail);
					setupPager(lessonDetail);
					shareUrl = lessonDetail.data.shareurl;
					shareImg = lessonDetail.data.shareimg;
					shareDesc = lessonDetail.data.desc;
					shareTitle = lessonDetail.data.title;

				}
			}
		}
	};

	private void setupPager(final LessonDetailObject lessonDetailObject) {
		// Assumes at least one section; the first section's text fills the panel before any seek.
		descText.setText(lessonDetailObject.data.section.get(0).desc);
		titleText.setText(lessonDetailObject.data.section.get(0).sectiontitle);
		// Flattening in section order makes pager index i the i-th image counted across sections,
		// the same indexing the seek bar listener relies on.
		for (int i = 0; i < lessonDetailObject.data.section.size(); i++) {
			images.addAll(lessonDetailObject.data.section.get(i).img);
		}
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				images);
		pager.setAdapter(pagerAdapter);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				EventBus.getDefault().post(new ActionEvent("onStop"));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Jumps to the page without animation, then finds the section that holds this
				// page.
				pager.setCurrentItem(progress, false);
				// Each pass adds piccount, so the condition compares progress with the start of
				// section i. Later matches overwrite earlier ones, so the last section starting at
				// or before progress wins. Example: piccounts 3, 4, 2 give starts 0, 3, 7;
				// progress 5 matches sections 0 and 1, so section 1 is shown.
				int pre_count = 0;
				for (int i = 0; i < sectionCount; i++) {
					pre_count += lessonDetailObject.data.section.get(i).piccount;
					if (progress >= pre_count
							- lessonDetailObject.data.section.get(i).piccount) {
						descText.setText(lessonDetailObject.data.section.get(i).desc);
						titleText.setText(lessonDetailObject.data.section.get(i).sectiontitle);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_words:
			if (!wordsVisible) {
				wordsVisible = true;
				descPanel.setVisibility(View.VISIBLE);
			} else {
				wordsVisible = false;
				descPanel.setVisibility(View.GONE);
			}

			break;
		case R.id.iv_talk:
			// Commenting needs a session; without one the login screen opens and nothing else
			// happens.
			if(!SessionManager.getInstance().isLoggedIn()){
				SessionManager.getInstance().openLoginActivity(this);
				return;
			}
			Intent intent = new Intent(FollowDrawingDetailActivity.this,
					DynamicCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("subjecttype", 4);
			bundle.putString("subjectid", lessonId);
			bundle.putInt("from_where", 1);
			// Prize data is added only after the prize response parsed; otherwise the comment
			// screen gets no actdata.
			if (activeTest != null) {
				bundle.putSerializable("actdata", activeTest);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured here because the words button has a screen position only after layout; this
		// runs on every focus change.
		int[] location = new int[2];
		wordsButton.getLocationOnScreen(location);
		locationX = location[0];
		locationY = location[1];
		// Panel width is the screen minus descWidth and both margins; its height runs from below
		// the title bar and descWidth down to the words button. Example: screen 1080, descWidth
		// 100 and margin 20 give a width of 940 and a left margin of 20 + 50 = 70.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(Constants.getScreenWidth() - descWidth - descRightMargin * 2),
				(locationY - descWidth - getResources().getDimensionPixelSize(
						R.dimen.common_titlebar_height)));
		params.setMargins(descRightMargin + descWidth / 2, descWidth
				+ getResources().getDimensionPixelSize(
						R.dimen.common_titlebar_height), 0, 0);
		descPanel.setLayoutParams(params);

	}

	/**
	 * Builds one ImageClassFragment per page from the shared image list; FragmentStatePagerAdapter
	 * keeps only the saved state of pages out of view.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<LessonDetailObject.Img> images;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<LessonDetailObject.Img> images) {
			super(fm);
			this.images = images;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageClassFragment
					.newInstance(images.get(position), position);
		}

		@Override
		public int getCount() {
			// The count comes from imgCount rather than images.size(), so getItem needs images to
			// hold at least imgCount entries.
			return imgCount;
		}

	}

	private void requestPrizeActivity() {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.example";
		// No body parameters are sent with this request.
		param.path = "/lesson/prize_activity";

		HttpRequests.post(param, prizeHandler);
	}

	private AsyncHttpResponseHandler prizeHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (TextUtils.isEmpty(responseString)) {
				Toaster.showToast("获取数据失败");
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				// Same handling as the lesson response: a swallowed parse error leaves activeTest
				// unchanged, and a non-zero errno does nothing.
				try {
					activeTest = JSONObject.parseObject(responseString,
							ActiveTestObject.class);
				} catch (JSONException e) {

				}
				if (activeTest == null) {
					Toaster.showToast("数据解析失败");
				} else if (activeTest.errno == 0) {
					updateActivityBadge();
				}
			}
		}

	};

	protected void updateActivityBadge() {
		if (activeTest == null) {
			return;
		}
		// An isavailable value of 1 adds 5 px of right padding to the words button; any other
		// value leaves the button unchanged.
		if (activeTest.data.isavailable == 1) {
			wordsButton.setPadding(0, 0, 5, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The push case starts SplashActivity, finishes and consumes the key; any other back press
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("push".equals(fromPush) && AppContext.getInstance().getMainActivity() == null){
				startActivityForClass(SplashActivity.class);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
