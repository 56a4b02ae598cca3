/*
 * Hosts the app's four main screens as embedded activities in a TabHost, driven by a custom bottom
 * bar of FrameLayouts. Selecting a tab, by click or by index through selectTab, switches the
 * TabHost by tag and swaps the icons so only the chosen one shows its selected drawable. A fifth
 * center button, correctTab, either opens a publish screen directly or toggles a publish overlay,
 * depending on login and user data. While the overlay is visible it dims the other tabs and blocks
 * tab clicks. EventBus push events show a red dot on the personal tab. The static pendingTabIndex
 * lets callers queue a tab for the next onResume.
 */
package com.app.meiyuan.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.push.PushEventObject;
import com.app.meiyuan.push.PushManager;

import de.greenrobot.event.EventBus;

/*
 * 首页Activity
 */
public class HomeActivity extends TabActivity implements View.OnClickListener {

	public final static String TAG = HomeActivity.class.getSimpleName();
	public final static String TAG_ARTICLE = "ARTICLE_ACTIVITY";
	public final static String TAG_SQUARE = "SQUARE_ACTIVITY";
	public final static String TAG_MATERIAL = "MATERIAL_ACTIVITY";
	public final static String TAG_PERSONAL = "PERSONAL_ACTIVITY";

	/**
	 * -1 means no tab is queued. onResume applies values 0 to 3 once and resets the field to -1.
	 * For example, after setPendingTab(2) the next onResume shows the material tab. Any other
	 * value stays stored and is not applied.
	 */
	private static int pendingTabIndex = -1;

	/**
	 * Assigned in initTabs. Being static, it holds the host of the most recently created
	 * HomeActivity.
	 */
	public static TabHost tabHost;
	private FrameLayout articleTab;
	private FrameLayout squareTab;
	private FrameLayout materialTab;
	private FrameLayout personalTab;
	private FrameLayout correctTab;
	private ImageView articleIcon;
	private ImageView squareIcon;
	private ImageView materialIcon;
	private ImageView personalIcon;
	private ImageView correctIcon;
	private TextView articleLabel;
	private TextView squareLabel;
	private TextView materialLabel;
	private TextView personalLabel;

	/**
	 * Whether the overlay is open is read only from this view's visibility. onClick, the
	 * correctTab toggle and the show/hide methods all use it.
	 */
	private View publishOverlay;
	private LinearLayout publishWorksButton;
	private LinearLayout publishCorrectButton;
	private View.OnClickListener publishClickListener;

	private Animation showAnimation;
	private Animation hideAnimation;

	private ImageView mineRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		
		initTabs();
		// Registered after initTabs, so mineRedDot already exists when onEventMainThread can first
		// run. It is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		PushManager.getInstance().sendRedRequest();
		
		//显示动画
		showAnimation =  AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin =   new  LinearInterpolator();
		// The linear interpolator makes the icon animation move at a constant rate, with no
		// easing.
		showAnimation.setInterpolator(lin);
		
