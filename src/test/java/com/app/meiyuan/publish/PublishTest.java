/*
 * Covers publishing a work end to end on top of a fake device gallery. Gallery answers MediaStore
 * queries under the media authority from the static images list; photo writes each JPEG and adds
 * it to that list, so the order of photo calls sets the gallery order. The open helper takes the
 * next intent a screen started, checks its target, and builds that screen, so each hop of the
 * pick, crop, catalog and tags chain is driven by hand. The publish screen is paused while the
 * others cover it and resumed afterwards, and gone tears down each finished screen. Selected
 * photos live on the application singleton, so they are cleared after each test.
 */
package com.app.meiyuan.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.ChooseCatalogActivity;
import com.app.meiyuan.ui.ChooseTagActivity;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.MultiImageSelectorActivity;
import com.app.meiyuan.ui.PictureCorpActivity;
import com.app.meiyuan.ui.PictureSelectorActivity;
import com.app.meiyuan.ui.PublishWorkActivity;
import com.app.meiyuan.ui.WorkDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A student publishes a work from the publish menu, then sees it on its page and in the square. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends AppTest {
	/** The device's gallery: the images the test put on the device, as MediaStore answers them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared by photo, which appends, and query, which reads; start clears it so gallery
		 * contents do not leak between tests.
		 */
		static final List<File> images = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, and MatrixCursor.addRow needs one value
			// per column, so the picker's query must ask for exactly three columns: path, name and
			// date.
			MatrixCursor c = new MatrixCursor(projection);
			// Walks the list backwards so the last photo added comes first. With older.jpg added
			// before street.jpg, street.jpg is the first image row.
			for (int i = images.size() - 1; i >= 0; i--) {
				File f = images.get(i);
				// File.lastModified is in milliseconds; dividing by 1000 gives seconds.
				c.addRow(new Object[] { f.getAbsolutePath(), f.getName(), f.lastModified() / 1000 });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same JPEG type, matching what photo writes.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() throws Exception {
		Screens.loginAs(backend, "101");
		Gallery.images.clear();
		// The media authority is the one MediaStore content URIs use, so the app's gallery queries
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void stop() {
		// Without this, photos chosen in one test would still be selected in the next.
		BaseApplication.getInstance().clearSelectedPhotos();
	}

	/**
	 * Writes a solid-colour w by h JPEG into the app's external DCIM folder and registers it as
	 * the newest gallery image.
	 */
	static File photo(String name, int w, int h) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff4a7ab0);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.images.add(f);
		return f;
	}

	static void tap(Activity a, String text) {
		// Idling on both sides lets the screen settle before the tap and handle it afterwards.
		Screens.idleFor(100);
		Screens.tap(a.getWindow().getDecorView(), text);
		Screens.idleFor(100);
	}

	static <T extends View> T first(View v, Class<T> type) {
		// Returns the first shown view of the given type under v, found through Screens.shown.
		return type.cast(Screens.shown(v, type::isInstance));
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Each started intent is consumed here, so every screen start has to be opened once, in
		// the order the starts happened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The setup call takes the new screen through create, start and resume with the intent it
		// was started with.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The publish screen, opened from the home screen's publish menu, with the catalog loaded. */
	ActivityController<PublishWorkActivity> publishScreen() {
		// The correction tab shows the publish menu, whose works entry starts the publish screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_correct).performClick();
		home.findViewById(R.id.ll_pub_works).performClick();
		ActivityController<PublishWorkActivity> publish = open(home, PublishWorkActivity.class);
		// The publish screen loads its catalog on start; the wait ensures the category picker has
		// data later.
		Screens.waitFor("the catalog", () -> backend.log.contains("catalog/get"));
		return publish;
	}

	/** The screen that finished leaves the foreground as Android takes it down. */
	static void gone(ActivityController<?> finished) {
		assertTrue(finished.get().isFinishing());
		// A finishing screen is only marked as finishing; these calls take it down the way Android
		// would.
		finished.pause().stop().destroy();
	}

	@Test
	public void pickCropChooseAndPublishThenSeeIt() throws Exception {
		photo("older.jpg", 300, 200);
		File picked = photo("street.jpg", 400, 600);
		ActivityController<PublishWorkActivity> controller = publishScreen();
		PublishWorkActivity publish = controller.get();

		((ViewGroup) publish.findViewById(R.id.pub_picture_add)).getChildAt(0).findViewById(R.id.item_picture_imv).performClick();
		// Paused because the picker now covers the publish screen; it is resumed once the pick and
		// crop are done.
		controller.pause();
		ActivityController<PictureSelectorActivity> selector = open(publish, PictureSelectorActivity.class);
		GridView grid = first(selector.get().findViewById(R.id.image_grid), GridView.class);
		// Three cells means one camera cell followed by the two photos.
		assertEquals("the camera cell and the two images, newest first", 3, grid.getAdapter().getCount());
		// Position 1 is street.jpg, the newest photo, since position 0 is the camera cell.
		grid.performItemClick(null, 1, 0);
		Screens.show(selector.get(), "j11-1-gallery");
		// The counter shows one photo picked out of the nine allowed.
		assertEquals("完成(1/9)", ((TextView) selector.get().findViewById(R.id.commit)).getText().toString());
		selector.get().findViewById(R.id.commit).performClick();
		ActivityController<PictureCorpActivity> crop = open(selector.get(), PictureCorpActivity.class);
		// The selector finishes as it starts the crop screen.
		gone(selector);

		crop.get().findViewById(R.id.corp_1_1).performClick();
		crop.get().findViewById(R.id.btn_save).performClick();
		Screens.show(crop.get(), "j11-2-crop");
		String cropped = BaseApplication.getInstance().getSelectedPhotos().get(0).getImgPath();
		// The 1:1 crop is saved as a new file, and the selected photo's path now points at it
		// instead of the original.
		assertTrue(cropped, !cropped.equals(picked.getAbsolutePath()) && new File(cropped).exists());
		crop.get().findViewById(R.id.tv_right).performClick();
		gone(crop);
		controller.resume();
		// Each photo added to the publish screen is labelled with its number, so this label means
		// the cropped photo arrived.
		Screens.waitFor("the cropped photo on the publish screen", () -> Screens.text(publish).contains("图 1"));

		publish.findViewById(R.id.ll_pub_category).performClick();
		controller.pause();
		ActivityController<ChooseCatalogActivity> catalog = open(publish, ChooseCatalogActivity.class);
		tap(catalog.get(), "色彩");
		tap(catalog.get(), "风景");
		Screens.show(catalog.get(), "j11-3-catalog");
		catalog.get().findViewById(R.id.tv_titlebar_right).performClick();
		ActivityController<ChooseTagActivity> tags = open(catalog.get(), ChooseTagActivity.class);
		// The catalog finishes as it hands over to the tag screen, so both screens are finished
		// before the publish screen resumes.
		gone(catalog);
		tap(tags.get(), "城市");
		tap(tags.get(), "冷色");
		Screens.show(tags.get(), "j11-4-tags");
		tags.get().findViewById(R.id.tv_titlebar_right).performClick();
		gone(tags);
		controller.resume();

		((EditText) publish.findViewById(R.id.et_publish_content)).setText("雨后的城市街景，第一次画");
		Screens.show(publish, "j11-5-publish");
		// The chosen catalog path is shown joined by " > " and the tags joined by a space.
		assertTrue(Screens.text(publish), Screens.text(publish).contains("色彩 > 风景") && Screens.text(publish).contains("城市 冷色"));
		publish.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the work published", publish::isFinishing);
		gone(controller);

		// The newest work is the last row of the table.
		JSONObject row = backend.table("works").get(backend.table("works").size() - 1);
		assertEquals("101", row.getString("uid"));
		// Only the second-level catalog choice is stored on the work.
		assertEquals("风景", row.getString("s_catalog"));
		assertEquals("[\"城市\",\"冷色\"]", row.getJSONArray("tags").toJSONString());
		// The publish screen, as it finishes, starts the new work's page.
		WorkDetailActivity detail = open(publish, WorkDetailActivity.class).get();
		assertEquals(row.getString("tid"), detail.getIntent().getStringExtra("tid"));
		Screens.waitFor("the work's page", () -> Screens.text(detail).contains("雨后的城市街景，第一次画"));
		Screens.show(detail, "j11-6-detail");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		// The square loads its feeds on start; the work tab is tapped only after that request.
		Screens.waitFor("the square's feeds", () -> backend.log.contains("v2_0_1/thread/tweetgetnew"));
		tap(square, "作品");
		Screens.waitFor("the new work in the square", () -> Screens.text(square).contains("雨后的城市街景，第一次画"));
		Screens.show(square, "j11-7-square");
	}

	/** The gallery picker, when not asked for a result, opens the publish screen with the photos; a work needs a photo and a text. */
	@Test
	public void pickerSelectionOpensPublishAndPublishNeedsPhotoAndText() throws Exception {
		photo("still-life.jpg", 300, 400);
		Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<MultiImageSelectorActivity> picker = Robolectric.buildActivity(MultiImageSelectorActivity.class).setup();
		first(picker.get().findViewById(R.id.image_grid), GridView.class).performItemClick(null, 1, 0);
		picker.get().findViewById(R.id.commit).performClick();
		// Started without a result request, the picker opens the publish screen itself, carrying
		// the chosen photos.
		ActivityController<PublishWorkActivity> screen = open(picker.get(), PublishWorkActivity.class);
		PublishWorkActivity publish = screen.get();
		Screens.waitFor("the picked photo on the publish screen", () -> Screens.text(publish).contains("图 1"));

		publish.findViewById(R.id.tv_titlebar_right).performClick();
		// With a photo but no text, publishing is refused for the missing text first.
		assertEquals("请填写作品简介", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.et_publish_content)).setText("静物");
		((ViewGroup) publish.findViewById(R.id.pub_picture_add)).getChildAt(0).findViewById(R.id.btn_delete_pic).performClick();
		assertTrue(Screens.text(publish), !Screens.text(publish).contains("图 1"));
		publish.findViewById(R.id.tv_titlebar_right).performClick();
		// After the only photo is removed, the text is present and the photo check refuses
		// instead.
		assertEquals("必须添加至少一张照片", ShadowToast.getTextOfLatestToast());
		// Neither refusal may start an image upload.
		assertTrue(backend.log.toString(), !backend.log.contains("upload/tweet_pic"));
		// The publish screen is taken down so it does not stay alive into later tests.
		screen.pause().stop().destroy();
	}

	/** The crop screen of a one-photo flow (from_where 0) edits the last photo only and goes back to a one-photo picker of the same flow. */
	@Test
	public void cropKeepsTheFlowItCameFrom() throws Exception {
		File a = photo("first.jpg", 300, 400), p = photo("one.jpg", 300, 400);
		// Two photos are selected, so the test can show the crop touches only the last one.
		BaseApplication.getInstance().setSelectedPhotos(new ArrayList<>(List.of(new ChosePhotoObject(a.getAbsolutePath(), false), new ChosePhotoObject(p.getAbsolutePath(), false))));
		PictureCorpActivity crop = Robolectric.buildActivity(PictureCorpActivity.class, new Intent().putExtra("from_where", 0)).setup().get();
		// The add-photo area is hidden in the one-photo flow.
		assertEquals(View.GONE, crop.findViewById(R.id.rl_add).getVisibility());
		crop.findViewById(R.id.corp_1_1).performClick();
		crop.findViewById(R.id.btn_save).performClick();
		// The first photo keeps its path; only the second, last one is replaced by the crop.
		assertEquals(a.getAbsolutePath(), BaseApplication.getInstance().getSelectedPhotos().get(0).getImgPath());
		String cropped = BaseApplication.getInstance().getSelectedPhotos().get(1).getImgPath();
		crop.findViewById(R.id.ic_back).performClick();
		Intent back = shadowOf(crop).getNextStartedActivity();
		assertEquals(PictureSelectorActivity.class.getName(), back.getComponent().getClassName());
		// The fallback values differ from the expected ones, so these assertions prove the extras
		// were actually set.
		assertEquals(0, back.getIntExtra("from_where", 1));
		assertEquals(1, back.getIntExtra("max_select_count", 9));
		// The picker is preselected with the cropped file only, not with both selected photos.
		assertEquals(List.of(cropped), back.getStringArrayListExtra(PictureSelectorActivity.DEFAULT_LIST));
	}
}
