/*
 * Lets the user pick one top-level catalog and one or more second-level catalogs from the tree
 * held by CorrectCatalogCache, shown as two ChooseTagView rows. onCreate reads the starting names
 * and the multi flag from the Intent, loads the cache and builds both rows. Tag taps arrive as
 * TagSelection events on the default EventBus, and are only received between onResume and onPause.
 * Choosing a different top tag rebuilds the second row from that top entry's children. Confirm
 * either posts a CatalogFilterEvent (single mode) or returns the top name and the checked second
 * names as an activity result (multi mode), then closes.
 */
package com.app.meiyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.CatalogFilterEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.CorrectCatalogObject;
import com.app.meiyuan.bean.CorrectCatalogObject.SecondCatalogObject;
import com.app.meiyuan.bean.CorrectCatalogObject.TopCatalogObject;
import com.app.meiyuan.tag.ChooseTagView;
import com.app.meiyuan.tag.CorrectCatalogCache;
import com.app.meiyuan.tag.TagGroup;
import com.app.meiyuan.tag.TagSelection;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCorrectFenlei extends BaseActivity {
    private ChooseTagView topTagView;
    private ChooseTagView secondTagView;
    /**
     * Read once in onCreate; the order of data matches the order of tags in the top row, which
     * initViews relies on when it indexes data by the top tag's position.
     */
    private CorrectCatalogObject catalogData;
    ImageView backButton;
    TextView titleView;
    TextView rightButton; /* 右上确定按钮 */
    String selectedTopCatalog; /* 最终选择的一级分类*/
    String selectedSecondCatalog;/* 最终选择的二级分类*/
    /**
     * Catalog names passed in by the caller; a null or unmatched name falls back to the first
     * entry of its row.
     */
    private String initialTopCatalog;
    private String initialSecondCatalog;
    private LinearLayout rootLayout;
    /**
     * From the "choose_multi" extra, false when absent; it picks both the tap handler and the
     * confirm path.
     */
    private boolean chooseMulti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "选择分类");
        setContentView(R.layout.activity_choose_catalog);
        initialTopCatalog = getIntent().getStringExtra("top_catalog");
        initialSecondCatalog = getIntent().getStringExtra("second_catalog");
        chooseMulti = getIntent().getBooleanExtra("choose_multi", false);
        // The cache is filled from file before it is read, so getCorrectCatalog returns the stored
        // tree.
        CorrectCatalogCache.getInstance().loadFromFile();
        catalogData = CorrectCatalogCache.getInstance().getCorrectCatalog();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means tag taps are only handled while the
        // activity is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /* 初始化view */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseCorrectFenlei.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("选择分类");
        rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        // 一级分类
        List<String> topNames = new ArrayList<String>();
        for (TopCatalogObject top : catalogData.data) {
            topNames.add(top.name);
        }
        TagGroup topGroup = new TagGroup("一级分类", topNames);
        // Example: with top names ["A","B"] and initialTopCatalog "B", index is 1; a null or
        // unknown name gives -1 and falls back to 0. The same index then picks data[index] for the
        // second row, so both rows start consistent.
        int index = topNames.indexOf(initialTopCatalog);
        if (index == -1) { // 无初始分类
            index = 0;
        }
        topGroup.setTagChecked(topNames.get(index), true);
        topTagView = new ChooseTagView(this);
        topTagView.setTagGroup(topGroup);
        rootLayout.addView(topTagView);

        // 二级分类
        List<String> secondNames = new ArrayList<String>();
        // The second row is built from the top entry chosen just above, not from the raw initial
        // name, so an unknown top name still shows the first entry's children.
        for (SecondCatalogObject second : catalogData.data[index].catalog) {
            secondNames.add(second.name);
        }
        TagGroup secondGroup = new TagGroup("二级分类", secondNames);
        // Same fallback as the top row: a second name not found among this top entry's children
        // checks the first child.
        int index2 = secondNames.indexOf(initialSecondCatalog);
        if (index2 == -1) { // 无初始二级分类
            index2 = 0;
        }
        secondGroup.setTagChecked(secondNames.get(index2), true);
        secondTagView = new ChooseTagView(this);
        secondTagView.setTagGroup(secondGroup);
        rootLayout.addView(secondTagView);
    }

    /* 确定 */
    private void onConfirm() {
        if (chooseMulti) {
            confirmMulti();
        } else {
            confirmSingle();
        }
    }

    /* 选择单个标签 */
    private void confirmSingle() {
        // 一级分类
        TagGroup topTag = topTagView.getTagGroup();
        selectedTopCatalog = topTag.getCheckedTag();
        // 二级分类
        TagGroup secondTag = secondTagView.getTagGroup();
        selectedSecondCatalog = secondTag.getCheckedTag();
        // An empty name in either row shows a toast and keeps the activity open; only a complete
        // pair is posted.
        if (TextUtils.isEmpty(selectedTopCatalog) || TextUtils.isEmpty(selectedSecondCatalog)) {
            Toaster.showToast("请选择分类");
        } else {
            // Single mode hands the choice back through the EventBus, not setResult, with a null
            // third argument, so the caller has to be a subscriber on the default bus.
            EventBus.getDefault().post(new CatalogFilterEvent(selectedTopCatalog, selectedSecondCatalog, null));
            finish();
        }
    }

    /* 选择多个标签 */
    private void confirmMulti() {
        // 一级分类
        TagGroup topTag = topTagView.getTagGroup();
        // The top row stays single choice in multi mode as well, because handleMultiTagEvent
        // resets it on each new top tap, so one name is returned.
        String topCatalogItem = topTag.getCheckedTag();
        // 二级分类
        ArrayList<String> chooseSecondTags = new ArrayList<String>();
        TagGroup secondTag = secondTagView.getTagGroup();
        // Second names are collected in the order getTags returns them, keeping only checked ones;
        // none checked gives an empty list.
        for (String tag : secondTag.getTags()) {
            if (secondTag.isTagChecked(tag)) {
                chooseSecondTags.add(tag);
            }
        }
        // 返回结果
        Intent intent = new Intent();
        intent.putExtra("top_catalog", topCatalogItem);
        intent.putStringArrayListExtra("second_catalog", chooseSecondTags);
        // RESULT_OK is set only on this path; the single-mode path returns nothing through
        // setResult.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /* 标签点选事件 */
    public void onEventMainThread(TagSelection event) {
        // The event carries the tapped group and tag; the handler is chosen by chooseMulti.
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
        // Tapping an already checked tag does nothing, so the row keeps a checked tag; otherwise
        // the group is reset with initStatus before the tapped tag is checked.
        if (!checkStatus) {
            tagGroup.initStatus();
            tagGroup.setTagChecked(tag, true);
            // The rows are told apart by comparing group references; the second view's group is
            // replaced by updateSecondTags, so the top view's current group is the stable
            // reference.
            if (topTagView.getTagGroup() == tagGroup) {
                topTagView.refresh();
                // A new top choice replaces the whole second row, dropping the earlier
                // second-level choice.
                updateSecondTags(tag);
            } else {
                secondTagView.refresh();
            }
        }
    }

    /* 标签点选事件 */
    private void handleMultiTagEvent(TagSelection event) {
        TagGroup tagGroup = event.tagGroup;
        String tag = event.tag;
        boolean checkStatus = tagGroup.isTagChecked(tag);

        // Top row behaves as in single mode; second-row taps toggle just the tapped tag and leave
        // the others as they are.
        if (topTagView.getTagGroup() == tagGroup) {
            if (!checkStatus) {
                tagGroup.initStatus();
                tagGroup.setTagChecked(tag, true);
                topTagView.refresh();
                updateSecondTags(tag);
            }
        } else {
            // A checked tag becomes unchecked and vice versa, so any number of second tags,
            // including none, can be checked.
            tagGroup.setTagChecked(tag, !checkStatus);
            secondTagView.refresh();
        }
    }

    /* 更新二级分类 */
    private void updateSecondTags(String topCatalogTag) {
        // 根据一级分类tag，寻找对应的二级分类数据
        int i;
        // Linear search by name that stops at the first top entry whose name equals the tapped
        // tag.
        for (i = 0; i < catalogData.data.length; i++) {
            TopCatalogObject top = catalogData.data[i];
            if (topCatalogTag.equals(top.name)) {
                break;
            }
        }
        // i equals the array length when no name matched, and then the second row is left
        // unchanged.
        if (i < catalogData.data.length) {
            TopCatalogObject topCatalogObject = catalogData.data[i];
            List<String> secondNames = new ArrayList<String>();
            for (SecondCatalogObject second : topCatalogObject.catalog) {
                secondNames.add(second.name);
            }
            TagGroup secondGroup = new TagGroup("二级分类", secondNames);
            // A fresh TagGroup replaces the old one in the view, so checked states from the
            // previous top catalog are not carried over.
            secondTagView.setTagGroup(secondGroup);
        }
    }

}
