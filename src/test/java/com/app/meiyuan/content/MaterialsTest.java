/*
 * Exercises the materials tab and the waterfall screen. The first test waits for the new
 * materials, the sub-type list and the catalog, then switches type through a popup list. It
 * narrows the list by a tag from the filter popup and clears that tag again. It checks that a
 * pull-up ends its refresh, and opens a material to read the tid and uid extras. The second test
 * opens a waterfall for a given first and second type and filters it through the tag chooser,
 * whose result is handed back by hand. It ends with a search answer whose material has no likes.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.ChooseTagActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.WaterFallActivity;
import com.app.meiyuan.ui.WorkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;

/** Materials by main type, sub-type and tags; the waterfall with its tag filter; opening a material. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialsTest extends AppTest {

	@Test
	public void subTypeAndTagFilterThenOpenAMaterial() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_material).performClick();
		Activity materials = Screens.tab(home);
		Screens.waitFor("materials and sub-types", () -> backend.log.contains("v1_3/material/getnew") && backend.log.contains("v1_3/material/subtypelist")
				&& backend.log.contains("catalog/get") && Screens.text(materials).contains("老人  侧面"));
		// Extra idle time lets the list finish updating before popups are opened over it.
		Screens.idleFor(300);

		materials.findViewById(R.id.rl_material_change).performClick();
		// Taps.laidOut returns the latest popup window's content, laid out so that its list can be
		// found and tapped.
		View types = Taps.laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The log size before the pick lets the wait tell the new request apart from the earlier
		// ones.
		int before = backend.log.size();
		// Row 3 of the type list is the type whose materials, asserted below, include 头像 and 男青年
		// 正面.
		Taps.pick((ListView) types.findViewById(R.id.type_list), 3);
		Screens.waitFor("the 头像 materials", () -> backend.log.size() > before && !Screens.text(materials).contains("几何体"));
		Screens.idleFor(300);
		Screens.show(materials, "j24-1-subtype");
		assertTrue(Screens.text(materials).contains("头像"));
		assertTrue(Screens.text(materials).contains("男青年  正面"));

		View filter = materials.findViewById(R.id.btn_shaixuan);
		assertEquals(View.VISIBLE, filter.getVisibility());
		filter.performClick();
		View tags = Taps.laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		Screens.find(tags, "侧面").performClick();
		// The short idle lets the tag's checked state update before confirming.
		Screens.idleFor(100);
		tags.findViewById(R.id.tv_right).performClick();
		Screens.waitFor("the 侧面 head", () -> !Screens.text(materials).contains("男青年"));
		Screens.show(materials, "j24-2-tag");
		assertTrue(Screens.text(materials).contains("老人  侧面"));
		// Again: the chosen tag shows checked, so a tap clears it.
		filter.performClick();
		View again = Taps.laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		Screens.find(again, "侧面").performClick();
		Screens.idleFor(100);
		again.findViewById(R.id.tv_right).performClick();
		Screens.waitFor("every head again", () -> Screens.text(materials).contains("男青年  正面"));
		// A pull-up, released as the library does (refreshing, then the listener), ends its refresh.
		com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView grid = materials.findViewById(R.id.grid_view);
		// Starting with refreshing off means that isRefreshing afterwards reflects only the
		// pull-up's own handling.
		grid.setRefreshing(false);
		Screens.pullUp(grid);
		assertFalse(grid.isRefreshing());

		// The trailing spaces are part of the cell text being matched.
		Screens.tap(Screens.find(materials.findViewById(R.id.grid_view), "老人  侧面  "));
		Intent open = shadowOf(materials).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), open.getComponent().getClassName());
		// The tapped material must open with its id 506 and its owner's uid 105.
		assertEquals("506", open.getStringExtra("tid"));
		assertEquals("105", open.getStringExtra("uid"));
		WorkDetailActivity work = Robolectric.buildActivity(WorkDetailActivity.class, open).setup().get();
		Screens.waitFor("the material's page", () -> Screens.text(work).contains("老人侧面") && Screens.text(work).contains("周明远"));
		Screens.show(work, "j24-4-material");
	}

	@Test
	public void waterfallOfASubTypeFilteredByTagsThenOpened() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterFallActivity.class).putExtra("flag", "store")
				.putExtra("works_type_first", "素描").putExtra("works_type_second", "石膏");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_material).performClick();
		Screens.tab(home);
		// The waterfall is built only after catalog/get has been logged and answered, so the tag
		// chooser has a catalog to show.
		Screens.waitFor("the catalog", () -> backend.log.contains("catalog/get"));
		Screens.idleFor(300);
		WaterFallActivity fall = Robolectric.buildActivity(WaterFallActivity.class, intent).setup().get();
		Screens.waitFor("the 石膏 materials", () -> Screens.text(fall).contains("石膏像  侧面"));
		assertTrue(Screens.text(fall).contains("几何体  正面"));

		fall.findViewById(R.id.tv_titlebar_right).performClick();
		ChooseTagActivity choose = Screens.next(fall, ChooseTagActivity.class);
		Screens.idleFor(100);
		View root = choose.getWindow().getDecorView();
		// Measuring at exactly 480 by 800 and laying out gives the tag views sizes before they are
		// searched and clicked.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Screens.find(root, "侧面").performClick();
		Screens.idleFor(100);
		choose.findViewById(R.id.tv_titlebar_right).performClick();
		// The chooser's result intent is passed back to the waterfall by hand with RESULT_OK, as
		// its return would deliver it.
		shadowOf(fall).receiveResult(new Intent(fall, ChooseTagActivity.class), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		Screens.waitFor("the 侧面 plaster", () -> !Screens.text(fall).contains("几何体  正面"));
		Screens.show(fall, "j24-3-waterfall");
		Screens.tap(Screens.find(fall.findViewById(R.id.grid_view), "石膏像  侧面  "));
		Intent open = shadowOf(fall).getNextStartedActivity();
		assertEquals("502", open.getStringExtra("tid"));
		assertEquals("105", open.getStringExtra("uid"));

		// A material that comes without its likes ("praise") still shows.
		backend.on("material/search", r -> Backend.ok(new JSONObject().fluentPut("content", backend.table("materials").subList(1, 2))));
		// Uses the same intent again, but the search now answers with only the second materials
		// row. The screen must still list that material.
		WaterFallActivity bare = Robolectric.buildActivity(WaterFallActivity.class, intent).setup().get();
		Screens.waitFor("the material without likes", () -> Screens.text(bare).contains("石膏像  侧面"));
	}
}
