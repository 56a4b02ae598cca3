/*
 * Hosts a MultiImageSelectorFragment in R.id.image_grid, configured through a Bundle built from
 * the intent extras. selectedPaths is kept current through the fragment's callbacks and saved
 * across recreation. Committing, or taking a camera shot, replaces the app-wide selected-photo
 * list with the chosen paths and opens PictureCorpActivity at the first photo, then finishes. A
 * single-mode pick instead returns the paths through setResult.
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
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.ui.fragment.MultiImageSelectorFragment;
import com.app.meiyuan.util.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi image selector
 */
public class PictureSelectorActivity extends FragmentActivity implements
        MultiImageSelectorFragment.MultiImageSelectorCallback {

	/**
	 * Tracks the chosen paths. It may be replaced by the intent's DEFAULT_LIST or by the
	 * saved-state list.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	public final static String SELECT_COUNT_MODE = "select_count_mode";// 选择模式
	public final static String SHOW_CAMERA = "show_camera";// 是否显示照相机
	public final static String SELECT_RESULT = "select_result";// 选择结果
	public final static String DEFAULT_LIST = "default_list";// 默认选择
	public final static int MODE_SINGLE = 0; // 单选
	public final static int MODE_MULTI = 1;// 多选
	/**
	 * Static, so it holds whatever value the most recent onCreate read. It is forwarded to
	 * PictureCorpActivity unchanged.
	 */
	public static int fromWhere;
	private int maxSelectCount;
	private ImageView backButton;
	private TextView titleText; // 导航标题
	private TextView commitText; // 完成按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_selector);
		Intent intent = getIntent();
		fromWhere = intent.getIntExtra("from_where", 1); 
		
		// Defaults to 9, which matches the nine thumbnail slots in PictureCorpActivity.
		maxSelectCount = intent.getIntExtra("max_select_count", 9);
		int mode = intent.getIntExtra(SELECT_COUNT_MODE,
				MODE_MULTI);
		boolean isShow = intent.getBooleanExtra(
				SHOW_CAMERA, true);
		// Preselected paths apply only in multi mode. Saved state is read afterwards, so after
		// recreation it overrides the intent list.
		if (mode == MODE_MULTI
				&& intent.hasExtra(DEFAULT_LIST)) {
			selectedPaths = intent
					.getStringArrayListExtra(DEFAULT_LIST);
		}
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(SELECT_RESULT)) {
			selectedPaths = savedInstanceState.getStringArrayList(SELECT_RESULT);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("max_select_count", maxSelectCount);
		bundle.putInt(SELECT_COUNT_MODE, mode);
		bundle.putBoolean(SHOW_CAMERA, isShow);
		bundle.putStringArrayList("default_result",
				selectedPaths);
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// the existing one, and adding again would stack a second grid.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.image_grid,
							Fragment.instantiate(this,
									MultiImageSelectorFragment.class.getName(), bundle)).commit();
		}
		initViews();		
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		titleText.setText("选择作品");
		commitText = (TextView) findViewById(R.id.commit);
		// Shows count over limit, for example 3 of 9 as "完成(3/9)", but only when paths are already
		// preselected.
		if (selectedPaths != null && selectedPaths.size() > 0) {
			commitText.setText("完成(" + selectedPaths.size() + "/" + maxSelectCount
					+ ")");
		}
		commitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With nothing selected, the label falls back to plain "完成" and a toast asks for a
				// selection instead of navigating.
				if (selectedPaths != null && selectedPaths.size() > 0) {
					openCorpActivity();

				} else {
					commitText.setText("完成");
					Toaster.showToast("请选择作品！");
				}
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(SELECT_RESULT, selectedPaths);
	}

	/**
	 * Replaces the shared list wholesale, one entry per path in selection order. picIndex 0 makes
	 * the editor start on the first photo.
	 */
	private void openCorpActivity() {
		// 多选时拼接
		List<ChosePhotoObject> list = new ArrayList<ChosePhotoObject>();
		for (int i = 0; i < selectedPaths.size(); i++) {
			list.add(new ChosePhotoObject(selectedPaths.get(i), false));
		}
		BaseApplication.getInstance().setSelectedPhotos(list);
		Intent intent = new Intent();
		intent.putExtra("from_where", fromWhere);
		intent.putExtra("picIndex", 0);
		intent.setClass(PictureSelectorActivity.this, PictureCorpActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCameraShot(File imageFile) {
		if (imageFile != null) {
			selectedPaths.add(imageFile.getAbsolutePath());
			List<ChosePhotoObject> list = new ArrayList<ChosePhotoObject>();
			for (int i = 0; i < selectedPaths.size(); i++) {
				list.add(new ChosePhotoObject(selectedPaths.get(i), false));
			}
			BaseApplication.getInstance().setSelectedPhotos(list);
			Intent intent = new Intent();
			intent.putExtra("from_where", fromWhere);
			intent.putExtra("picIndex", 0);
			intent.setClass(PictureSelectorActivity.this, PictureCorpActivity.class);
			startActivity(intent);
			finish();
		} 
	}

	@Override
	public void onSingleImageSelected(String path) {
		// 单选
		Intent data = new Intent();
		selectedPaths.add(path);
		data.putStringArrayListExtra(SELECT_RESULT, selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageSelected(String path) {
		// Ignores duplicates, so a repeated callback for the same path does not inflate the count.
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
		if (selectedPaths.size() > 0) {
			commitText.setText("完成(" + selectedPaths.size() + "/"
					+ maxSelectCount + ")");
		}
	}

	@Override
	public void onImageUnselected(String path) {
		// The label is refreshed in both branches. When the count drops to zero it loses the count
		// and reads just "完成".
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
			commitText.setText("完成(" + selectedPaths.size() + "/"
					+ maxSelectCount + ")");
		} else {
			commitText.setText("完成(" + selectedPaths.size() + "/"
					+ maxSelectCount + ")");
		}
		if (selectedPaths.size() == 0) {
			commitText.setText("完成");
		}
	}
}
