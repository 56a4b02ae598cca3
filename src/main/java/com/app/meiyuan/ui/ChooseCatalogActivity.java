/*
 * Lets the user pick a top-level catalog and second-level catalogs from the cached catalog data,
 * shown as two tag views. Tag taps arrive as TagSelection events on the EventBus while the screen
 * is in the foreground. Each tap updates the tag groups, and a new top choice rebuilds the second
 * list. In single mode one top and one second tag are chosen; confirming posts a
 * CatalogFilterEvent and moves on to ChooseTagActivity. In multi mode one top and any number of
 * second tags are chosen and returned to the caller as the activity result.
 */
package com.app.meiyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.CatalogFilterEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.tag.ChooseTagView;
import com.app.meiyuan.tag.TagGroup;
import com.app.meiyuan.tag.TagSelection;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCatalogActivity extends BaseActivity {
    TextView titleView;
    ImageView backButton;
    TextView confirmButton;
    String selectedTopCatalog;
    String selectedSecondCatalog;
    private LinearLayout rootLayout;
    private ChooseTagView topTagView;
    private ChooseTagView secondTagView;
    private String initialTopCatalog;
    private String initialSecondCatalog;
    private CatalogObject catalogData;
    private boolean multiChoose;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "选择分类");
        setContentView(R.layout.activity_choose_catalog);
        // The two catalog extras preselect tags, and choose_multi (default false) switches between
        // single and multi selection.
        initialTopCatalog = getIntent().getStringExtra("top_catalog");
        initialSecondCatalog = getIntent().getStringExtra("second_catalog");
        multiChoose = getIntent().getBooleanExtra("choose_multi", false);

        // The cache is loaded from file before it is read, and initViews relies on catalogData
        // being set.
        CatalogCache.getInstance().loadFromFile();
        catalogData = CatalogCache.getInstance().getCatalog();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means tag events are only handled
        // while this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ChooseCatalogActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("选择分类");
        confirmButton = (TextView) findViewById(R.id.tv_titlebar_right);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        List<String> topNames = new ArrayList<String>();
        for (CatalogObject.TopCatalogObject top : catalogData.data) {
            topNames.add(top.name);
        }
        TagGroup topGroup = new TagGroup("一级分类", topNames);
        // An initial top catalog that is missing or unknown falls back to the first entry. For
        // example, with names [A, B] and the extra "C", index is 0 and A is checked.
        int index = topNames.indexOf(initialTopCatalog);
        if (index == -1) {
            index = 0;
        }
        topGroup.setTagChecked(topNames.get(index), true);
        topTagView = new ChooseTagView(this);
        topTagView.setTagGroup(topGroup);
        rootLayout.addView(topTagView);

        List<String> secondNames = new ArrayList<String>();
        // The second list is built from the children of whichever top entry was just checked, so
        // the two views start out consistent.
        for (CatalogObject.SecondCatalogObject second : catalogData.data[index].catalog) {
            secondNames.add(second.name);
        }
        TagGroup secondGroup = new TagGroup("二级分类", secondNames);
        // The second catalog falls back to the first child in the same way.
        int index2 = secondNames.indexOf(initialSecondCatalog);
        if (index2 == -1) {
            index2 = 0;
        }
        secondGroup.setTagChecked(secondNames.get(index2), true);
        secondTagView = new ChooseTagView(this);
        secondTagView.setTagGroup(secondGroup);
        rootLayout.addView(secondTagView);
    }

    private void onConfirm() {
        if (multiChoose) {
            confirmMulti();
        } else {
            confirmSingle();
        }
    }

    private void confirmSingle() {
        TagGroup topTag = topTagView.getTagGroup();
        selectedTopCatalog = topTag.getCheckedTag();
        TagGroup secondTag = secondTagView.getTagGroup();
        selectedSecondCatalog = secondTag.getCheckedTag();
        // Both levels must have a checked tag; if not, a toast is shown and the screen stays open.
        if (TextUtils.isEmpty(selectedTopCatalog) || TextUtils.isEmpty(selectedSecondCatalog)) {
            Toaster.showToast("请选择分类");
        } else {
            // The filter event is posted before the tag screen opens, and this screen finishes so
            // it is not left in the back stack.
            EventBus.getDefault().post(new CatalogFilterEvent(selectedTopCatalog, selectedSecondCatalog, null));
            startChooseTagActivity();
            finish();
        }
    }

    /**
     * Collects every checked second tag in the group's order. There is no emptiness check, so an
     * empty list can be returned. The result reuses the input extra keys, with second_catalog now
     * a string list.
     */
    private void confirmMulti() {
        TagGroup topTag = topTagView.getTagGroup();
        String topCatalogItem = topTag.getCheckedTag();
        ArrayList<String> chooseSecondTags = new ArrayList<String>();
        TagGroup secondTag = secondTagView.getTagGroup();
        for (String tagName : secondTag.getTags()) {
            if (secondTag.isTagChecked(tagName)) {
                chooseSecondTags.add(tagName);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("top_catalog", topCatalogItem);
        intent.putStringArrayListExtra("second_catalog", chooseSecondTags);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * By EventBus naming, this handler is called on the main thread, so views can be changed
     * directly.
     */
    public void onEventMainThread(TagSelection event) {
        if (multiChoose) {
            onTagChangedMulti(event);
        } else {
            onTagChangedSingle(event);
        }
    }

    private void onTagChangedSingle(TagSelection event) {
        TagGroup tagGroup = event.tagGroup;
        String tag = event.tag;
        boolean checkStatus = tagGroup.isTagChecked(tag);
        // Tapping a tag that is already checked does nothing, so exactly one tag stays checked in
        // the group. Otherwise the group is cleared and the tapped tag is checked.
        if (!checkStatus) { // 单选
            tagGroup.initStatus();
            tagGroup.setTagChecked(tag, true);

            // Groups are compared by identity to tell which view was tapped. Only a change at the
            // top level rebuilds the second list.
            if (topTagView.getTagGroup() == tagGroup) {
                topTagView.refresh();
                updateSecondTags(tag);
            } else {
                secondTagView.refresh();
            }
        }
    }

    private void onTagChangedMulti(TagSelection event) {
        TagGroup tagGroup = event.tagGroup;
        String tag = event.tag;
        boolean checkStatus = tagGroup.isTagChecked(tag);
        if (topTagView.getTagGroup() == tagGroup) {
            // The top level stays single-choice in multi mode, and picking a new top replaces the
            // second list.
            if (!checkStatus) { // 单选
                tagGroup.initStatus();
                tagGroup.setTagChecked(tag, true);

                topTagView.refresh();
                updateSecondTags(tag);
            }
        } else {
            // Second-level tags just toggle, so any number can be checked.
            tagGroup.setTagChecked(tag, !tagGroup.isTagChecked(tag));
            secondTagView.refresh();
        }
    }

    private void updateSecondTags(String topCatalogTag) {
        int i;
        // Finds the top entry by name with a linear search; if no name matches, i ends at the
        // array length and the second view is left unchanged.
        for (i = 0; i < catalogData.data.length; i++) {
            CatalogObject.TopCatalogObject top = catalogData.data[i];
            if (topCatalogTag.equals(top.name)) {
                break;
            }
        }
        if (i < catalogData.data.length) {
            CatalogObject.TopCatalogObject topCatalogObject = catalogData.data[i];
            List<String> secondNames = new ArrayList<String>();
            for (CatalogObject.SecondCatalogObject second : topCatalogObject.catalog) {
                secondNames.add(second.name);
            }
            // Unlike initViews, this method checks no tag in the new second group.
            TagGroup secondGroup = new TagGroup("二级分类", secondNames);
            secondTagView.setTagGroup(secondGroup);
        }
    }

    private void startChooseTagActivity() {
        Intent intent = new Intent(this, ChooseTagActivity.class);
        intent.putExtra("top_catalog", selectedTopCatalog);
        intent.putExtra("second_catalog", selectedSecondCatalog);
        // Starts the tag screen with the chosen pair, an empty tag list and single mode.
        intent.putExtra("tags", new ArrayList<String>());
        intent.putExtra("choose_multi", false);
        startActivity(intent);
    }
}
