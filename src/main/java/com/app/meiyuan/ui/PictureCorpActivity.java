/*
 * Edits the photos held in the app-wide selected-photo list (BaseApplication.getSelectedPhotos).
 * loadIntentData copies their paths into selectedPaths, initViews wires every button to onClick,
 * and showThumbnails fills up to nine slots and puts the photo at selectedIndex into the crop
 * view. The ratio buttons show the crop overlay and set cropMode to 1, and the rotate button hides
 * it and sets cropMode to 0. Save reads the bitmap chosen by cropMode and writes it through
 * saveBitmap, which updates the shared list and rebuilds selectedPaths so both stay index-aligned.
 * Back and add return to PictureSelectorActivity, and the right-hand text posts the paths on
 * EventBus.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.StringListHolder;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the photos in the app-wide selected list, one at a time. The user can crop at a fixed 3:4,
 * 4:3 or 1:1 ratio or rotate by 90 degrees. Saving writes the result to a new file, and that path
 * replaces the entry at selectedIndex (the last entry when from_where is 0). Only nine thumbnail
 * slots exist.
 */
public class PictureCorpActivity extends BaseActivity implements View.OnClickListener {

	private CropImageView cropView;
	private ImageView cancelButton, saveButton;
	private ImageView backIcon;
	private RadioButton ratio34Button, ratio43Button, ratio11Button,
			rotate90Button;
	private TextView rightText;
	private ImageView pic1View, pic2View, pic3View, pic4View, pic5View,
			pic6View, pic7View, pic8View, pic9View, addPicView;

	private RelativeLayout slot1Layout, slot2Layout, slot3Layout, slot4Layout,
			slot5Layout, slot6Layout, slot7Layout, slot8Layout, slot9Layout,
			addSlotLayout;
	private RelativeLayout corpButtonsLayout;

	/**
	 * Local copy of image paths taken from the shared list; holds a single path when fromWhere is
	 * 0.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * fromWhere 0 edits only the last shared entry, 1 (the default) edits every entry; previewMode
	 * 0 (the default) makes back reopen the selector instead of just finishing.
	 */
	private int fromWhere, previewMode;
	/**
	 * Index into selectedPaths of the photo shown in the crop view.
	 */
	private int selectedIndex = 0;
	/**
	 * Set by showThumbnails to selectedPaths.size().
	 */
	private int imageCount;
	/**
	 * Last saved bitmap, kept so the crop view can show it again without reloading from disk.
	 */
	private Bitmap resultBitmap;
	private int cropMode; //0 is rotate mode and 1 is crop mode;

