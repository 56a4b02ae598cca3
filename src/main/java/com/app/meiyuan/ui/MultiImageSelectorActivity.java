/*
 * Hosts the image grid fragment and keeps the running list of chosen file paths, which the
 * fragment updates through the selector callbacks. onCreate takes the starting selection from the
 * Intent (multi mode only) or from saved state. It passes the limit, the mode, the camera flag and
 * that list to the fragment in a Bundle, and sets the commit button's count label. The commit
 * button, a single pick or a camera shot ends the screen in one of two ways: it returns the paths
 * as a result, or it starts PublishWorkActivity with them. Which one depends on the
 * photo_select_for_result extra and the caller tag. onSaveInstanceState stores the list so that a
 * recreated activity keeps its picks.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.ui.fragment.MultiImageSelectorFragment;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends FragmentActivity implements
        MultiImageSelectorFragment.MultiImageSelectorCallback {

	/** 选择模式 */
    public static final String SELECT_COUNT_MODE = "select_count_mode";
    /** 是否显示照相功能 */
    public static final String SHOW_CAMERA = "show_camera";
    /** 返回结果 */
    public static final String SELECT_RESULT = "select_result";
    /** 默认选择集 */
    public static final String DEFAULT_LIST = "default_list";
	/** 单选 */
	public static final int MODE_SINGLE = 0;
	/** 多选 */
	public static final int MODE_MULTI = 1;

	/**
	 * Starts empty, may be replaced in onCreate by the Intent's preset list or the saved list, is
	 * handed to the fragment as default_result, and is then changed by the selection callbacks.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private boolean returnForResult = false; // 返回结果
	/**
	 * Lets the MeiyuanSMbottom commit path call returnSelectedPaths at most once; it is cleared
	 * after the call even when nothing was returned.
	 */
	private boolean canSubmit = true;

	/**
	 * Passed back unchanged alongside the result; it is -1 when the caller gave none.
	 */
	private int photoIndex;
	private TextView titleText, commitButton;
	private ImageView backButton;

	private String fromActivity;
	private int maxSelectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_selector);

		Intent intent = getIntent();
		// Defaults to 9 when the caller sets no limit; here it feeds the fragment Bundle and the
		// count label.
		maxSelectCount = intent.getIntExtra("max_select_count", 9);
		int mode = intent.getIntExtra(
				MultiImageSelectorActivity.SELECT_COUNT_MODE,
                MODE_MULTI);
        boolean isShow = intent.getBooleanExtra(
                MultiImageSelectorActivity.SHOW_CAMERA, true);
        fromActivity = intent.getStringExtra("from_whare_activity");
        // A preset selection is taken only in multi mode, and the saved-state check right after
        // can still replace it.
        if (mode == MultiImageSelectorActivity.MODE_MULTI
                && intent.hasExtra(MultiImageSelectorActivity.DEFAULT_LIST)) {

            selectedPaths = intent.getStringArrayListExtra(MultiImageSelectorActivity.DEFAULT_LIST);
        }
        // After recreation the saved list overrides the Intent's list, so picks made before the
        // recreation are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECT_RESULT)) {
            selectedPaths = savedInstanceState.getStringArrayList(SELECT_RESULT);
        }
        returnForResult = intent.getBooleanExtra("photo_select_for_result", false);
        photoIndex = intent.getIntExtra("photo_index", -1);

        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", maxSelectCount);
        bundle.putInt("select_count_mode", mode);
        bundle.putBoolean("show_camera", isShow);
        bundle.putStringArrayList("default_result",
                selectedPaths);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would put a second grid into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.image_grid,
                            Fragment.instantiate(this,
                                    MultiImageSelectorFragment.class.getName(), bundle)).commit();
        }

        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        titleText.setText("\u624b\u673a\u76f8\u518c");
        commitButton = (TextView) findViewById(R.id.commit);
        // The label shows the count over the limit, e.g. 2 preset paths with the default limit
        // give a label ending in "(2/9)"; with no preset paths the button starts disabled.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            commitButton.setText("\u5b8c\u6210(" + selectedPaths.size() + "/" + maxSelectCount + ")");
            commitButton.setEnabled(true);
        } else {
        	commitButton.setText("\u5b8c\u6210");
        	commitButton.setEnabled(false);
        }
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Calling equals on the constant keeps a missing caller tag (null) from throwing;
            	// this caller only ever gets a result, never the publish screen.
            	if("MeiyuanSMbottom".equals(fromActivity)){
            		if (canSubmit) {
            			returnSelectedPaths();
            			canSubmit = false;
            		}
            	} else {
            		publishSelection();
            	}
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate checks in savedInstanceState.
        outState.putStringArrayList(SELECT_RESULT, selectedPaths);
    }
	/**
	 * 返回图片路径集合
	 */
	private void returnSelectedPaths() {
		// Nothing happens unless at least one path is chosen and the caller asked for a result;
		// the screen then stays open.
		if (selectedPaths.size() > 0 && returnForResult) {
			Intent data = new Intent();
			data.putStringArrayListExtra(MultiImageSelectorActivity.SELECT_RESULT, selectedPaths);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
     * 返回所选图片，或跳转到发布作品界面
     */
	private void publishSelection() {
		if (selectedPaths.size() > 0) {
			// This Intent names a target class but only goes to setResult, so it just carries the
			// paths and photo_index back to the caller.
			if(returnForResult) {
				Intent intent = new Intent(this, UserHomeActivity.class);
				intent.putStringArrayListExtra(MultiImageSelectorActivity.SELECT_RESULT, selectedPaths);
				intent.putExtra("photo_index", photoIndex);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Without a result request, the paths go straight to the publish screen and this
				// screen closes, so Back does not return here.
				Intent intent = new Intent(this, PublishWorkActivity.class);
				intent.putStringArrayListExtra(MultiImageSelectorActivity.SELECT_RESULT, selectedPaths);
				startActivity(intent);
				finish();
			}
        }
    }

	@Override
	public void onSingleImageSelected(String path) {
		// Single mode bypasses the commit button: the picked path is appended to any list already
		// held and returned at once.
		Intent data = new Intent();
        selectedPaths.add(path);
        data.putStringArrayListExtra(MultiImageSelectorActivity.SELECT_RESULT,
                selectedPaths);
        setResult(RESULT_OK, data);
        finish();
	}

	@Override
	public void onImageSelected(String path) {
		// The contains check keeps duplicates out, so the label counts distinct paths.
		if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        if (selectedPaths.size() > 0) {
            commitButton.setText("\u5b8c\u6210" + "(" + selectedPaths.size() + "/" + maxSelectCount
            		+ ")");
            if (!commitButton.isEnabled()) {
                commitButton.setEnabled(true);
            }
        }
	}

	@Override
	public void onImageUnselected(String path) {
		// Both branches set the same label; once the list is empty the label drops its count and
		// the button is disabled, e.g. removing the last of 1 path leaves 0 and disables it.
		if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            commitButton.setText("\u5b8c\u6210" + "(" + selectedPaths.size() + "/" + maxSelectCount
            		+ ")");
        } else {
        	commitButton.setText("\u5b8c\u6210" + "(" + selectedPaths.size() + "/" + maxSelectCount
        			+ ")");
        }
        if (selectedPaths.size() == 0) {
        	commitButton.setText("\u5b8c\u6210");
        	commitButton.setEnabled(false);
        }
	}

	@Override
	public void onCameraShot(File imageFile) {
		// A shot is added to the selection and ends the screen at once by the same two routes as
		// publishSelection, skipping its non-empty check because the new path guarantees at least
		// one entry.
		if (imageFile != null) {
            selectedPaths.add(imageFile.getAbsolutePath());
            Intent data = new Intent();
			if (returnForResult) {
				data = new Intent();
				data.putStringArrayListExtra(MultiImageSelectorActivity.SELECT_RESULT, selectedPaths);
				data.putExtra("photo_index", photoIndex);
				setResult(RESULT_OK, data);
				finish();
			} else {
				data = new Intent(this, PublishWorkActivity.class);
				data.putStringArrayListExtra(
						MultiImageSelectorActivity.SELECT_RESULT, selectedPaths);
				startActivity(data);
				finish();
			}
        }
	}
}
