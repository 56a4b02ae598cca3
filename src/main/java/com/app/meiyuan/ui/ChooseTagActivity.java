/*
 * Shows the tag groups that belong to a given top and second catalog and lets the user check tags
 * in them, one per group or several depending on the "choose_multi" extra. onCreate loads
 * CatalogCache, asks the catalog for the groups of that catalog pair, pre-checks tags from the
 * incoming "tags" list, then builds one ChooseTagView per group. Tag taps arrive as TagSelection
 * events while the activity is resumed, and the view of the tapped group is found by group name.
 * Confirm collects every checked tag as "group>>tag", returns the list as the result and also
 * posts it in a TagsEvent.
 */
package com.app.meiyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.TagsEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.tag.ChooseTagView;
import com.app.meiyuan.tag.TagGroup;
import com.app.meiyuan.tag.TagSelection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseTagActivity extends BaseActivity {
    private CatalogObject catalogObject;
    private String topCatalog;
    private String secondCatalog;
    private List<TagGroup> tagGroups;
    private List<ChooseTagView> tagViews;
    /**
     * Keyed by group name so tap handlers can find a group's view; two groups with the same name
     * would share one entry, the one added last.
     */
    private Map<String, ChooseTagView> tagViewMap;
    private ArrayList<String> selectedTags;
    private ImageView backButton;
    private TextView titleView;
    private TextView rightButton;
    private LinearLayout rootLayout; /* 一级、二级分类、多组标签 */
    /**
     * From the "choose_multi" extra, false when absent; it picks which tap handler runs.
     */
    private boolean chooseMulti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "选择标签");
        setContentView(R.layout.activity_choose_tag);

        // view
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseTagActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("选择标签");
        rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        tagViews = new ArrayList<ChooseTagView>();
        tagViewMap = new HashMap<String, ChooseTagView>();

        // data
        topCatalog = getIntent().getStringExtra("top_catalog");
        secondCatalog = getIntent().getStringExtra("second_catalog");
        selectedTags = getIntent().getStringArrayListExtra("tags");
        chooseMulti = getIntent().getBooleanExtra("choose_multi", false);
        CatalogCache.getInstance().loadFromFile();
        // 在标签信息中找到所需的标签
        catalogObject = CatalogCache.getInstance().getCatalog() != null ? CatalogCache.getInstance().getCatalog() : new CatalogObject();
        // Each TagGroup returned here is kept for the whole life of the activity: it is
        // pre-checked below, shown by one view, changed by taps and read by confirm.
        tagGroups = catalogObject.findTagGroups(topCatalog, secondCatalog);
        for (TagGroup tg : tagGroups) {
            for (String selected : selectedTags) {
                // Incoming entries use the "group>>tag" form written by confirm. The match is a
                // prefix test on the group name followed by ">>", so each entry belongs to its
                // own group only.
                if (selected.startsWith(tg.getName() + ">>")
                        || (!selected.contains(">>") && selected.startsWith(tg.getName()))) {
                    // 格式为 组>>标签，取标签部分
                    String[] split = selected.split(">>");
                    // Example: "A>>B" splits into ["A","B"] and checks "B"; an entry without ">>"
                    // is used whole as the tag name.
                    String tagName = split.length > 1 ? split[1] : split[0];
                    tg.setTagChecked(tagName, true);
                }
            }
        }
        initViews();
    }

    /* 初始化view */
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // 标签组
        for (TagGroup tg : tagGroups) {
            ChooseTagView chooseTagView = new ChooseTagView(this);
            chooseTagView.setTagGroup(tg);
            rootLayout.addView(chooseTagView);
            tagViews.add(chooseTagView);
            // tagViews keeps the display order, while the tap handlers only use the map.
            tagViewMap.put(tg.getName(), chooseTagView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /* 确定 */
    private void onConfirm() {
        confirm();
    }

    /* 确定 */
    private void confirm() {
        ArrayList<String> tagChecked = new ArrayList<String>();
        for (TagGroup tg : tagGroups) {
            for (String tag : tg.getTags()) {
                if (tg.isTagChecked(tag)) {
                    // 这里是组。标签，例如：鲜花>>绿叶
                    tagChecked.add(String.valueOf(tg.getName()) + ">>" + tag);
                }
            }
        }
        Intent intent = new Intent();
        // The same list goes out both as the "tags" extra of the result and in a TagsEvent, so a
        // caller waiting in onActivityResult and EventBus subscribers both receive it.
        intent.putExtra("tags", tagChecked);
        intent.putExtra("tags", tagChecked);
        setResult(Activity.RESULT_OK, intent);
        // 发送事件
        EventBus.getDefault().post(new TagsEvent(tagChecked));
        finish();
    }

    /* 标签点选事件 */
    public void onEventMainThread(TagSelection event) {
        if (chooseMulti) {
            handleMultiTagEvent(event);
        } else {
            handleSingleTagEvent(event);
        }
    }

    /* 标签点选事件 */
    private void handleSingleTagEvent(TagSelection event) {
        TagGroup tagGroup = event.tagGroup;
        String tag = event.tag;
        boolean checkStatus = tagGroup.isTagChecked(tag);
        // initStatus runs before the tapped tag is set to the opposite of its earlier state, so
        // tapping the checked tag unchecks it.
        tagGroup.initStatus();
        tagGroup.setTagChecked(tag, !checkStatus);
        // The tapped group's view is looked up by name and refreshed so it shows the new state.
        tagViewMap.get(tagGroup.getName()).refresh();
    }

    /* 标签点选事件 */
    private void handleMultiTagEvent(TagSelection event) {
        TagGroup tagGroup = event.tagGroup;
        String tag = event.tag;
        boolean checkStatus = tagGroup.isTagChecked(tag);
        // Multi mode toggles only the tapped tag; other tags in the group keep their state.
        tagGroup.setTagChecked(tag, !checkStatus);
        tagViewMap.get(tagGroup.getName()).refresh();
    }
}
