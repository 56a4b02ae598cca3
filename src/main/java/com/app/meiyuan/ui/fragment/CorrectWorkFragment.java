/*
 * Paged works list in a sticky-header list with a drop-down filter. isDefaultType, kept across
 * recreation through the saved state, selects the tweet endpoints or the correction endpoints. A
 * pull-down or a filter choice reloads from the newest works; a pull-up asks for older ones using
 * the last item's tid and utime. loadWorks sets isLoadingOld before each POST, and the shared
 * responseCallback hands parsed data to showWorks, which appends or replaces. The sticky header
 * fades as it is pushed off screen.
 */
package com.app.meiyuan.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.CorrectWorkListAdapter;
import com.app.meiyuan.adapter.TagsAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.popmenu.DropDownMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * 改图作品Fragment
 */
public class CorrectWorkFragment extends BaseFragment implements
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	private CorrectWorkListAdapter adapter;
	private StickyListHeadersListView listView;
	private ArrayList<WorksListHotObject.Works> works;
	/**
	 * Written by loadWorks and read by showWorks when the response arrives.
	 */
	private boolean isLoadingOld;
	/**
	 * True selects the tweet endpoints and false the correction endpoints.
	 */
	private boolean isDefaultType = true;
    public DropDownMenu dropDownMenu ;
    private TagsAdapter tagsAdapter;
    private String[] filterTitles = { "全部", "已批改" };
    /**
     * Null until a filter is picked; only the value "1" is ever sent.
     */
    private String correctedFilter;

	public CorrectWorkFragment() {
	}

	/**
	 * A fragment the system recreates goes through the no-argument constructor, so the mode is
	 * restored from the saved state in onCreate.
	 */
	public CorrectWorkFragment(boolean isDefault) {
		isDefaultType = isDefault;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the tweet mode when the key is absent.
			isDefaultType = savedInstanceState.getBoolean("isDefaultType", true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDefaultType", isDefaultType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Order matters: bindViews sets listView, which the next two calls use, and setupAdapter
		// creates works before loadWorks' response writes to it.
		View view = inflater.inflate(R.layout.fragment_correct_work, null);
		bindViews(view);
		setupStickyRefresh();
		setupAdapter();
		loadWorks(false, "", "");
		return view;
	}

	private void setupStickyRefresh() {
		listView.setOnStickyRefreshListener(new com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersListView.OnStickyRefreshListener() {

					@Override
					public void onPullUpToRefresh() {
						// Pull-up with an empty list sends nothing; otherwise the last item's tid
						// and utime mark where older works begin.
						if (works.size() > 0) {
							loadWorks(true,
									works.get(works.size() - 1).tid,
									works.get(works.size() - 1).utime);
						}
					}

					@Override
					public void onPullDownToRefresh() {
						loadWorks(false, "", "");
					}
				});
	}

	private void setupAdapter() {
		works = new ArrayList<WorksListHotObject.Works>();
		adapter = new CorrectWorkListAdapter(works, getActivity());
		listView.setAdapter(adapter);
	}

	private void bindViews(View view) {
		listView = (StickyListHeadersListView) view
				.findViewById(R.id.lv_correct_work);
		listView.setAreHeadersSticky(false);
		listView.setOnStickyHeaderOffsetChangedListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
		//init filters
		View popview = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.square_pop, null);
		ListView tagsView = (ListView) popview.findViewById(R.id.tagsView);
		tagsAdapter = new TagsAdapter(AppContext.getInstance().getContext(), Arrays.asList(filterTitles));
		tagsView.setDividerHeight(0);
		tagsView.setAdapter(tagsAdapter);
		tagsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Marks the choice, closes the menu, then reloads from the newest with the new
				// filter: position 0 clears it and position 1 sets "1".
				tagsAdapter.setSelectedPosition(position);
				dropDownMenu.closeMenu();
				if (position == 0) {
                    correctedFilter = "";
					loadWorks(false, "", "");
				}
				if (position == 1) {
					correctedFilter = "1";
					loadWorks(false, "", "");
				}
			}
		});
		dropDownMenu.setDropDownMenu(popview);	        
	}

	/**
	 * Picks one of four endpoints. For example, correction mode with isgetold true and filter "1"
	 * posts to correctgetold with corrected=1, last_id, utime, token and rn=5. Tweet mode never
	 * sends corrected.
	 */
	private void loadWorks(boolean isgetold, String lastid, String utime) {
		isLoadingOld = isgetold;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.example";
		if (isDefaultType) {
			if (isgetold) {
				params.path = "/v2_0_1/thread/tweetgetold";
				params.putBodyParam("last_id", lastid);
				params.putBodyParam("utime", utime);
			} else {
				// 最新
				params.path = "/v2_0_1/thread/tweetgetnew";
			}
		} else {
			// 改图广场
            if ("1".equals(correctedFilter)) {
                params.putBodyParam("corrected", correctedFilter);
            }
			if (isgetold) {
				params.path = "/v2_0_1/thread/correctgetold";
				params.putBodyParam("last_id", lastid);
				params.putBodyParam("utime", utime);
			} else {
				params.path = "/v2_0_1/thread/correctgetnew";
			}
		}
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		// Every request asks for 5 items.
		params.putBodyParam("rn", "5");
		HttpRequests.post(params, responseCallback);
	}

	private AsyncHttpResponseHandler responseCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			Toaster.showToast("获取数据失败");
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String data) {
			// The refresh indicator stops before parsing, so it also stops on empty or unparseable
			// bodies.
			listView.onRefreshComplete();
			if(!TextUtils.isEmpty(data)){
				WorksListHotObject resp = null;
				try {
					resp = JSONObject.parseObject(data, WorksListHotObject.class);
				} catch (JSONException e) {
				}

				// A null result means the body failed to parse.
				if (resp == null) {
					Toaster.showToast("数据解析失败");
				} else {
					if (resp.errno == 0) {
						showWorks(resp);
					} else {
						Toaster.showToast("获取数据失败 errno=" + resp.errno);
					}
				}
			}
			
		}
	};

	/**
	 * Expects resp.data.content to be non-null. Older pages are appended; a reload clears the list
	 * and re-attaches the adapter before notifying.
	 */
	private void showWorks(WorksListHotObject resp) {
		if (isLoadingOld) {
			works.addAll(resp.data.content);
			adapter.notifyDataSetChanged();
		} else {
			works.clear();
			works.addAll(resp.data.content);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@TargetApi(11)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
			int offset) {
		if (Build.VERSION.SDK_INT >= 11) {
			// Alpha drops as the header is pushed: with height 100, an offset of 25 gives 0.75 and
			// an offset of 0 leaves it opaque. setAlpha needs API 11, hence the check.
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}
    @Override
    public void onPause() {
        // The open popup is closed before the fragment pauses so it is not left showing over
        // another screen.
        if (dropDownMenu != null && dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        }
        super.onPause();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {

        // The same cleanup applies when the fragment is hidden rather than paused.
        if (hidden && dropDownMenu != null && dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        }

        super.onHiddenChanged(hidden);
    }
}
