/*
 * Lists teachers in an expandable list, grouped as teachers who corrected the user's work,
 * recommended teachers and all teachers, and returns the tapped teacher to the calling screen.
 * loadTeachers sends one GET request whose reply goes to responseHandler. A fresh load rebuilds
 * groupTitles and groupedTeachers, which the adapter reads, while a pull-up load appends the next
 * page to the all-teachers list. The loadingMore flag written by loadTeachers tells the handler
 * which of the two to do. The first group shows three teachers plus a type-1 row that expands or
 * collapses it.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.meiyuan.account.SessionManager;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.adapter.ChoseRedTeacherAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.RedTeacherObject;
import com.app.meiyuan.bean.RedTeacherObject.TeacherObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ChoseRedTeacherActivity extends BaseActivity {

    private TextView titleView;
    private TextView rightButton;
	private PullToRefreshExpandableListView pullList;
	private ExpandableListView expandableList;
	private ChoseRedTeacherAdapter teacherAdapter;
	private List<String> groupTitles = new ArrayList<String>();
	/**
	 * Keyed by the same strings that are added to groupTitles; the adapter was built with these
	 * two collections, so they are cleared and refilled in place rather than replaced.
	 */
	private Map<String, List<TeacherObject>> groupedTeachers = new HashMap<String, List<TeacherObject>>();
	/* 为我批改过的老师 */
	private List<TeacherObject> hasCorrectTeachers = new ArrayList<TeacherObject>();
	/* 为我批改过的老师 */
	private List<TeacherObject> displayedCorrectTeachers = new ArrayList<TeacherObject>();
	/* 推荐老师 */
	private List<TeacherObject> systemRecommendTeachers = new ArrayList<TeacherObject>();
	/* 全部老师 */
	private List<TeacherObject> defaultCorrectTeachers = new ArrayList<TeacherObject>();
    /* 是否加载更多 */
    private boolean loadingMore = false;
	/* 老师数据 */
	private RedTeacherObject redTeacherData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getTracker().a("&cd", "红笔老师");
		setContentView(R.layout.activity_redteacher_chose);
		initViews();

		// The first load is a fresh one with no lastid, so no paging parameter is sent.
		loadTeachers(false,"");
	}

	/* 初始化view */
	private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("红笔老师");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
        rightButton.setVisibility(View.GONE);


		pullList = (PullToRefreshExpandableListView) findViewById(R.id.teacher_pull_list_view);
		pullList.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Type 0 rows are teachers; type 1 is the toggle row built with setType(1) under
				// the first group.
				int type = teacherAdapter.getChildType(groupPosition, childPosition);
				TeacherObject info = (TeacherObject) teacherAdapter.getChild(groupPosition, childPosition);
				switch (type) {
				case 0:
					// The teacher's uid, name, kind, flag and avatar go back with result code 234,
					// set on whatever AppContext reports as the current activity, which is then
					// finished.
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), WorkSubmitActivity.class);
					intent.putExtra("teacherid", info.uid);
					intent.putExtra("teachername", info.sname);
					intent.putExtra("teacher_v", info.ukind);
					intent.putExtra("teacher_red", info.featureflag);
					intent.putExtra("teacher_avater", info.avatar);
					AppContext.getInstance().getCurrentActivity().setResult(234, intent);
					AppContext.getInstance().getCurrentActivity().finish();
					break;
				case 1:
					// showMore false means the group is collapsed: the toggle row is removed, the
					// full list is shown and a new toggle row with the up arrow and showMore true
					// is appended. The else branch reverses this, back to the first three plus a
					// "查看更多" row.
					if(!info.showMore){
						displayedCorrectTeachers.remove(displayedCorrectTeachers.size()-1);
						displayedCorrectTeachers = hasCorrectTeachers;
						TeacherObject teacherObject = new TeacherObject();
						teacherObject.setType(1);
						teacherObject.setMore("收起");
						teacherObject.setShowMore(true);
						teacherObject.setArrow_drwable(R.drawable.arrow2_up_tab_hdpi);
						displayedCorrectTeachers.add(teacherObject);
						// Putting the list again under the same key replaces the group's content;
						// the adapter then redraws from groupedTeachers.
						groupedTeachers.remove("为我批改过的老师");
						groupedTeachers.put("为我批改过的老师",displayedCorrectTeachers);
						teacherAdapter.notifyDataSetChanged();
					}else{
						displayedCorrectTeachers.remove(displayedCorrectTeachers.size()-1);
						displayedCorrectTeachers = hasCorrectTeachers.subList(0, 3);
						TeacherObject teacherObject = new TeacherObject();
						teacherObject.setType(1);
						teacherObject.setMore("查看更多");
						teacherObject.setArrow_drwable(R.drawable.arrow2_tab_hdpi);
						teacherObject.setShowMore(false);
						displayedCorrectTeachers.add(teacherObject);
						groupedTeachers.remove("为我批改过的老师");
						groupedTeachers.put("为我批改过的老师",displayedCorrectTeachers);
						teacherAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		pullList.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {

		    @Override
		    public void onPullDownToRefresh(
		            PullToRefreshBase<ExpandableListView> refreshView) {
		        // Do work to refresh the list here.
		        String label = DateUtils.formatDateTime(ChoseRedTeacherActivity.this, System.currentTimeMillis(),
		                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		        // Update the LastUpdatedLabel
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        // Pull-down always reloads from the start and rebuilds every group.
		        loadTeachers(false,"");
		    }

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				String label = DateUtils.formatDateTime(ChoseRedTeacherActivity.this, System.currentTimeMillis(),
		                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		        // Paging sends the uid of the last default_correct entry in the most recent
		        // response as lastid. When nothing is loaded yet, or that list is empty or missing, no
		        // request is made.
		        if(redTeacherData != null && redTeacherData.data.default_correct != null
		        		&& redTeacherData.data.default_correct.size()>0)
		        loadTeachers(true,redTeacherData.data.default_correct.get(redTeacherData.data.default_correct.size()-1).uid);
		        else
		        	pullList.onRefreshComplete();
			}
		});
		// BOTH enables pull-down refresh and pull-up paging on the same list.
		pullList.setMode(Mode.BOTH);
		expandableList = pullList.getRefreshableView();
		// A null group indicator hides the default expand arrow of the groups.
		expandableList.setGroupIndicator(null);
		registerForContextMenu(expandableList);
		teacherAdapter = new ChoseRedTeacherAdapter(groupTitles, groupedTeachers, this);
		expandableList.setAdapter(teacherAdapter);
	
	}

	public final static String TYPE_NEW = "new";
	public final static String TYPE_NEXT = "next";

	private void loadTeachers(boolean isOld,String lastid) {
        // Stored before the request because responseHandler does not get the arguments and uses
        // this flag to choose between rebuilding and appending.
        this.loadingMore = isOld;
		RequestParams builder = null;
        builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.sketchlessons.example";
        builder.path = "/v1_2/correct/teacher_list";
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        builder.putQueryParam("type", "0");
        builder.putQueryParam("has_correct", "1");
        builder.putQueryParam("listtype", "1");
        builder.putQueryParam("system_recommend", "1");
        // lastid is added only when non-empty, so a fresh load sends no paging parameter; the
        // token comes from SessionManager and the other values are fixed.
        if(!TextUtils.isEmpty(lastid))
        builder.putQueryParam("lastid", lastid);
        builder.putQueryParam("rn", "");
		HttpRequests.get(builder, responseHandler);
	}
	
	/* 网络回调 */
    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            // On failure a toast is shown and the indicator stopped; the lists already shown stay
            // as they are.
            Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
            pullList.onRefreshComplete();
        }

        @Override
		public void onSuccess(int statusCode, Header[] headers,
                String responseString) {
        	// The indicator is stopped first, so it also stops on the early returns below.
        	pullList.onRefreshComplete();
            if (TextUtils.isEmpty(responseString)) {
                return;
            }
            RedTeacherObject topicsObject = null;
            try {
                // A parse error is swallowed and leaves topicsObject null, which the check below
                // reports with a toast.
                topicsObject = JSONObject.parseObject(responseString, RedTeacherObject.class);
            } catch (JSONException e) {
            }
            if (topicsObject == null) {
                Toaster.showToast("获取数据失败");
            } else if (topicsObject.data != null) {
                a(topicsObject);
            } else { // 错误码处理
                // A reply without data and errno 0 shows nothing; any other errno is passed to
                // ErrorCodeHandler.
                if (topicsObject.errno != 0) {
                    ErrorCodeHandler.handleErrorCode(topicsObject.errno);
                }
            }
        }

        public void a(RedTeacherObject topicsObject) {
            // Replaced on paging too, so the next pull-up's lastid comes from the last teacher of
            // this page.
            redTeacherData = topicsObject;
            
            // Fresh load: both collections are emptied, then groups are added only for non-null,
            // non-empty lists, in the fixed order corrected, recommended, all; a reply with three
            // empty lists leaves the list empty.
            if(!loadingMore){
            if(groupedTeachers.size()>0)
	        	groupedTeachers.clear();
            if(groupTitles.size()>0)
	        	groupTitles.clear();
	        if(redTeacherData.data.has_correct != null 
	        		&& redTeacherData.data.has_correct.size()>0){
	        	groupTitles.add("为我批改过的老师");
	        	hasCorrectTeachers = redTeacherData.data.has_correct;
	        	// Example: 5 corrected teachers give the first 3 plus a "查看更多" toggle row, 4 rows
	        	// in the group; 3 or fewer are shown in full with no toggle row.
	        	if(hasCorrectTeachers.size()>3){
	        		displayedCorrectTeachers = hasCorrectTeachers.subList(0, 3);
	        		TeacherObject teacherObject = new TeacherObject();
	        		teacherObject.setType(1);
	        		teacherObject.setMore("查看更多");
	        		teacherObject.setArrow_drwable(R.drawable.arrow2_tab_hdpi);
	        		displayedCorrectTeachers.add(teacherObject);
	        	}else{
	        		displayedCorrectTeachers = hasCorrectTeachers;
	        	}	        	
	        	
	        	groupedTeachers.put("为我批改过的老师", displayedCorrectTeachers);
	        }
	        if(redTeacherData.data.system_recommend != null 
	        		&& redTeacherData.data.system_recommend.size()>0){
	        	groupTitles.add("推荐老师");
	        	systemRecommendTeachers = redTeacherData.data.system_recommend;
	        	groupedTeachers.put("推荐老师", systemRecommendTeachers);
	        }
	        if(redTeacherData.data.default_correct != null 
	        		&& redTeacherData.data.default_correct.size()>0){
	        	groupTitles.add("全部批改老师");
	        	defaultCorrectTeachers = redTeacherData.data.default_correct;
	        	groupedTeachers.put("全部批改老师", defaultCorrectTeachers);
	        }
	        
			teacherAdapter.notifyDataSetChanged();
            }else{
            	// Paging uses only default_correct and ignores the other two lists of the page;
            	// the teachers are added to defaultCorrectTeachers, which a fresh load with
            	// teachers also put into groupedTeachers, so they appear under "全部批改老师".
            	if(redTeacherData.data.default_correct != null)
            	defaultCorrectTeachers.addAll(redTeacherData.data.default_correct);
            	teacherAdapter.notifyDataSetChanged();
            }
        }
    };

}
