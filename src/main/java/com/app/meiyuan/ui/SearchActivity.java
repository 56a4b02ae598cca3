/*
 * Runs a four-tab search screen. One text box drives searches for the article, user, material and
 * step-image fragments, which learn what to search through EventBus events. performSearch reads
 * the current tab's keyword history from that tab's own cache file, moves the keyword to the
 * front, writes the list back and posts the tab's event. Swiping to another tab reposts the box's
 * text as that tab's event without touching any history. The launching intent supplies the
 * starting tab and an optional prefilled query, so initViews must set currentTab before it can
 * search, and initTabs then opens that page.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.HotSearchEvent;
import com.app.meiyuan.account.IndexEvent;
import com.app.meiyuan.account.RecentSearchEvent;
import com.app.meiyuan.account.SearchEvent;
import com.app.meiyuan.account.SearchKeywordEvent;
import com.app.meiyuan.account.SuggestEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.SearchCacheObject;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.fragment.SearchConciseFragment;
import com.app.meiyuan.ui.fragment.SearchFollowDrawFragment;
import com.app.meiyuan.ui.fragment.SearchPhotoStoreFragment;
import com.app.meiyuan.ui.fragment.SearchUserFragment;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;
import com.flyco.tablayout.SlidingSubTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancelView;
	
	private SlidingSubTabLayout tabLayout;
	private ViewPager viewPager;
	private int currentTab = 0;
	private EditText searchInput;
	/**
	 * Titles by index are articles, users, materials and step images. This order must match the
	 * fragments added in onCreate and the tab numbers used in the switch statements below.
	 */
	private String[] tabTitles = new String[] {"文章","用户","素材","步骤图"};
	private ArrayList<Fragment> fragments =new ArrayList<Fragment>();
	
	//缓存的数据对象
	private SearchCacheObject cacheObject = new SearchCacheObject();
	//用于标记此搜索是属于哪个级别的
	private String mainLevelName;
	private String subLevelName;
	private String searchTag;
	//用于标记从哪一个页面开始访问的搜索页面
	private int fromWhere;
	/**
	 * Index of the tab to open first, read from the searchid extra; it defaults to 0, the articles
	 * tab.
	 */
	private int searchId;
	
	//返回搜索字符串
	private String keyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getTracker().set("&cd", "搜索");
		
		setContentView(R.layout.activity_search);
		// Registered here and unregistered in onDestroy; the registration is what lets
		// onEventMainThread receive SearchKeywordEvent.
		EventBus.getDefault().register(this);
		
		//将四个Fragment加入
		fragments.add(new SearchConciseFragment());
		fragments.add(new SearchUserFragment());
		fragments.add(new SearchPhotoStoreFragment());
		fragments.add(new SearchFollowDrawFragment());
		
		searchId = getIntent().getIntExtra("searchid",0);
		mainLevelName = getIntent().getStringExtra("search_mlevelname");
		subLevelName = getIntent().getStringExtra("search_slevelname");
		searchTag = getIntent().getStringExtra("search_tag");
		// from_where defaults to 1 when absent, and only that value makes the window resize when
		// the soft keyboard opens.
		fromWhere = getIntent().getIntExtra("from_where", 1);
		
		if (fromWhere == 1) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		// initViews runs before initTabs because a prefilled tag searches at once, and initTabs
		// then opens the page given by the currentTab that initViews set.
		initViews();
		initTabs();
	}
	
	public void initViews(){
		
		//初始化tab页面默认显示标题
		currentTab = searchId;
		
		tabLayout = (SlidingSubTabLayout) findViewById(R.id.tabs_search);
		viewPager = (ViewPager) findViewById(R.id.vp_search);
		cancelView=(TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		
		searchInput = (EditText) findViewById(R.id.edit_search);

		
		/**处理从全场选项进入带着搜索内容进入搜索页的事件**/
		if (!"".equals(searchTag) && searchTag != null) {
			// The three parts are joined with single spaces, so main A, sub B and tag C give the
			// query A B C, which is searched at once.
			searchInput.setText(mainLevelName + " " + subLevelName + " " + searchTag);
			performSearch();
		}
		
		
		searchInput.setFocusableInTouchMode(true);
		// Every edit, including setText calls made by this class, posts IndexEvent(0); the other
		// two callbacks do nothing.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				EventBus.getDefault().post(new IndexEvent(0));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// Accepts the keyboard's search action, or a hardware Enter press on key down
				// only, so one keystroke does not search twice. Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH  || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) { 
					hideKeyboard(searchInput);
					performSearch();
					return true;
				}
				return false;
			}
		});
	}
	
	//初始化tabs，并设置ViewPager
	private void initTabs(){
		// Hands the pager, titles and fragments to the tab layout, which builds the tabs from
		// them.
		tabLayout.setViewPager(viewPager, tabTitles, SearchActivity.this, fragments);
		tabLayout.setTextSelectColor(getResources().getColor(R.color.square_textcolor_selected));
		tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_black_333333));
		tabLayout.setOnTabSelectListener(new OnTabSelectListener(){
			@Override
			public void a(int position) {
				// A tab tap moves the pager, and the page change then reaches onPageSelected
				// below, which does the tab bookkeeping.
				viewPager.setCurrentItem(position);
			}
			@Override
			public void b(int position) {
				
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab strip and currentTab in step with swipes; currentTab decides which
				// cache file and event a later performSearch uses.
				tabLayout.setCurrentTab(arg0);
				tabLayout.onPageSelected(arg0);
				
				currentTab = arg0;
				//滑动到新页面的时候基于当前搜索输入框中的内容直接进行搜索
				if(!TextUtils.isEmpty(searchInput.getText())){
					switch (currentTab) {
					case 0:
						EventBus.getDefault().post(new SearchEvent(searchInput.getText().toString().trim()));
						break;
					case 1:
						EventBus.getDefault().post(new HotSearchEvent(searchInput.getText().toString().trim()));
						break;
					case 2:
						EventBus.getDefault().post(new RecentSearchEvent(searchInput.getText().toString().trim()));
						break;
					case 3:
						EventBus.getDefault().post(new SuggestEvent(searchInput.getText().toString().trim()));
						break;
					default:
						break;
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				tabLayout.onPageScrolled(arg0, arg1, arg2);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				tabLayout.onPageScrollStateChanged(arg0);
			}
		});
		// Opens the tab from the searchid extra after the page listener is attached.
		viewPager.setCurrentItem(currentTab);
	}
	
	/**
	 * Fills the box with a keyword sent from elsewhere without searching; the text change still
	 * posts IndexEvent(0) through the watcher.
	 */
	public void onEventMainThread(SearchKeywordEvent event){
		searchInput.setText(event.keyword);
	}
	
	/**
	 * 进行搜索，并且保存缓存
	 */
	public void performSearch(){
		// Trimmed first, so a query of only spaces counts as empty.
		keyword = searchInput.getText().toString().trim();
		// Reset before loading, so a tab whose cache file is empty starts from an empty history
		// instead of keeping keywords loaded for another tab.
		cacheObject = new SearchCacheObject();
		
		if(TextUtils.isEmpty(keyword)){
			Toaster.showToast("搜索内容不能为空");
			
		}else if(StringUtils.getCharCount(keyword)>80){
			// The length is measured by StringUtils.getCharCount; longer input only shows a toast,
			// and nothing is saved or posted.
			Toaster.showToast("搜索内容最多80个字");
			
		}else{
			//进行缓存并进行搜索
			if(currentTab == 0){
				//先读取
				loadArticleCache();
				if(!TextUtils.isEmpty(keyword)){
					if(cacheObject.keywords.contains(keyword)){
						cacheObject.keywords.remove(keyword);
					}
					cacheObject.keywords.add(0, keyword);
					saveKeywords(cacheObject.keywords);
					EventBus.getDefault().post(new SearchEvent(keyword));
				}else{
					Toaster.showToast("请输入您要搜索的内容");
				}
			}
			if(currentTab == 1){
				//先读取
				loadUserCache();
				if(!TextUtils.isEmpty(keyword)){
					if(cacheObject.keywords.contains(keyword)){
						cacheObject.keywords.remove(keyword);
					}
					cacheObject.keywords.add(0, keyword);
					saveKeywords(cacheObject.keywords);
					EventBus.getDefault().post(new HotSearchEvent(keyword));
				}else{
					Toaster.showToast("请输入您要搜索的内容");
				}
			}
			if(currentTab == 2){
				//先读取
				loadPhotoCache();
				if(!TextUtils.isEmpty(keyword)){
					if(cacheObject.keywords.contains(keyword)){
						cacheObject.keywords.remove(keyword);
					}
					cacheObject.keywords.add(0, keyword);
					saveKeywords(cacheObject.keywords);
					// Tab 2 alone posts IndexEvent(0) before its search event.
					EventBus.getDefault().post(new IndexEvent(0));
					EventBus.getDefault().post(new RecentSearchEvent(keyword));
				}else{
					Toaster.showToast("请输入您要搜索的内容");
				}
			}
			if(currentTab == 3){
				//先读取
				loadStepCache();
				if(!TextUtils.isEmpty(keyword)){
					if(cacheObject.keywords.contains(keyword)){
						cacheObject.keywords.remove(keyword);
					}
					cacheObject.keywords.add(0, keyword);
					saveKeywords(cacheObject.keywords);
					EventBus.getDefault().post(new SuggestEvent(keyword));
				}else{
					Toaster.showToast("请输入您要搜索的内容");
				}
			}
		}
	}
	
	/**
	 * Replaces cacheObject only when the file has text; otherwise the fresh object from
	 * performSearch stays. The other three loaders do the same with their own paths.
	 */
	private void loadArticleCache(){
		String cache = FileUtils.readTextFile(SearchCachePaths.SEARCH_CONCISE_CACHE_PATH);
		if(!TextUtils.isEmpty(cache)){
			cacheObject = 
					JSONObject.parseObject(cache,SearchCacheObject.class);
		}
	}
	
	private void loadUserCache(){
		String cache = 
				FileUtils.readTextFile(SearchCachePaths.SEARCH_USER_CACHE_PATH);
		
		if(!TextUtils.isEmpty(cache)){
			cacheObject = com.alibaba.fastjson.JSONObject.parseObject(cache,SearchCacheObject.class);
		}
	}
	
	private void loadPhotoCache(){
		String cache =
				FileUtils.readTextFile(SearchCachePaths.SEARCH_PHOTO_CACHE_PATH);
		
		if(!TextUtils.isEmpty(cache)){
			cacheObject = com.alibaba.fastjson.JSONObject.parseObject(cache,SearchCacheObject.class);
		}
	}
	
	private void loadStepCache(){
		String cache = 
				FileUtils.readTextFile(SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH);
		
		if(!TextUtils.isEmpty(cache)){
			cacheObject = com.alibaba.fastjson.JSONObject.parseObject(cache,SearchCacheObject.class);
		}
	}
	
	//保存关键字到不同的搜索缓存页面
	private void saveKeywords(ArrayList<String> keywords){
		// The file is chosen by currentTab, not by the list passed in, so this must run while
		// currentTab still names the tab whose history was loaded. Each case writes
		// {"keywords":[...]} in list order, the shape the load methods parse back. A null or empty
		// list, or a file that could not be created, writes nothing.
		File keywordsFile = null;
		switch (currentTab) {
		case 0:
			keywordsFile =
					FileUtils.createFileWithParents(SearchCachePaths.SEARCH_CONCISE_CACHE_PATH);
			if(keywordsFile != null && keywordsFile.exists()){
				if(keywords != null && keywords.size() > 0){
					JSONArray words = new JSONArray();
					
					for(int i=0;i<keywords.size();i++){
						words.put(keywords.get(i));
					}
					org.json.JSONObject wordsObj = new org.json.JSONObject();
					try{
						wordsObj.put("keywords", words);
					}catch(Exception e){
						
					}
					
					FileUtils.appendText(keywordsFile, false, wordsObj.toString());
				}
			}
			break;
		case 1:
			keywordsFile =
					FileUtils.createFileWithParents(SearchCachePaths.SEARCH_USER_CACHE_PATH);
			if(keywordsFile != null && keywordsFile.exists()){
				if(keywords != null && keywords.size() > 0){
					JSONArray words = new JSONArray();
					
					for(int i=0;i<keywords.size();i++){
						words.put(keywords.get(i));
					}
					org.json.JSONObject wordsObj = new org.json.JSONObject();
					try{
						wordsObj.put("keywords", words);
					}catch(Exception e){
						
					}
					
					FileUtils.appendText(keywordsFile, false, wordsObj.toString());
				}
			}
			break;
		case 2:
			keywordsFile =
					FileUtils.createFileWithParents(SearchCachePaths.SEARCH_PHOTO_CACHE_PATH);
			if(keywordsFile != null && keywordsFile.exists()){
				if(keywords != null && keywords.size() > 0){
					JSONArray words = new JSONArray();
					
					for(int i=0;i<keywords.size();i++){
						words.put(keywords.get(i));
					}
					org.json.JSONObject wordsObj = new org.json.JSONObject();
					try{
						wordsObj.put("keywords", words);
					}catch(Exception e){
						
					}
					
					FileUtils.appendText(keywordsFile, false, wordsObj.toString());
				}
			}
			break;
		case 3:
			keywordsFile =
					FileUtils.createFileWithParents(SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH);
			if(keywordsFile != null && keywordsFile.exists()){
				if(keywords != null && keywords.size() > 0){
					JSONArray words = new JSONArray();
					
					for(int i=0;i<keywords.size();i++){
						words.put(keywords.get(i));
					}
					org.json.JSONObject wordsObj = new org.json.JSONObject();
					try{
						wordsObj.put("keywords", words);
					}catch(Exception e){
						
					}
					
					FileUtils.appendText(keywordsFile, false, wordsObj.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cancel text closes the search screen.
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate so no events are delivered to this activity once
		// it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
