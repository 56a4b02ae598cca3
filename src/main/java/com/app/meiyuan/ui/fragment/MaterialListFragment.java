/*
 * Lists art materials in a pull-to-refresh staggered grid, filtered by a main level from the
 * arguments, an optional sub-type and optional tags. onCreateView sets up the views, then fetches
 * the catalog, the sub-type list and the first page. requestMaterials posts to getnew for a fresh
 * list, or to getold with the last tid to page on, and materialListHandler passes good replies to
 * showMaterials, which replaces or extends materials. The sub-type popup (onItemPicked) and the
 * tag popup (onTagsSelected) both restart from a fresh page. The fields lastTid, mainCatalog,
 * subCatalog, subTypeId, filtered and selectedTags carry state between these calls.
 */
package com.app.meiyuan.ui.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.MaterialPullListAdapter;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.bean.FindMaterialListObject;
import com.app.meiyuan.bean.MaterialTypeObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.MaterialPopWindow;
import com.app.meiyuan.widgets.MaterialSxPopWindow;
import com.etsy.android.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;

import org.apache.http.Header;

public class MaterialListFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MaterialPopWindow.ItemClickListener, MaterialSxPopWindow.TagsSelectedListener {

    private TextView materialChangeText;
    private PullToRefreshStaggeredGridView gridView;
    private StaggeredGridView innerGridView;
    private MaterialPullListAdapter adapter;

    public static final int REQUEST_CODE = 100;

    private LinearLayout chooseLayout, materialChangeLayout;
    private ImageView arrowImage, filterImage;
    private View rootView;
    /**
     * Passed to the adapter in initViews and only changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FindMaterialListObject.DataEntity.ContentEntity> materials =
            new ArrayList<FindMaterialListObject.DataEntity.ContentEntity>();
    /**
     * Sub-types from the subtypelist reply; onItemPicked reads entry position - 1 from here,
     * treating position 0 as no sub-type.
     */
    private ArrayList<MaterialTypeObject.TypeData> materialTypes = new ArrayList<MaterialTypeObject.TypeData>();

