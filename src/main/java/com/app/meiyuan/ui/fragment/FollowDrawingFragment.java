/*
 * Shows three lesson sections (sketch, color and suxie), each with a title, a count and a grid of
 * lessons, all filled from one call to the lesson maintypelist endpoint. onCreateView builds the
 * views and calls loadMainTypes. responseHandler then fills each section from typelist entries 0,
 * 1 and 2 in that fixed order: it fills the three lesson lists, attaches grid adapters and click
 * handlers, and stores each section's main and first sub type id. Grid taps open
 * FollowDrawingDetailActivity for one lesson, and the "more" buttons open
 * MoreFollowDrawingActivity with the stored type ids and a fixed title.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.FollowDrawingAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.FollowDrawingObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.MoreFollowDrawingActivity;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.GridViewForScrollView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *
 * <b>说明：</b> 跟我画fragment
 */
public class FollowDrawingFragment extends BaseFragment implements View.OnClickListener {

    private ScrollView scrollView;
    /**
     * One grid per section, all placed inside scrollView.
     */
    private GridViewForScrollView sketchGrid, colorGrid, suxieGrid;
    private FollowDrawingAdapter lessonAdapter;
    private TextView sketchTitleText, colorTitleText, suxieTitleText,// 板块标题
            sketchCountText, colorCountText, suxieCountText,// 板块课程组数
            moreSketchButton, moreColorButton, moreSuxieButton;// 查看更多按钮
    /**
     * Each list backs its section's grid adapter and is read by that grid's click handler, so a
     * tapped position maps to the lesson at the same index.
     */
    private ArrayList<FollowDrawingObject.Lesson> sketchLessons = new ArrayList<FollowDrawingObject.Lesson>();// 跟我画素描列表
    private ArrayList<FollowDrawingObject.Lesson> colorLessons = new ArrayList<FollowDrawingObject.Lesson>();// 跟我画色彩列表
    private ArrayList<FollowDrawingObject.Lesson> suxieLessons = new ArrayList<FollowDrawingObject.Lesson>();// 跟我画速写列表
    /**
     * Filled from the response and read by onClick; until a successful response has been handled
     * they hold Java's default of 0.
     */
    private int sketchMainTypeId, colorMainTypeId, suxieMainTypeId;// 板块大类型id
    /**
     * Taken from each section's firstsubtypeid and passed on as the "subtypeid" extra.
     */
    private int sketchSubTypeId, colorSubTypeId, suxieSubTypeId;// 板块小类型id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container with attachToRoot false, so layout params come from the
        // parent while the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_follow_drawing, container, false);
        initView(view);
        // The single request that fills all three sections; nothing else in this class loads data.
        loadMainTypes();
        return view;
    }

    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.sc_follow_drawing);
        sketchGrid = (GridViewForScrollView) view.findViewById(R.id.sketch_grideview);
        colorGrid = (GridViewForScrollView) view.findViewById(R.id.color_grideview);
        suxieGrid = (GridViewForScrollView) view.findViewById(R.id.suxie_grideview);
        sketchTitleText = (TextView) view.findViewById(R.id.draw_title1);
        colorTitleText = (TextView) view.findViewById(R.id.draw_title2);
        suxieTitleText = (TextView) view.findViewById(R.id.draw_title3);
        sketchCountText = (TextView) view.findViewById(R.id.tv_sketch_groupnum);
        colorCountText = (TextView) view.findViewById(R.id.tv_color_groupnum);
        suxieCountText = (TextView) view.findViewById(R.id.tv_suxie_groupnum);
        moreSketchButton = (TextView) view.findViewById(R.id.btn_more_sketch);
        moreSketchButton.setOnClickListener(this);
        moreColorButton = (TextView) view.findViewById(R.id.btn_more_color);
        moreColorButton.setOnClickListener(this);
        moreSuxieButton = (TextView) view.findViewById(R.id.btn_more_suxie);
        moreSuxieButton.setOnClickListener(this);
    }

    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // Empty content leaves the screen as it is, with no toast.
            if (!TextUtils.isEmpty(content)) {
                FollowDrawingObject cs = null;
                try {
                    cs = JSONObject.parseObject(content, FollowDrawingObject.class);
                } catch (JSONException e) {
                }
                // An errno of 0 is the only success case; a parse failure or any other errno shows
                // the failure toast. The success branch reads typelist entries 0, 1 and 2, so the
                // reply must hold at least three of them, in the order sketch, color, suxie.
                if (cs != null && cs.errno == 0) {
                    // A section whose total is zero hides its count; otherwise the count reads,
                    // for a totalnum of 12, "(共12幅)".
                    if(cs.data.typelist.get(0).totalnum==0){
                        sketchCountText.setVisibility(View.GONE);
                    }else{
                        sketchCountText.setText("(" + "共" + cs.data.typelist.get(0).totalnum + "幅" + ")");
                    }
                    if(cs.data.typelist.get(1).totalnum==0){
                        colorCountText.setVisibility(View.GONE);
                    }else{
                        colorCountText.setText("(" + "共" + cs.data.typelist.get(1).totalnum + "幅" + ")");
                    }
                    if(cs.data.typelist.get(2).totalnum==0){
                        suxieCountText.setVisibility(View.GONE);
                    }else{
                        suxieCountText.setText("(" + "共" + cs.data.typelist.get(2).totalnum + "幅" + ")");
                    }
                    sketchTitleText.setText(cs.data.typelist.get(0).title);
                    colorTitleText.setText(cs.data.typelist.get(1).title);
                    suxieTitleText.setText(cs.data.typelist.get(2).title);
                    // Lessons replace the contents of the existing lists.
                    sketchLessons.clear();
                    colorLessons.clear();
                    suxieLessons.clear();
                    sketchLessons.addAll(cs.data.typelist.get(0).lessonlist);
                    colorLessons.addAll(cs.data.typelist.get(1).lessonlist);
                    suxieLessons.addAll(cs.data.typelist.get(2).lessonlist);
                    // A new adapter is set on each successful response, built over the list that
                    // was just refilled.
                    sketchGrid.setAdapter(new FollowDrawingAdapter(sketchLessons));
                    sketchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            Intent intent = new Intent(AppContext.getInstance().getContext(), FollowDrawingDetailActivity.class);
                            // The tapped lesson's lessonid is the only extra the detail screen
                            // receives.
                            intent.putExtra("lessonid", sketchLessons.get(position).lessonid);
                            // Started from the context held by AppContext rather than from the
                            // fragment's activity.
                            AppContext.getInstance().getContext().startActivity(intent);
                        }
                    });
                    colorGrid.setAdapter(new FollowDrawingAdapter(colorLessons));
                    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            Intent intent = new Intent(AppContext.getInstance().getContext(), FollowDrawingDetailActivity.class);
                            intent.putExtra("lessonid", colorLessons.get(position).lessonid);
                            AppContext.getInstance().getContext().startActivity(intent);
                        }
                    });
                    suxieGrid.setAdapter(new FollowDrawingAdapter(suxieLessons));
                    suxieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            Intent intent = new Intent(AppContext.getInstance().getContext(), FollowDrawingDetailActivity.class);
                            intent.putExtra("lessonid", suxieLessons.get(position).lessonid);
                            AppContext.getInstance().getContext().startActivity(intent);
                        }
                    });
                    // The ids are stored last; the "more" buttons read them, so they reflect the
                    // most recent successful response.
                    sketchMainTypeId=cs.data.typelist.get(0).maintypeid;
                    sketchSubTypeId=cs.data.typelist.get(0).firstsubtypeid;
                    colorMainTypeId=cs.data.typelist.get(1).maintypeid;
                    colorSubTypeId=cs.data.typelist.get(1).firstsubtypeid;
                    suxieMainTypeId=cs.data.typelist.get(2).maintypeid;
                    suxieSubTypeId=cs.data.typelist.get(2).firstsubtypeid;
                } else {
                    Toaster.showToast("获取数据失败");
                }
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
        }
    };

    private void loadMainTypes() {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artclass.example";
        builder.path = "/v1_3/lesson/maintypelist";
        // The token is added as a query parameter, while the request itself goes through
        // HttpRequests.post.
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.post(builder, responseHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_sketch:
                // Each button sends its own section's stored main and sub type ids plus a fixed
                // title; both ids are 0 if it is tapped before a successful response.
                Intent intent = new Intent(AppContext.getInstance().getContext(), MoreFollowDrawingActivity.class);
                intent.putExtra("maintypeid", sketchMainTypeId);
                intent.putExtra("subtypeid", sketchSubTypeId);
                intent.putExtra("title","跟我画素描");
                AppContext.getInstance().getContext().startActivity(intent);
                break;
            case R.id.btn_more_color:
                Intent colorIntent = new Intent(AppContext.getInstance().getContext(), MoreFollowDrawingActivity.class);
                colorIntent.putExtra("maintypeid", colorMainTypeId);
                colorIntent.putExtra("subtypeid", colorSubTypeId);
                colorIntent.putExtra("title","跟我画色彩");
                AppContext.getInstance().getContext().startActivity(colorIntent);
                break;
            case R.id.btn_more_suxie:
                Intent suxieIntent = new Intent(AppContext.getInstance().getContext(), MoreFollowDrawingActivity.class);
                suxieIntent.putExtra("maintypeid", suxieMainTypeId);
                suxieIntent.putExtra("subtypeid", suxieSubTypeId);
                suxieIntent.putExtra("title","跟我画速写");
                AppContext.getInstance().getContext().startActivity(suxieIntent);
                break;
        }
    }
}
