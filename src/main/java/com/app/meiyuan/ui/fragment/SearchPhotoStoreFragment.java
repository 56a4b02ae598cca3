/*
 * Shows the photo search screen: a scroll view holds hot words fetched from the server and search
 * history read from a cache file, and a staggered result grid replaces it once results arrive.
 * Clicking a word posts SearchKeywordEvent and RecentSearchEvent. This fragment handles the latter
 * by resetting paging and calling requestSearch, whose reply passes through searchCallback into
 * showMaterials. Reaching the last grid item requests the next page, and each request is tagged
 * with a search generation so replies from an older search are dropped. An IndexEvent clears the
 * results and shows the word lists again.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.IndexEvent;
import com.app.meiyuan.account.RecentSearchEvent;
import com.app.meiyuan.account.SearchKeywordEvent;
import com.app.meiyuan.adapter.HistoryWordsAdapter;
import com.app.meiyuan.adapter.HotWordsAdapter;
import com.app.meiyuan.adapter.MaterialPullListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.FindMaterialListObject;
import com.app.meiyuan.bean.HotWordsObject;
import com.app.meiyuan.bean.SearchCacheObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ListViewHelper;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Both word lists share onItemClick, which tells them apart by list id; the result grid uses its
 * own anonymous click listener.
 */