    /**
     * Entries are expected as two parts joined by ">>"; only the second part is sent to the
     * server.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>(); // 选中的标签
    private String tagString;

    /**
     * lastTid is the paging cursor for getold; mainCatalog and subCatalog are sent as level names
     * and handed to the filter popup. All three are overwritten from the last item of every
     * non-empty reply.
     */
    private String lastTid, mainCatalog, subCatalog;
    /**
     * isGetOld tells showMaterials whether the reply extends the list or replaces it; filtered
     * tells requestMaterials to keep selectedTags.
     */
    private boolean isGetOld = false;
    private boolean filtered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_material_list, null);
        initViews(rootView);
        // Defaults to level 1 when the argument is missing; mLevel must be set before loadSubTypes
        // and requestMaterials, which both send it.
        int level = getArguments().getInt("mlevel", 1);
        mLevel = level;
        loadCatalog();
        loadSubTypes();
        // initViews must run first because requestMaterials changes filterImage's visibility.
        requestMaterials(false, "", subTypeId, filtered);
        return rootView;
    }

    /**
     * 初始化
     */
    public void initViews(View view) {
        materialChangeText = (TextView) view.findViewById(R.id.tv_material_change);
        chooseLayout = (LinearLayout) view.findViewById(R.id.ly_choose);
        materialChangeLayout = (LinearLayout) view.findViewById(R.id.rl_material_change);
        materialChangeLayout.setOnClickListener(this);
        arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);

        // 筛选
        filterImage = (ImageView) view.findViewById(R.id.btn_shaixuan);
        filterImage.setOnClickListener(this);

        // 素材列表
        gridView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        adapter = new MaterialPullListAdapter("sucai", getActivity(), materials);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // A pull-down always reloads the first page with the current sub-type and filter
                // flag.
                requestMaterials(false, "", subTypeId, filtered);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // More materials load when the last one shows; a pull-up only ends its own refresh.
                gridView.onRefreshComplete();
            }
        });

        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                gridView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Skips paging while a refresh is in progress, so a pull-down and a page load do
                // not overlap.
                if (gridView.isRefreshing()) {
                    return;
                }
                // Pages on from lastTid, the tid of the last item received.
                requestMaterials(true, lastTid, subTypeId, filtered);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // The click position is one ahead of the list index, so position 1 opens materials.get(0).
        bundle.putString("tid", materials.get(i - 1).getTid());
        bundle.putString("uid", materials.get(i - 1).getUid());
        Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * subTypeId 0 means no sub-type; in that case the filter button is hidden and no tag is sent.
     */
    private int mLevel = 0, subTypeId = 0;

    /**
     * @param isOld     是否是旧
     * @param subLevel  详细分类ID
     * @param hasFilter 是否有筛选
     */
    private void requestMaterials(boolean isOld, String lastTid, int subLevel, boolean hasFilter) {

        // Without a filter any earlier tag choice is dropped, so calls made with filtered false
        // send no tags.
        if (!hasFilter) {
            selectedTags.clear();
        }

        // Saved for showMaterials, which runs later in the reply handler and needs to know whether
        // to clear materials.
        isGetOld = isOld;
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.meiyuanbang.com";

        if (isGetOld) {
            param.path = "/v1_3/material/getold";
            param.putBodyParam("lasttid", lastTid);
        } else {
            param.path = "/v1_3/material/getnew";
        }

        param.putBodyParam("token", SessionManager.getInstance().getSession());
        param.putBodyParam("mlevel", mLevel + "");
        param.putBodyParam("mlevelname", mainCatalog);
        param.putBodyParam("slevel", subLevel + "");
        param.putBodyParam("slevelname", subCatalog);
        if (subLevel != 0) {
            filterImage.setVisibility(View.VISIBLE);
            if (selectedTags != null && selectedTags.size() > 0) {
                StringBuilder sbTags = new StringBuilder();
                // Builds a comma list of the parts after ">>"; for example "A>>x" and "B>>y" give
                // "x,y". Entries that do not split into exactly two parts are skipped.
                for (int i = 0; i < selectedTags.size(); i++) {
                    String[] split = selectedTags.get(i).split(">>");
                    if (split.length == 2) {
                        sbTags.append(split[1]);
                        if (i != selectedTags.size() - 1) {
                            sbTags.append(",");
                        }
                        tagString = sbTags.toString();
                    }
                }

                if (!"".equals(tagString) && tagString != null) {
                    param.putBodyParam("tag", tagString);
                }
            }
        } else {
            filterImage.setVisibility(View.GONE);
        }
        HttpRequests.post(param, materialListHandler);
    }

    private AsyncHttpResponseHandler materialListHandler = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            gridView.onRefreshComplete();
            Toaster.showToast("获取数据失败");
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String str) {
            // An empty body is ignored and leaves the refresh indicator as it is; a parse error
            // leaves findMaterials null and is reported like a server error.
            if (!TextUtils.isEmpty(str)) {
                FindMaterialListObject findMaterials = null;
                try {
                    findMaterials = JSONObject.parseObject(str, FindMaterialListObject.class);
                } catch (JSONException e) {
                }

                if (findMaterials != null && findMaterials.getErrno() == 0) {
                    showMaterials(findMaterials);
                } else {
                    gridView.onRefreshComplete();
                    Toaster.showToast("获取数据失败");
                }
            }
        }
    };


    private void showMaterials(FindMaterialListObject matObj) {
        if (matObj == null) {
            return;
        } else {
            // A fresh load replaces the list; a getold reply is appended.
            if (!isGetOld) {
                materials.clear();
            }
            if (matObj.getData().getContent() != null &&
                    matObj.getData().getContent().size() > 0) {
                materials.addAll(matObj.getData().getContent());
                // The last item of the page becomes the cursor and supplies the level names for
                // the next request.
                lastTid = matObj.getData().getContent().get(matObj.getData().getContent().size() - 1).tid;
                mainCatalog = matObj.getData().getContent().get(matObj.getData().getContent().size() - 1).f_catalog;
                subCatalog = matObj.getData().getContent().get(matObj.getData().getContent().size() - 1).s_catalog;

                adapter.notifyDataSetChanged();
                gridView.onRefreshComplete();
            } else {
                // An empty page only ends the refresh; the list and the cursor keep their previous
                // values.
                Toaster.showToast("没有更多");
                gridView.onRefreshComplete();
            }
            adapter.notifyDataSetChanged();
        }

        // After a fresh load the grid is scrolled back to its first item.
        if (!isGetOld) {
            ((StaggeredGridView) gridView.getRefreshableView()).setSelection(0);
        }
    }


    private AsyncHttpResponseHandler materialTypeHandler = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String str) {
            if (!TextUtils.isEmpty(str)) {
                MaterialTypeObject obj = null;
                try {
                    obj = JSONObject.parseObject(str, MaterialTypeObject.class);
                } catch (JSONException e) {
                }

                // On success the sub-type list is replaced as a whole; a failed request changes
                // nothing and shows no message.
                if (obj != null && obj.errno == 0) {
                    materialTypes.clear();
                    materialTypes.addAll(obj.data);
                } else {
                    Toaster.showToast("获取数据失败");
                }
            }
        }
    };

    private void loadSubTypes() {
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.meiyuanbang.com";
        param.path = "/v1_3/material/subtypelist";
        param.putBodyParam("token", SessionManager.getInstance().getSession());
        param.putBodyParam("mlevel", mLevel + "");
        HttpRequests.post(param, materialTypeHandler);
    }


    @Override
    public void onItemPicked(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the "choose a sub-type" entry and resets to no sub-type; row n maps to
        // materialTypes.get(n - 1), so row 3 picks the third sub-type.
        if (position != 0) {
            subTypeId = materialTypes.get(position - 1).id;
            subCatalog = materialTypes.get(position - 1).name;
            materialChangeText.setText(subCatalog);
        } else {
            subTypeId = 0;
            subCatalog = "选择详细分类";
            materialChangeText.setText(subCatalog);
        }

        // Changing the sub-type clears the filter, so requestMaterials also empties selectedTags.
        filtered = false;
        requestMaterials(false, "", subTypeId, filtered);
    }


    @Override
    public void onTagsSelected(ArrayList<String> tagChecked) {
        if (gridView != null) {
            innerGridView = ((StaggeredGridView) gridView.getRefreshableView());
            innerGridView.setSelection(0);
        }

        selectedTags.clear();
        selectedTags.addAll(tagChecked);

        // Resets the cursor and sets filtered so requestMaterials keeps the new tags and loads a
        // fresh first page.
        lastTid = "";
        filtered = true;
        requestMaterials(false, "", subTypeId, filtered);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_material_change: // 详细分类选择
                MaterialPopWindow mpop = new MaterialPopWindow(getActivity(), materialTypes);
                mpop.showAsDropDown(chooseLayout);
                mpop.setItemClickListener(this);
                // The arrow points up while the popup is open and goes back to the down arrow in
                // the dismiss listener.
                arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow2_up_tab_hdpi));
                mpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow2_tab_hdpi));
                    }
                });
                break;
            case R.id.btn_shaixuan:  // 筛选
                // The filter popup starts from the current level names and the tags already
                // chosen; its result comes back through onTagsSelected.
                MaterialSxPopWindow mpop2 = new MaterialSxPopWindow(getActivity(), mainCatalog, subCatalog, selectedTags, false);
                mpop2.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                mpop2.setResultListener(this);
                break;

            default:
                break;
        }
    }

    public interface ScrollListener {
        public void onScrolled(float distance);
    }

    public ScrollListener scrollListener;

    public void setScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Each scroll passes the grid's distance from its top to scrollListener, which must be set
        // before the grid scrolls.
        float scrolly = ((StaggeredGridView) gridView.getRefreshableView())
                .getDistanceToTop();
        scrollListener.onScrolled(scrolly);
    }


    // 分类请求
    public void loadCatalog() {


        com.app.meiyuan.net.RequestParams builder = new com.app.meiyuan.net.RequestParams();
        builder.scheme = "https";
        builder.authority = "api.meiyuanbang.com";
        builder.path = "/catalog/get";

        // The catalog reply is stored in CatalogCache, written to file and then read back from
        // that file; errors are ignored.
        HttpRequests.get(builder, new JsonResponseHandler<CatalogObject>() {
            @Override
            public void onData(CatalogObject obj) {

                CatalogCache catalog = CatalogCache.getInstance();
                catalog.setCatalog(obj);
                catalog.saveToFile();
                catalog.loadFromFile();
            }

            @Override
            public void onError(CatalogObject obj,
                                String failedMessage, String response) {
            }
        });
    }


}