	/**
	 * Order matters: initViews reads selectedPaths.size() to decide whether the add slot is shown,
	 * and showThumbnails needs the views that initViews looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_corp);
		loadIntentData();
		initViews();
		showThumbnails();
	}

	private void loadIntentData() {
		// Defaults when extras are absent: from_where 1, isPreview 0, picIndex 0.
		fromWhere = getIntent().getIntExtra("from_where", 1);
		previewMode = getIntent().getIntExtra("isPreview", 0);
		selectedIndex = getIntent().getIntExtra("picIndex", 0);
		List<ChosePhotoObject> getpList = BaseApplication.getInstance()
				.getSelectedPhotos();
		// With from_where 0 the shared list must be non-empty, since get(size - 1) on an empty
		// list throws IndexOutOfBoundsException.
		if (fromWhere == 0) {
			selectedPaths.add(getpList.get(getpList.size() - 1).getImgPath());
		} else {
			for (int i = 0; i < getpList.size(); i++) {
				selectedPaths.add(getpList.get(i).getImgPath());
			}
		}
	}

	private void initViews() {
		// 顶部导航栏
		backIcon = (ImageView) findViewById(R.id.ic_back);
		backIcon.setOnClickListener(this);
		cropView = (CropImageView) findViewById(R.id.corp_pic);
		// Starts with the overlay hidden and a fixed 3:4 ratio, so the 3:4 button and the initial
		// state give the same crop box.
		cropView.hideCropOverlay();
		cropView.setGuidelines(2);
		cropView.setAspectRatio(3, 4);
		cropView.setFixedAspectRatio(true);

		saveButton = (ImageView) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		cancelButton = (ImageView) findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setOnClickListener(this);

		ratio34Button = (RadioButton) findViewById(R.id.corp_3_4);
		ratio34Button.setOnClickListener(this);
		ratio43Button = (RadioButton) findViewById(R.id.corp_4_3);
		ratio43Button.setOnClickListener(this);
		ratio11Button = (RadioButton) findViewById(R.id.corp_1_1);
		ratio11Button.setOnClickListener(this);
		rotate90Button = (RadioButton) findViewById(R.id.corp_90);
		rotate90Button.setOnClickListener(this);

		pic1View = (ImageView) findViewById(R.id.iv_pic1);
		pic1View.setOnClickListener(this);
		pic2View = (ImageView) findViewById(R.id.iv_pic2);
		pic2View.setOnClickListener(this);
		pic3View = (ImageView) findViewById(R.id.iv_pic3);
		pic3View.setOnClickListener(this);
		pic4View = (ImageView) findViewById(R.id.iv_pic4);
		pic4View.setOnClickListener(this);

		pic5View = (ImageView) findViewById(R.id.iv_pic5);
		pic5View.setOnClickListener(this);
		pic6View = (ImageView) findViewById(R.id.iv_pic6);
		pic6View.setOnClickListener(this);
		pic7View = (ImageView) findViewById(R.id.iv_pic7);
		pic7View.setOnClickListener(this);
		pic8View = (ImageView) findViewById(R.id.iv_pic8);
		pic8View.setOnClickListener(this);
		pic9View = (ImageView) findViewById(R.id.iv_pic9);
		pic9View.setOnClickListener(this);
		addPicView = (ImageView) findViewById(R.id.iv_add);
		addPicView.setOnClickListener(this);

		slot1Layout = (RelativeLayout) findViewById(R.id.rl_p1);
		slot2Layout = (RelativeLayout) findViewById(R.id.rl_p2);
		slot3Layout = (RelativeLayout) findViewById(R.id.rl_p3);
		slot4Layout = (RelativeLayout) findViewById(R.id.rl_p4);
		slot5Layout = (RelativeLayout) findViewById(R.id.rl_p5);
		slot6Layout = (RelativeLayout) findViewById(R.id.rl_p6);
		slot7Layout = (RelativeLayout) findViewById(R.id.rl_p7);
		slot8Layout = (RelativeLayout) findViewById(R.id.rl_p8);
		slot9Layout = (RelativeLayout) findViewById(R.id.rl_p9);
		addSlotLayout = (RelativeLayout) findViewById(R.id.rl_add);
		corpButtonsLayout = (RelativeLayout) findViewById(R.id.ly_corp_btn);
		// The add slot appears only for from_where 1 with a count other than 9: four photos show
		// it, nine hide it, and from_where 0 always hides it.
		if (selectedPaths.size() != 9
				&& fromWhere == 1) {
			addSlotLayout.setVisibility(View.VISIBLE);
		} else {
			addSlotLayout.setVisibility(View.GONE);
		}
	}

	private void showThumbnails() {
		imageCount = selectedPaths.size();
		if (imageCount > 0) {
			slot1Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(0),
					pic1View);
			// The crop view loads an image only when at least one path exists.
			if (selectedIndex >= 0) {
				cropView.setImage(selectedPaths.get(selectedIndex));
			}
		}

		if (imageCount > 1) {
			slot2Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(1),
					pic2View);
		}
		if (imageCount > 2) {
			slot3Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(2),
					pic3View);
		}
		if (imageCount > 3) {
			slot4Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(3),
					pic4View);
		}

		if (imageCount > 4) {
			slot5Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(4),
					pic5View);
		}
		if (imageCount > 5) {
			slot6Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(5),
					pic6View);
		}
		if (imageCount > 6) {
			slot7Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(6),
					pic7View);
		}
		if (imageCount > 7) {
			slot8Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(7),
					pic8View);
		}
		if (imageCount > 8) {
			slot9Layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"file://" + selectedPaths.get(8),
					pic9View);
		}
	}

	@Override
	public void onClick(View v) {
		// A single switch on the view id handles every clickable view in the activity.
		switch (v.getId()) {
		// Each ratio button shows the overlay and sets cropMode to 1, so the next save uses
		// getCroppedImage with that ratio.
		case R.id.corp_3_4:
			enterCropMode();
			cropMode = 1;
			cropView.setAspectRatio(3, 4);
			break;
		case R.id.corp_4_3:
			enterCropMode();
			cropMode = 1;
			cropView.setAspectRatio(4, 3);
			break;
		case R.id.corp_1_1:
			enterCropMode();
			cropMode = 1;
			cropView.setAspectRatio(1, 1);
			break;
		// Rotation hides the overlay but keeps the button bar visible, and sets cropMode to 0 so
		// save uses getRoateImage. Each press calls rotateImage(90) again.
		case R.id.corp_90:
			cropView.hideCropOverlay();
			ratio34Button.setBackgroundResource(R.drawable.btn_corp_3_4);
			ratio43Button.setBackgroundResource(R.drawable.btn_corp_4_3);
			ratio11Button.setBackgroundResource(R.drawable.btn_corp_1_1);
			rotate90Button.setBackgroundResource(R.drawable.btn_corp_90);
			corpButtonsLayout.setVisibility(View.VISIBLE);
			cropMode = 0;
			cropView.rotateImage(90);
			break;
		case R.id.btn_cancle:
			exitCropMode();
			break;
		case R.id.btn_save:
			// cropMode starts at 0, so saving before any mode button is pressed goes through
			// getRoateImage.
			if(cropMode == 0){
				resultBitmap = cropView.getRoateImage();
			}else{
				resultBitmap = cropView.getCroppedImage();
			}
			
			// exitCropMode runs before the write, so the overlay and button bar are hidden even
			// when saveBitmap throws. In that case the IOException is printed and setImageBitmap
			// is skipped.
			try {
				exitCropMode();
				saveBitmap(resultBitmap);
				cropView.setImageBitmap(resultBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.ic_back:
			// With previewMode 0, the selector reopens with the current paths preselected. For
			// from_where 0 it is limited to one selection.
			if (previewMode == 0) {
				Intent intent2 = new Intent();
				intent2.setClass(PictureCorpActivity.this,
						PictureSelectorActivity.class);
				intent2.putStringArrayListExtra(PictureSelectorActivity.DEFAULT_LIST,
						selectedPaths);
				intent2.putExtra("from_where", fromWhere);
				if (fromWhere == 0) {
					intent2.putExtra("max_select_count", 1);
				}
				startActivity(intent2);
				finish();
			}else{
				finish();
			}
			
			break;
		case R.id.tv_right:
			// Hands the current paths to any EventBus subscriber of StringListHolder, then closes.
			EventBus.getDefault().post(new StringListHolder(selectedPaths));
			finish();
			break;
		// selectedIndex also decides which shared list entry the next save replaces (from_where 1).
		case R.id.iv_pic1:
			// 进行裁剪的

			selectedIndex = 0;
			// After a save this path is the new file, because saveBitmap rebuilds selectedPaths
			// from the shared list.
			cropView.setImage(selectedPaths.get(0));
			break;
		case R.id.iv_pic2:
			// 进行裁剪的

			selectedIndex = 1;
			cropView.setImage(selectedPaths.get(1));
			break;
		case R.id.iv_pic3:
			// 进行裁剪的

			selectedIndex = 2;
			cropView.setImage(selectedPaths.get(2));
			break;
		case R.id.iv_pic4:
			// 进行裁剪的
			selectedIndex = 3;
			cropView.setImage(selectedPaths.get(3));
			break;
		case R.id.iv_pic5:
			// 进行裁剪的
			selectedIndex = 4;
			cropView.setImage(selectedPaths.get(4));
			break;
		case R.id.iv_pic6:
			// 进行裁剪的
			selectedIndex = 5;
			cropView.setImage(selectedPaths.get(5));
			break;
		case R.id.iv_pic7:
			// 进行裁剪的
			selectedIndex = 6;
			cropView.setImage(selectedPaths.get(6));
			break;
		case R.id.iv_pic8:
			// 进行裁剪的
			selectedIndex = 7;
			cropView.setImage(selectedPaths.get(7));
			break;
		case R.id.iv_pic9:
			// 进行裁剪的
			selectedIndex = 8;
			cropView.setImage(selectedPaths.get(8));
			break;
		case R.id.iv_add:// 返回图片添加界面
			// No max_select_count is passed here, so the selector falls back to its default of 9.
			Intent intent = new Intent();
			intent.putExtra("from_where", fromWhere);
			intent.putStringArrayListExtra(PictureSelectorActivity.DEFAULT_LIST,
					selectedPaths);
			intent.setClass(PictureCorpActivity.this,
					PictureSelectorActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the bitmap as PNG under a millisecond timestamp name; the quality value 100 has no
	 * effect for PNG. Afterwards the shared list entry at selectedIndex (the last entry for
	 * from_where 0) points to the new file, and selectedPaths is rebuilt to match what loadIntentData
	 * takes from the shared list.
	 */
	public void saveBitmap(Bitmap mBitmap) throws IOException {
		// The file goes in the app's external files directory, and its name is the current time in
		// milliseconds. IOException from createNewFile propagates to the save handler.
		File f = new File(getExternalFilesDir(null), System.currentTimeMillis()+ ".jpg");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The toast appears once the stream is closed, before the shared list is updated.
		Toaster.showToast("编辑成功");
		List<ChosePhotoObject> list = BaseApplication.getInstance()
				.getSelectedPhotos();
		// Example: from_where 0 with five shared entries replaces index 4, while from_where 1 with
		// selectedIndex 2 replaces index 2. The new entry is built with true, and
		// PictureSelectorActivity builds its entries with false.
		int index = fromWhere == 0 ? list.size() - 1 : selectedIndex;
		list.set(index, new ChosePhotoObject(f.getAbsolutePath(), true));

		// Rebuilding from the list keeps selectedPaths index-aligned with the shared list, so
		// thumbnail n still maps to shared entry n.
		selectedPaths.clear();
		if (fromWhere == 0) {
			selectedPaths.add(f.getAbsolutePath());
		} else {
			for (int i = 0; i < list.size(); i++) {
				selectedPaths.add(list.get(i).getImgPath());
			}
		}
	}

	/**
	 * Shows the crop overlay, sets all four mode buttons to their btn_corp_* backgrounds and shows
	 * the button bar. exitCropMode undoes each of these steps.
	 */
	public void enterCropMode() {
		cropView.showCropOverlay();
		ratio34Button.setBackgroundResource(R.drawable.btn_corp_3_4);
		ratio43Button.setBackgroundResource(R.drawable.btn_corp_4_3);
		ratio11Button.setBackgroundResource(R.drawable.btn_corp_1_1);
		rotate90Button.setBackgroundResource(R.drawable.btn_corp_90);
		corpButtonsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the buttons back on their ic_*_n backgrounds and hides both the overlay and the bar.
	 * The image already in the view is left as it is.
	 */
	public void exitCropMode() {
		cropView.hideCropOverlay();
		ratio34Button.setBackgroundResource(R.drawable.ic_3_4_n);
		ratio43Button.setBackgroundResource(R.drawable.ic_4_3_n);
		ratio11Button.setBackgroundResource(R.drawable.ic_1_1_n);
		rotate90Button.setBackgroundResource(R.drawable.ic_90_n);
		corpButtonsLayout.setVisibility(View.GONE);
	}

}