		//隐藏动画
		hideAnimation =  AnimationUtils.loadAnimation(this, R.anim.tip2);   
		LinearInterpolator lin2 =   new  LinearInterpolator();
		hideAnimation.setInterpolator(lin2);
	}

	private void initTabs() {
		tabHost = getTabHost();

		// Each tab's content is an Intent, so the TabHost runs that activity embedded in the tab
		// area.
		Intent i_article = new Intent(this, ArticleActivity.class);
		Intent i_square = new Intent(this, SquareActivity.class);
		Intent i_material = new Intent(this, MaterialActivity.class);
		Intent i_personal = new Intent(this, PersonalActivity.class);

		// These tags are what onClick and selectTab switch on. Their add order gives the indexes 0
		// to 3 that selectTab uses.
		tabHost.addTab(tabHost.newTabSpec(TAG_ARTICLE).setIndicator(TAG_ARTICLE).setContent(i_article));
		tabHost.addTab(tabHost.newTabSpec(TAG_SQUARE).setIndicator(TAG_SQUARE).setContent(i_square));
		tabHost.addTab(tabHost.newTabSpec(TAG_MATERIAL).setIndicator(TAG_MATERIAL).setContent(i_material));
		tabHost.addTab(tabHost.newTabSpec(TAG_PERSONAL).setIndicator(TAG_PERSONAL).setContent(i_personal));

		publishOverlay = findViewById(R.id.publish_view);

		articleTab = (FrameLayout) findViewById(R.id.home_tab_article);
		squareTab = (FrameLayout) findViewById(R.id.home_tab_square);
		correctTab = (FrameLayout) findViewById(R.id.home_tab_correct);
		materialTab = (FrameLayout) findViewById(R.id.home_tab_material);
		personalTab = (FrameLayout) findViewById(R.id.home_tab_personal);

		publishWorksButton = (LinearLayout) findViewById(R.id.ll_pub_works);
		publishCorrectButton = (LinearLayout) findViewById(R.id.ll_pub_correct);

		// One listener serves both overlay buttons. Each hides the overlay before starting its
		// activity, so the tabs are undimmed on return. Only the works button passes
		// from_where="1".
		publishClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_pub_works:
					Intent intent = new Intent(AppContext.getInstance()
							.getContext(), PublishWorkActivity.class);
					intent.putExtra("from_where", "1");
					hidePublishOverlay();
					startActivity(intent);
					break;
				case R.id.ll_pub_correct:
					Intent intent1 = new Intent(AppContext.getInstance()
							.getContext(), WorkSubmitActivity.class);
					hidePublishOverlay();
					startActivity(intent1);
					break;
				}
			}
		};
		publishWorksButton.setOnClickListener(publishClickListener);
		publishCorrectButton.setOnClickListener(publishClickListener);

		// Not logged in opens login. For ukind 0, bit 0 of featureflag decides: featureflag 6
		// (binary 110) gives 6 & 1 = 0, so the overlay toggles, while 5 gives 1 and opens
		// PublishWorkActivity directly. Any other ukind also opens it directly.
		correctTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!SessionManager.getInstance().isLoggedIn()){
					SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
				}else{
					if(SessionManager.getInstance().getUserData().ukind == 0){
						if ((SessionManager.getInstance().getUserData().featureflag & 0x01) == 0) {
							if(publishOverlay.getVisibility() == View.GONE){
								showPublishOverlay();
							}else{
								hidePublishOverlay();
							}
						}else{
							Intent intent = new Intent(AppContext.getInstance()
									.getContext(), PublishWorkActivity.class);
							intent.putExtra("from_where", "1");
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(AppContext.getInstance()
								.getContext(), PublishWorkActivity.class);
						intent.putExtra("from_where", "1");
						startActivity(intent);
					}
					
				}
			}
		});

		// The four regular tabs share this activity's onClick. correctTab has its own listener
		// above.
		articleTab.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		materialTab.setOnClickListener(this);
		squareTab.setOnClickListener(this);

		articleIcon = (ImageView) findViewById(R.id.iv_tab_article);
		squareIcon = (ImageView) findViewById(R.id.iv_tab_square);
		materialIcon = (ImageView) findViewById(R.id.iv_tab_material);
		personalIcon = (ImageView) findViewById(R.id.iv_tab_personal);
		correctIcon = (ImageView) findViewById(R.id.iv_tab_correct);
		 
		articleLabel = (TextView) findViewById(R.id.tv_tab_article);
		squareLabel = (TextView) findViewById(R.id.tv_tab_square);
		materialLabel = (TextView) findViewById(R.id.tv_tab_material);
		personalLabel = (TextView) findViewById(R.id.tv_tab_personal);

		// The article tab starts selected. The other icons keep the drawables set in the layout.
		articleIcon.setImageResource(R.drawable.tab_information_select);
		tabHost.setCurrentTabByTag(TAG_ARTICLE);
		mineRedDot = (ImageView)findViewById(R.id.iv_home_mine_red);
	}

	/**
	 * Only stores the index. Nothing changes until this activity's next onResume.
	 */
	public static void setPendingTab(int index) {
		pendingTabIndex = index;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this); 
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The range check excludes 4, so the publish case of selectTab is never reached from here.
		if (pendingTabIndex >= 0 && pendingTabIndex < 4) {
			selectTab(pendingTabIndex);
			pendingTabIndex = -1;
		}
	}

	/**
	 * The onEventMainThread name makes EventBus deliver the event on the UI thread. Any
	 * PushEventObject shows the dot, whatever it contains. Opening the personal tab hides it.
	 */
	public void onEventMainThread(PushEventObject obj){
		mineRedDot.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// While the overlay is open, tab taps do nothing. Only correctTab or an overlay button
		// closes it.
		if (isOverlayVisible())
			return;
		switch (v.getId()) {
		case R.id.home_tab_article:
			tabHost.setCurrentTabByTag(TAG_ARTICLE);
			articleIcon
					.setImageResource(R.drawable.tab_information_select);
			squareIcon.setImageResource(R.drawable.tab_ground);
			materialIcon.setImageResource(R.drawable.tab_sucai);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case R.id.home_tab_square:
			tabHost.setCurrentTabByTag(TAG_SQUARE);
			squareIcon
					.setImageResource(R.drawable.tab_ground_select);
			articleIcon.setImageResource(R.drawable.tab_information);
			materialIcon.setImageResource(R.drawable.tab_sucai);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case R.id.home_tab_material:
			tabHost.setCurrentTabByTag(TAG_MATERIAL);
			materialIcon
					.setImageResource(R.drawable.tab_sucaiselect);
			articleIcon.setImageResource(R.drawable.tab_information);
			squareIcon.setImageResource(R.drawable.tab_ground);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case R.id.home_tab_personal:
			// Without login this only opens the login screen. The current tab, icons and red dot
			// are left as they were.
			if(!SessionManager.getInstance().isLoggedIn()){
				SessionManager.getInstance().openLoginActivity(this);
			}else{
				tabHost.setCurrentTabByTag(TAG_PERSONAL);
				personalIcon
						.setImageResource(R.drawable.tab_userselect);
				articleIcon.setImageResource(R.drawable.tab_information);
				squareIcon.setImageResource(R.drawable.tab_ground);
				materialIcon.setImageResource(R.drawable.tab_sucai);
				mineRedDot.setVisibility(View.GONE);//去掉红点。
			}
			
			break;
		}
	}

	private boolean isOverlayVisible() {
		return publishOverlay.getVisibility() == View.VISIBLE;
	}

	/**
	 * Index-based counterpart of onClick: 0 to 3 select tabs in add order, and 4 opens the overlay
	 * after a login check. Unlike onClick, it does not check whether the overlay is open. Other
	 * values do nothing.
	 */
	public void selectTab(int id) {
		switch (id) {
		case 0: // article
			tabHost.setCurrentTabByTag(TAG_ARTICLE);
			articleIcon
					.setImageResource(R.drawable.tab_information_select);
			squareIcon.setImageResource(R.drawable.tab_ground);
			materialIcon.setImageResource(R.drawable.tab_sucai);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case 1: // square
			tabHost.setCurrentTabByTag(TAG_SQUARE);
			squareIcon
					.setImageResource(R.drawable.tab_ground_select);
			articleIcon.setImageResource(R.drawable.tab_information);
			materialIcon.setImageResource(R.drawable.tab_sucai);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case 2: // material
			tabHost.setCurrentTabByTag(TAG_MATERIAL);
			materialIcon
					.setImageResource(R.drawable.tab_sucaiselect);
			articleIcon.setImageResource(R.drawable.tab_information);
			squareIcon.setImageResource(R.drawable.tab_ground);
			personalIcon.setImageResource(R.drawable.tab_user);
			break;
		case 3: // personal
			if(!SessionManager.getInstance().isLoggedIn()){
				SessionManager.getInstance().openLoginActivity(this);
			}else{
				tabHost.setCurrentTabByTag(TAG_PERSONAL);
				personalIcon
						.setImageResource(R.drawable.tab_userselect);
				articleIcon.setImageResource(R.drawable.tab_information);
				squareIcon.setImageResource(R.drawable.tab_ground);
				materialIcon.setImageResource(R.drawable.tab_sucai);
				mineRedDot.setVisibility(View.GONE);//去掉红点。
			}
			
			break;
		case 4: // publish
			if(!SessionManager.getInstance().isLoggedIn()){
				SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
			}else{
				showPublishOverlay();
			}
			break;
		}
	}

	private void showPublishOverlay() {
		publishOverlay.setVisibility(View.VISIBLE);
		correctTab.requestFocus();
		// Raised above the overlay so the center button stays visible and clickable, which lets it
		// close the overlay again.
		correctTab.bringToFront();
		if (showAnimation != null) {
			correctIcon.startAnimation(showAnimation);
			// setFillAfter keeps the icon in the animation's end state after it finishes, rather
			// than snapping back.
			showAnimation.setFillAfter(true);
		}
		// The other four tabs' icons and labels are dimmed to half opacity, marking them inactive
		// while the overlay is open.
		articleIcon.setAlpha(0.5f);
		squareIcon.setAlpha(0.5f);
		materialIcon.setAlpha(0.5f);
		personalIcon.setAlpha(0.5f);
		articleLabel.setAlpha(0.5f);
		squareLabel.setAlpha(0.5f);
		materialLabel.setAlpha(0.5f);
		personalLabel.setAlpha(0.5f);
	}

	private void hidePublishOverlay() {
		publishOverlay.setVisibility(View.GONE);
		if (showAnimation != null) {
			correctIcon.startAnimation(hideAnimation);
			hideAnimation.setFillAfter(true);
		}
		// Restores full opacity on the eight views dimmed in showPublishOverlay.
		articleIcon.setAlpha(1.0f);
		squareIcon.setAlpha(1.0f);
		materialIcon.setAlpha(1.0f);
		personalIcon.setAlpha(1.0f);
		articleLabel.setAlpha(1.0f);
		squareLabel.setAlpha(1.0f);
		materialLabel.setAlpha(1.0f);
		personalLabel.setAlpha(1.0f);

	}
}
