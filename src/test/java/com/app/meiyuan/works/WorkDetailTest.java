/*
 * Drives a work's page reached from the square's works tab: like, favourite, follow, text and
 * voice comments, replies, deleting, paging comments and the likers. works and open form the usual
 * path to the page; has checks the backend's tables, and the list positions used for long presses
 * depend on the comments being shown newest first. The cases also cover what a visitor is refused,
 * a like the server rejects and comments other users wrote.
 */
package com.app.meiyuan.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.ui.ZanActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

/** A work's page from the square: like, favourite, follow, comment by text and voice, reply, delete, who liked it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp")
public class WorkDetailTest extends AppTest {

	/**
	 * Copies the rows before scanning so rows added by the app's requests meanwhile do not break
	 * the loop; a row matches only when both string fields equal the given values.
	 */
	static boolean has(List<JSONObject> rows, String key, String value, String key2, String value2) {
		for (JSONObject row : new java.util.ArrayList<>(rows)) {
			if (value.equals(row.getString(key)) && value2.equals(row.getString(key2))) {
				return true;
			}
		}
		return false;
	}

	/** The square's works tab, as a user reaches it from the home screen. */
	/** The nearest view around v (v itself included) with this id: the row part a tap on v lands in. */
	static View up(View v, int id) {
		// Climbs from v until a view with the id; if none is above v, the loop reaches a null
		// parent and fails.
		while (v.getId() != id) {
			v = (View) v.getParent();
		}
		return v;
	}

	static Activity works(Backend backend) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		// The works tab is chosen by its label text.
		Screens.tap(square.getWindow().getDecorView(), "作品");
		return square;
	}

	/** A tap on the square's work showing this text. */
	static WorkDetailActivity open(Activity square, String content) {
		View root = square.getWindow().getDecorView();
		Screens.waitFor("the works", () -> Screens.find(root, content) != null);
		up(Screens.find(root, content), R.id.ly_work_content).performClick();
		WorkDetailActivity detail = Screens.next(square, WorkDetailActivity.class);
		// "评论 (" appears with the comment count, so it shows the work's details have loaded.
		Screens.waitFor("the work", () -> Screens.text(detail).contains("评论 ("));
		return detail;
	}

	static void send(WorkDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.txtMessage)).setText(text);
		// The message box text is set first; the send tap posts whatever the box holds.
		detail.findViewById(R.id.tv_mesg_send).performClick();
	}

	@Test
	public void likeFavouriteFollowCommentReplyDeleteAndSeeWhoLiked() throws Exception {
		Screens.loginAs(backend, "101");
		WorkDetailActivity detail = open(works(backend), "写生：江南水乡");
		Screens.show(detail, "j8-1-detail");
		assertTrue(Screens.text(detail).contains("评论 (0)"));

		detail.findViewById(R.id.btn_zan).performClick();
		detail.findViewById(R.id.iv_collect).performClick();
		detail.findViewById(R.id.iv_attention).performClick();
		// Each action writes its own row: a like on work 206 by 101, a favourite, and 101
		// following the author 106.
		Screens.waitFor("the like, favourite and follow", () -> has(backend.table("zans"), "tid", "206", "uid", "101")
				&& has(backend.table("favorites"), "tid", "206", "uid", "101") && has(backend.table("follows"), "follower_uid", "101", "followee_uid", "106"));
		// The private letter button shows only once the author is followed.
		Screens.waitFor("the letter button", () -> detail.findViewById(R.id.iv_letter).getVisibility() == View.VISIBLE);

		send(detail, "颜色很透气");
		Screens.waitFor("my comment", () -> Screens.text(detail).contains("颜色很透气") && Screens.text(detail).contains("评论 (1)"));
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		// The file starts with the AMR header "#!AMR\n" followed by some bytes; onVoiceRecorded is
		// called directly with the path and a duration of "3" seconds, shown as "3″".
		Files.write(voice.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
		detail.onVoiceRecorded(voice.getPath(), "3");
		Screens.waitFor("my voice comment", () -> Screens.text(detail).contains("评论 (2)") && Screens.text(detail).contains("3″"));
		// The newest row is the voice comment: ctype 2 with its duration stored under voice.
		JSONObject spoken = backend.table("comments").get(backend.table("comments").size() - 1);
		assertEquals(2, spoken.getIntValue("ctype"));
		assertEquals(3, spoken.getJSONObject("voice").getIntValue("duration"));

		// Reply to my text comment (the second row: newest first), then delete it by a long press.
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pull_lv_detail)).getRefreshableView();
		Screens.idleFor(300);
		Screens.show(detail, "j8-2-comments");
		// Two views come before the comments, so position 2 is the newest comment and 3 the next;
		// here 3 is my text comment under the voice one, and after the reply lands on top,
		// position 2 is the reply.
		list.performItemClick(null, 3, 3);
		send(detail, "谢谢");
		Screens.waitFor("the reply", () -> Screens.text(detail).contains("回复   林小画"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first item deletes; the count goes back to 2 and the server row is gone.
		dialog.getListView().performItemClick(null, 0, 0);
		Screens.waitFor("the deleted reply", () -> !Screens.text(detail).contains("回复   林小画"));
		assertFalse(has(backend.table("comments"), "content", "谢谢", "uid", "101"));
		assertTrue(Screens.text(detail).contains("评论 (2)"));
		Screens.show(detail, "j8-3-deleted");
		// After the reply, a plain comment is no reply.
		send(detail, "再看看");
		Screens.waitFor("my next comment", () -> has(backend.table("comments"), "content", "再看看", "uid", "101"));
		// The reply target is cleared after a reply is sent: the next plain comment carries no
		// reply_cid.
		assertTrue(backend.table("comments").stream().noneMatch(c -> "再看看".equals(c.getString("content")) && c.containsKey("reply_cid")));
	}

	@Test
	public void commentsComeTenAtATimeOlderOnPullingUp() throws Exception {
		// Twelve comments on work 205 with rising times, so 第12条 is newest; the first page of ten
		// holds 第12条 to 第3条, and the pull-up brings 第2条 and 第1条.
		for (int i = 1; i <= 12; i++) {
			backend.table("comments").add(new JSONObject().fluentPut("cid", String.valueOf(920 + i)).fluentPut("tid", "205").fluentPut("uid", "104")
					.fluentPut("content", "第" + i + "条").fluentPut("ctype", 0).fluentPut("ctime", String.valueOf(1795005000 + i)));
		}
		WorkDetailActivity detail = open(works(backend), "陶罐衬布，求指点");
		com.handmark.pulltorefresh.library.PullToRefreshListView list = (com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pull_lv_detail);
		Screens.waitFor("the newest ten", () -> Screens.text(detail).contains("第3条"));
		assertFalse(Screens.text(detail).contains("第2条"));
		Screens.pullUp(list);
		Screens.waitFor("the older ones", () -> Screens.text(detail).contains("第1条"));
		assertTrue(Screens.text(detail).contains("第12条"));
	}

	@Test
	public void moreLikersThanFitOpenTheFullList() {
		// Five likers are added to work 204; the shown count of 8 means three were already there.
		for (String uid : new String[] { "102", "105", "106", "107", "108" }) {
			backend.table("zans").add(new JSONObject().fluentPut("tid", "204").fluentPut("uid", uid));
		}
		Screens.loginAs(backend, "101");
		WorkDetailActivity detail = open(works(backend), "示范：头像的大关系");
		android.widget.TextView count = (android.widget.TextView) detail.findViewById(R.id.tv_zaned_num);
		assertEquals("8", count.getText().toString());
		count.performClick();
		ZanActivity likers = Screens.next(detail, ZanActivity.class);
		Screens.waitFor("who liked it", () -> Screens.text(likers).contains("孙一鸣") && Screens.text(likers).contains("林小画"));
		Screens.show(likers, "j8-4-likers");
	}

	@Test
	public void anUnlikeTakesMyAvatarOffTheLikers() {
		Screens.loginAs(backend, "101");
		WorkDetailActivity detail = open(works(backend), "示范：头像的大关系");
		android.view.ViewGroup likers = (android.view.ViewGroup) detail.findViewById(R.id.layout_zan_user);
		// Three liker avatars before the unlike, two after; neither remaining avatar opens user
		// 101.
		assertEquals(3, likers.getChildCount());
		detail.findViewById(R.id.btn_zan).performClick();
		Screens.waitFor("the unlike", () -> !has(backend.table("zans"), "tid", "204", "uid", "101") && likers.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			likers.getChildAt(i).findViewById(R.id.iv_item_zan_avater).performClick();
			assertFalse("101".equals(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("uid")));
		}
	}

	@Test
	public void anUnlikeInTheSquareTakesMyNameOffTheLikers() {
		Screens.loginAs(backend, "101");
		Activity square = works(backend);
		View root = square.getWindow().getDecorView();
		Screens.waitFor("the works", () -> Screens.text(square).contains("林小画，王一凡，赵晴"));
		View row = Screens.find(root, "示范：头像的大关系");
		while (row.findViewById(R.id.rl_zan) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.rl_zan).performClick();
		// The row's liker names drop 林小画 (101), and the summary becomes "等2人点赞".
		Screens.waitFor("the unlike", () -> !has(backend.table("zans"), "tid", "204", "uid", "101") && Screens.text(square).contains("等2人点赞"));
		assertTrue(Screens.text(square).contains("王一凡，赵晴"));
		assertFalse(Screens.text(square).contains("林小画，王一凡"));
	}

	@Test
	public void aVisitorIsSentToLogInAndARefusedLikeIsUndone() {
		// As a visitor, both the like and the send open the login screen, and neither request
		// reaches the server.
		WorkDetailActivity detail = open(works(backend), "写生：江南水乡");
		detail.findViewById(R.id.btn_zan).performClick();
		Screens.next(detail, com.app.meiyuan.ui.LoginActivity.class);
		send(detail, "好看");
		Screens.next(detail, com.app.meiyuan.ui.LoginActivity.class);
		assertFalse(backend.log.contains("zan/add") || backend.log.contains("v1_3/comment/newcmt"));

		// Logged in, on a work its author has just deleted: the server refuses the like and the icon goes back.
		Screens.loginAs(backend, "101");
		// Removing work 206 from the table makes the server refuse the like.
		backend.table("works").removeIf(w -> "206".equals(w.getString("tid")));
		android.widget.ImageView zan = (android.widget.ImageView) detail.findViewById(R.id.btn_zan);
		zan.performClick();
		// The icon switches to the liked image at once, before the server answers, and goes back
		// to the unliked one after the refusal.
		assertEquals(R.drawable.bt_zan_h, org.robolectric.Shadows.shadowOf(zan.getDrawable()).getCreatedFromResId());
		Screens.waitFor("the refusal", () -> backend.log.contains("zan/add")
				&& org.robolectric.Shadows.shadowOf(zan.getDrawable()).getCreatedFromResId() == R.drawable.bt_zan_n);
	}

	@Test
	public void onlyMyOwnCommentsCanBeDeleted() {
		Screens.loginAs(backend, "101");
		// A comment by user 103, older than the one sent next, so it sits at position 3 below mine
		// at 2.
		backend.table("comments").add(new JSONObject().fluentPut("cid", "905").fluentPut("tid", "204").fluentPut("uid", "103")
				.fluentPut("content", "老师画得真好").fluentPut("ctype", 0).fluentPut("ctime", "1795004500"));
		WorkDetailActivity detail = open(works(backend), "示范：头像的大关系");
		send(detail, "学习了");
		Screens.waitFor("both comments", () -> Screens.text(detail).contains("老师画得真好") && Screens.text(detail).contains("学习了"));
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pull_lv_detail)).getRefreshableView();
		// A long press on another user's comment only shows the toast; no delete dialog opens.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		assertEquals("只能删除自己的评论", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