public class SearchPhotoStoreFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	private int searchType;
	/**
	 * Static, so every instance shares it; it is sent as rn and reset to 10 on each
	 * RecentSearchEvent.
	 */
	private static int pageSize = 10;
	/**
	 * Sent as pn; it is reset to 0 for each new keyword and incremented before each next-page
	 * request, so a search sends 0, then 1, then 2.
	 */
	private int pageNumber;
	private RelativeLayout emptyView;
	private ScrollView scrollView;
	//热搜词
	private ListView hotWordsListView;
	/**
	 * Backs hotWordsAdapter, so it is refilled in place rather than replaced.
	 */
	private ArrayList<HotWordsObject.Word> hotWords = new ArrayList<HotWordsObject.Word>();
	private HotWordsAdapter hotWordsAdapter;
	//历史记录
	private ListView historyListView;
	private LayoutInflater layoutInflater;
	private HistoryWordsAdapter historyAdapter;
	/**
	 * Stays an empty object when the cache file reads as empty; otherwise loadCache replaces it
	 * with the parsed file contents.
	 */
	private SearchCacheObject searchCache = new SearchCacheObject();
	private ArrayList<String> historyKeywords = new ArrayList<String>();
	/**
	 * Inflated only when cached keywords exist; it sits after the last history row, which
	 * onItemClick relies on to recognise a clear click.
	 */
	private View clearFooterView;
	private PullToRefreshStaggeredGridView resultGridView;
	private MaterialPullListAdapter materialAdapter;
	private ArrayList<FindMaterialListObject.DataEntity.ContentEntity> materials = new ArrayList<FindMaterialListObject.DataEntity.ContentEntity>();
	private String keyword = "";
	/**
	 * Set from the answering request just before showMaterials runs, telling it whether to replace
	 * the grid contents or append to them.
	 */
	private boolean isNewSearch;
	/**
	 * Bumped by each new search; every request captures the value when sent, and its reply is
	 * ignored if the value has moved on.
	 */
	private int searchGeneration;
	/**
	 * True from the start of a new search until its first reply, success or failure, arrives;
	 * while true, reaching the last grid item requests no further page.
	 */
	private boolean newSearchPending;

	public SearchPhotoStoreFragment(){
	}

	@Override
	public void onDestroyView() {
		// Matches the register call in onCreateView so the bus stops delivering events to this
		// fragment once its views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);

		View v = inflater.inflate(R.layout.fragment_search_photo, null);
		emptyView = (RelativeLayout) v.findViewById(R.id.empty);

		// Must run before initViews, which builds the history list and decides on the clear footer
		// from searchCache.
		loadCache();
		
		layoutInflater = (LayoutInflater) AppContext.getInstance().getCurrentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initViews(v);
		
		historyListView.setOnItemClickListener(this);
		hotWordsListView.setOnItemClickListener(this);

		// Sent as the type parameter of each search; RecentSearchEvent sets the same value again.
		searchType = 1;
		loadHotWords();

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initViews(View v) {
		scrollView = (ScrollView) v.findViewById(R.id.scrv_search_photo);
		hotWordsListView = (ListView) v.findViewById(R.id.lv_search_hot);
		historyListView = (ListView) v.findViewById(R.id.lv_search_history);
		// The clear footer is added only when at least one cached keyword exists, so an empty
		// history shows no clear row.
		if (searchCache != null) {
			if (searchCache.keywords != null && searchCache.keywords.size() > 0) {
				clearFooterView = ((LayoutInflater) AppContext.getInstance().getCurrentActivity()
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		                .inflate(R.layout.item_search_keyword_clear, null);
				historyListView.addFooterView(clearFooterView);
			}
		}
		
		historyAdapter = new HistoryWordsAdapter(historyKeywords);
		hotWordsAdapter = new HotWordsAdapter(hotWords);
		
		historyListView.setAdapter(historyAdapter);
		hotWordsListView.setAdapter(hotWordsAdapter);
		
		// The adapter was built on historyKeywords, so refilling that list and notifying updates
		// the rows without a new adapter.
		historyKeywords.clear();
		historyKeywords.addAll(searchCache.keywords);
		historyAdapter.notifyDataSetChanged();
		// HTC models get a computed height instead of ListViewHelper: the adapter count times 50
		// plus 100 pixels, so a count of 3 gives 250.
		if(!Build.MODEL.startsWith("HTC")){
			ListViewHelper.fixListHeight(historyListView);
		}else{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
			int hight = historyAdapter.getCount()* 50;
			params.height = hight + 100;
			historyListView.setLayoutParams(params);
		}


		resultGridView = (PullToRefreshStaggeredGridView) v.findViewById(R.id.grid_view1);
		// Only pulling from the end is enabled; paging is driven by the last-item-visible listener
		// below, not by a refresh listener.
		resultGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		materialAdapter = new MaterialPullListAdapter("搜索 素材", AppContext.getInstance().getCurrentActivity(), materials);
		resultGridView.setAdapter(materialAdapter);
		resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions are offset by one from materials, so position 1 opens materials
				// index 0.
				openWorkDetail(materials.get(position - 1).tid, materials.get(position - 1).uid);
			}
		});
		resultGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// No next page is requested while the first page of a new search is still
				// outstanding.
				if (newSearchPending) {
					return;
				}
				// The index advances before the request is built, so the request carries the new
				// value, for example 1 for the second page.
				pageNumber++;
				requestSearch(false);
			}
			
		});
		// The grid starts hidden; showMaterials swaps it with the word lists once the result list
		// is non-empty.
		resultGridView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载热搜词
	 */
	private void loadHotWords() {
		// Fetches hot words by POST; a parse error or non-zero errno leaves the current words
		// unchanged, and a failed request does nothing.
		RequestParams param = new RequestParams();
		param.scheme= "https";
		param.authority = "api.service.example";
		param.path = "/material/hotword";
		HttpRequests.post(param, new BaseTextResponseHandler() {
			
			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
					String paramString) {
				HotWordsObject hotWordsObject = null;
				try{
					hotWordsObject = JSONObject.parseObject(paramString, HotWordsObject.class);
				}catch(JSONException e){
					
				}
								
				if(hotWordsObject != null && hotWordsObject.errno == 0){
					// Cleared first so a repeated load replaces the words instead of duplicating
					// them; the list height is fixed again after the rows change.
					hotWords.clear();
					hotWords.addAll(hotWordsObject.data.words);
					hotWordsAdapter.notifyDataSetChanged();
					ListViewHelper.fixListHeight(hotWordsListView);				
				}
				
			}
			
			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader,
					String paramString, Throwable paramThrowable) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 打开作品详情页
	 * 
	 * @param tid : 作品id
	 */
	private void openWorkDetail(String tid, String uid){
		// Passes tid and uid as string extras under those keys to WorkDetailActivity.
		Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), WorkDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("tid", tid);
		mBundle.putString("uid", uid);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	private void loadCache() {
		// Only a non-empty text is parsed into searchCache.
		String cacheInfo = FileUtils.readTextFile(SearchCachePaths.SEARCH_PHOTO_CACHE_PATH);
		if (!TextUtils.isEmpty(cacheInfo)) {
			searchCache = JSONObject.parseObject(cacheInfo, SearchCacheObject.class);
		}
	}
	
	private void requestSearch(boolean isnew){
		// Each reply sets the flag for its own request; replies from an older search are dropped.
		if (isnew) {
			// Example: a search for A runs as generation 1; a search for B bumps it to 2, so a
			// late reply for A, or for a page of A, sees 1 != 2 and returns without touching the
			// grid.
			searchGeneration++;
			newSearchPending = true;
		}
		// Final copies let the anonymous handler compare against the value at send time.
		final int generation = searchGeneration;
		final boolean requestIsNew = isnew;

		RequestParams param = new RequestParams();
		param.scheme= "https";
		param.authority = "api.service.example";
		param.path = "/material/search";
		// pn and rn carry pageNumber and pageSize as strings, for example pn=2 and rn=10 on the
		// third request of a search.
		param.putQueryParam("wd", keyword);
		param.putQueryParam("pn", pageNumber + "");
		param.putQueryParam("rn", pageSize + "");
		param.putQueryParam("type", searchType + "");
		HttpRequests.get(param, new BaseTextResponseHandler(){

			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
					String paramString) {
				// Stale replies return before the pending flag or isNewSearch is touched, so an
				// old search can neither unblock paging nor change replace or append mode.
				if (generation != searchGeneration) {
					return;
				}
				if (requestIsNew) {
					newSearchPending = false;
				}
				// Set just before delegating, so showMaterials, reached through searchCallback,
				// replaces the grid for a first page and appends for a later one.
				isNewSearch = requestIsNew;
				((BaseTextResponseHandler) searchCallback).onSuccess(paramInt, paramArrayOfHeader, paramString);
			}

			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader,
					String paramString, Throwable paramThrowable) {
				if (generation != searchGeneration) {
					return;
				}
				// A failed first page also clears the pending flag, so paging can resume though no
				// results arrived.
				if (requestIsNew) {
					newSearchPending = false;
				}
				((BaseTextResponseHandler) searchCallback).onFailure(paramInt, paramArrayOfHeader, paramString, paramThrowable);
			}
		});	
}
	
	/**
	 * A null object skips the list update but still runs the visibility check below.
	 */
	private void showMaterials(FindMaterialListObject object){
		if (object != null) {
				if(isNewSearch){
					materials.clear();
					materials.addAll(object.data.content);
					materialAdapter.notifyDataSetChanged();
				}else{
					materials.addAll(object.data.content);
					materialAdapter.notifyDataSetChanged();
	
				}
			}
			// With nothing listed the word lists come back and the grid gets emptyView; otherwise
			// the grid replaces them.
			if (materials.size() == 0) {
				resultGridView.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				resultGridView.setEmptyView(emptyView);
			}else{
				resultGridView.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			}
	}
	
	
	// /////////////////////////////////////////listener

	private AsyncHttpResponseHandler searchCallback = new BaseTextResponseHandler(){
	

		// Every search reply arrives here through requestSearch's wrapper; an empty body is
		// ignored without a toast, a parse failure or non-zero errno shows a toast, and only a
		// valid reply reaches showMaterials.
		@Override
		public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
				String paramString) {
			if(!TextUtils.isEmpty(paramString)){

				FindMaterialListObject listObject = null;
				try{
					listObject = JSONObject.parseObject(paramString, FindMaterialListObject.class);
				}catch(JSONException e){
					
				}
				
				if(listObject == null){
					Toaster.showToast("数据解析失败");
					
				}else if(listObject.errno != 0){
					Toaster.showToast("获取数据失败 errno=" + listObject.errno);
					
				}else{
					showMaterials(listObject);
				}
			}
		}
		
		@Override
		public void onFailure(int paramInt, Header[] paramArrayOfHeader,
				String paramString, Throwable paramThrowable) {
			// A transport failure shows one toast and leaves the current results in place.
			Toaster.showToast("获取数据失败");
		
		}
	};
	

		/**
		 * Each new keyword resets type, page index 0 and page size 10, then starts a new search
		 * generation through requestSearch(true).
		 */
		public void onEventMainThread(RecentSearchEvent event){
			searchType = 1;
			keyword = event.keyword;
			pageNumber = 0;
			pageSize = 10;
			requestSearch(true);
		}

		/**
		 * Empties the results, resets the page index and shows the word lists; searchGeneration is
		 * left unchanged.
		 */
		public void onEventMainThread(IndexEvent indexEvent){
			materials.clear();
			materialAdapter.notifyDataSetChanged();
			pageNumber = 0;
			resultGridView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_search_hot:
			// SearchKeywordEvent goes to other subscribers; RecentSearchEvent is handled by this
			// fragment to run the search.
			EventBus.getDefault().post(new SearchKeywordEvent(hotWords.get(position).word));
			EventBus.getDefault().post(new RecentSearchEvent(hotWords.get(position).word));
			break;
		case R.id.lv_search_history:
			// A position equal to the keyword count is the clear footer: with 3 cached keywords,
			// rows 0 to 2 search and row 3 clears. Clearing empties the shown list, detaches the
			// adapter, deletes the cache file and removes the footer.
			if (position != searchCache.keywords.size()) {
				EventBus.getDefault().post(new SearchKeywordEvent(searchCache.keywords.get(position)));
				EventBus.getDefault().post(new RecentSearchEvent(searchCache.keywords.get(position)));
			} else {
				historyKeywords.clear();
				historyListView.setAdapter(null);
				FileUtils.deleteFile(SearchCachePaths.SEARCH_PHOTO_CACHE_PATH);
				historyListView.removeFooterView(clearFooterView);
			}
			break;
		default:
			break;
		}
	}

}
