/*
 * Opens full-screen image viewers from a work's page, from a correction's picture and its example
 * row, and from the local preview, then zooms by double tap and saves to the gallery. saved counts
 * the .jpg files in external storage's meiyuan folder, and the cases compare it before and after
 * each save, so files left by earlier runs do not matter. doubleTap and scale work together: the
 * zoom is read as the image matrix's horizontal scale before and after the taps. row climbs from a
 * text to its list row and is also used by ShareTest.
 */
package com.app.meiyuan.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.ShowBigImageActivity;
import com.app.meiyuan.ui.ShowFanlitu;
import com.app.meiyuan.ui.ShowImagePagerActivity;
import com.app.meiyuan.ui.WorkDetailActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A work's images, a correction's picture and its examples full screen: zoom and save to the gallery. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp")
public class ImagesTest extends AppTest {

	static int saved() {
		// listFiles returns null when the folder does not exist yet, which counts as 0.
		File[] files = new File(Environment.getExternalStorageDirectory(), "meiyuan").listFiles((d, n) -> n.endsWith(".jpg"));
		return files == null ? 0 : files.length;
	}

	/** A double tap, as the finger gives it. */
	static void doubleTap(View v) {
		// Four events at (100, 100) sharing one down time and spaced 50 ms apart, short enough to
		// count as a double tap; each event is recycled once dispatched.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 100, 100, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	static float scale(ImageView v) {
		float[] values = new float[9];
		// The matrix is copied before reading, and MSCALE_X is its horizontal scale factor.
		new Matrix(v.getImageMatrix()).getValues(values);
		return values[Matrix.MSCALE_X];
	}

	static ImageView shownPhoto(ViewPager pager) {
		// A page exists before its image has loaded; waiting for a drawable on child 0 makes sure
		// the matrix read next belongs to the real picture. The children are taken to be
		// ImageViews.
		Screens.waitFor("the picture", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		return (ImageView) pager.getChildAt(0);
	}

	@Test
	public void aWorksImagesZoomedAndSaved() {
		WorkDetailActivity detail = WorkDetailTest.open(WorkDetailTest.works(backend), "地铁上的速写两张");
		ViewPager images = (ViewPager) detail.findViewById(R.id.show_imgs_vp);
		Screens.waitFor("the images", () -> images.getChildCount() > 0);
		images.getChildAt(0).performClick();
		ShowImagePagerActivity viewer = Screens.next(detail, ShowImagePagerActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		ImageView photo = shownPhoto(pager);
		Screens.idleFor(300);
		float before = scale(photo);
		doubleTap(photo);
		// One double tap multiplies the scale by 1.75, e.g. 0.9 becomes 1.575, within 0.01.
		assertEquals(1.75f * before, scale(photo), 0.01f);
		Screens.show(viewer, "j9-1-zoomed");

		int files = saved();
		viewer.findViewById(R.id.iv_download).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(files + 1, saved());
		viewer.findViewById(R.id.btn_back).performClick();
		assertTrue(viewer.isFinishing());
		// Opened on the second image, the viewer saves that one.
		images.getChildAt(1).performClick();
		// Tapping the second image opens the viewer at page 1, which is the page its save uses.
		assertEquals(1, Screens.field(Screens.next(detail, ShowImagePagerActivity.class), ShowImagePagerActivity.class, "currentPage"));
	}

	@Test
	public void aCorrectionsPictureAndItsExamplesSaved() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		View root = square.getWindow().getDecorView();
		Screens.waitFor("the corrections", () -> Screens.find(root, "老师帮忙看看这张头像的结构") != null && Screens.find(root, "色彩静物，总觉得脏") != null);
		// The picture is reached through its list row, since the post text and the image are
		// separate views in the same row.
		row(root, "老师帮忙看看这张头像的结构").findViewById(R.id.iv_pic).performClick();
		ShowBigImageActivity big = Screens.next(square, ShowBigImageActivity.class);
		ImageView photo = (ImageView) big.findViewById(R.id.pv_big_img);
		Screens.waitFor("the picture", () -> photo.getDrawable() != null);
		Screens.show(big, "j9-2-big");
		int files = saved();
		big.findViewById(R.id.iv_download).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		((ViewGroup) row(root, "色彩静物，总觉得脏").findViewById(R.id.ll_fanlitu_list)).getChildAt(1).performClick();
		ShowFanlitu examples = Screens.next(square, ShowFanlitu.class);
		ViewPager pager = (ViewPager) examples.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, Screens.field(examples, ShowFanlitu.class, "currentPage"));
		shownPhoto(pager);
		Screens.idleFor(300);
		// The toast is reset so the next check sees this save's toast, not the earlier one with
		// the same text.
		ShadowToast.reset();
		examples.findViewById(R.id.iv_download).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Two saves in this case, the big picture and the example, hence files + 2.
		assertEquals(files + 2, saved());
	}

	@Test
	public void aLocalPhotoPreviewedZoomedAndClosedByATap() throws Exception {
		// As the correcting screen hands a picked photo over: its drawable and its file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The image cache is a singleton, so it is emptied first and then given exactly one
		// drawable and its file URL, which is what the preview screen shows.
		com.app.meiyuan.util.ImageCache.getInstance().drawables.clear();
		com.app.meiyuan.util.ImageCache.getInstance().urls.clear();
		com.app.meiyuan.util.ImageCache.getInstance().drawables.add(new android.graphics.drawable.BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
		com.app.meiyuan.util.ImageCache.getInstance().urls.add("file://" + photo.getPath());
		com.app.meiyuan.ui.WorkPreviewActivity preview = Robolectric.buildActivity(com.app.meiyuan.ui.WorkPreviewActivity.class).setup().get();
		// The preview's pager is the first child of the content view.
		ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		ImageView shown = shownPhoto(pager);
		Screens.idleFor(300);
		float before = scale(shown);
		doubleTap(shown);
		assertEquals(1.75f * before, scale(shown), 0.01f);
		long t = SystemClock.uptimeMillis();
		int x = shown.getWidth() / 2, y = shown.getHeight() / 2;
		// A single tap at the centre after zooming closes the preview; the 500 ms idle lets the
		// work the tap posts run before the finishing check.
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Screens.idleFor(500);
		assertTrue(preview.isFinishing());
	}

	/**
	 * Climbs parents until the view is a direct child of a ListView, i.e. the list row; if the
	 * text is not on screen, find gives null and the loop fails.
	 */
	static View row(View root, String text) {
		View row = Screens.find(root, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}
}
