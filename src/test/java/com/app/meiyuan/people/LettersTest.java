/*
 * Covers private letters for user 101. It opens the inbox, deletes one conversation, then opens
 * the remaining one and sends a text, a picture and a held voice. Each send is checked against the
 * backend's "messages" rows from 101 to 105. A separate letter screen is run through its lifecycle
 * to check that it unregisters from the EventBus. A second test sends feedback from the settings
 * chat, including two quick sends.
 */
package com.app.meiyuan.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.audio.AudioRecorder;
import com.app.meiyuan.ui.LetterListActivity;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.SettingActivity;
import com.app.meiyuan.ui.TalkActivity;
import com.app.meiyuan.widgets.TalkBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.greenrobot.event.EventBus;

/** The inbox, deleting a conversation, a chat by text, picture and voice; the feedback chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LettersTest extends AppTest {

	private List<JSONObject> sent(String to) {
		// Letters from 101 to the given user, in the table's order, so the index matches the order
		// they were sent.
		return backend.table("messages").stream().filter(m -> "101".equals(m.getString("from_uid")) && to.equals(m.getString("to_uid"))).collect(Collectors.toList());
	}

	@Test
	public void inboxDeleteOneThenChatByTextPictureAndVoice() throws Exception {
		Activity me = Screens.personal(backend, "101");
		me.findViewById(R.id.ll_mine_msg).performClick();
		LetterListActivity inbox = Screens.next(me, LetterListActivity.class);
		Screens.waitFor("the inbox", () -> UserHomeTest.shows(inbox, "周末一起去写生吗") && UserHomeTest.shows(inbox, "石膏像那张进步很大"));
		Screens.show(inbox, "20-inbox");
		String text = Screens.text(inbox);
		// The other user's name comes before their preview text, and the second conversation's
		// preview is also shown.
		assertTrue(text, text.indexOf("陈默") >= 0 && text.indexOf("周末一起去写生吗") > text.indexOf("陈默") && text.contains("石膏像那张进步很大"));

		ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.topics_pull_list_view)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		// The long-click listener is called directly with the first row after the headers; the
		// dialog's first item deletes the conversation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 0, 0);
		Screens.waitFor("the deletion", () -> !UserHomeTest.shows(inbox, "陈默"));
		Screens.show(inbox, "20-inbox-after-delete");
		// Deleting a conversation must not close the inbox.
		assertFalse(inbox.isFinishing());
		text = Screens.text(inbox);
		assertTrue(text, !text.contains("陈默") && text.contains("石膏像那张进步很大"));

		// After the deletion the first row is the remaining conversation, with user 105.
		list.performItemClick(null, first, 0);
		LetterTalkActivity talk = Screens.next(inbox, LetterTalkActivity.class);
		// The conversation's letters are requested before anything is typed.
		Screens.waitFor("the letters", () -> backend.log.contains("v1_3/message/talk"));
		((EditText) talk.findViewById(R.id.txtMessage)).setText("谢谢老师，我再改改");
		talk.findViewById(R.id.tv_mesg_send).performClick();
		Screens.waitFor("the text", () -> sent("105").size() == 1);

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		talk.findViewById(R.id.btn_picture).performClick();
		shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
		Screens.waitFor("the picture", () -> sent("105").size() == 2);

		// A 2.5 s voice held on the talk bar's button; the microphone's part is played by writing where the recorder writes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
		talk.findViewById(R.id.btnSend).performClick();
		View hold = talk.findViewById(R.id.record_btn);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The recorder picks its output file when the press starts, so the file is read by
		// reflection only after ACTION_DOWN and then given an AMR header.
		File voice = ((AudioRecorder) Screens.field(talk.findViewById(R.id.talk_bar), TalkBarLayout.class, "audioRecorder")).getOutputFile();
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("#!AMR\n".getBytes("UTF-8"));
		}
		// The button is held for 1.5 s of real time before release.
		long end = System.currentTimeMillis() + 1500;
		Screens.waitFor("a recording", () -> System.currentTimeMillis() > end);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Screens.waitFor("the voice", () -> sent("105").size() == 3);
		ListView letters = ((PullToRefreshListView) talk.findViewById(R.id.topics_pull_list_view)).getRefreshableView();
		// Four letters in the list after the reload, not counting headers and footers.
		Screens.waitFor("the reload", () -> letters.getCount() - letters.getHeaderViewsCount() - letters.getFooterViewsCount() == 4);
		Screens.show(talk, "20-talk");

		List<JSONObject> mine = sent("105");
		assertEquals("谢谢老师，我再改改", mine.get(0).getString("content"));
		assertEquals(40, mine.get(1).getJSONObject("resource").getJSONObject("n").getIntValue("w"));
		assertEquals(3, mine.get(2).getJSONObject("voice").getIntValue("duration"));
		assertTrue(Screens.text(talk), Screens.text(talk).contains("谢谢老师，我再改改") && Screens.text(talk).contains("3"));
		// Opening the conversation must mark the seeded message 991 as read.
		assertEquals("1", backend.table("messages").stream().filter(m -> "991".equals(m.getString("mid"))).findFirst().get().getString("is_read"));

		org.robolectric.android.controller.ActivityController<LetterTalkActivity> closed = org.robolectric.Robolectric
				.buildActivity(LetterTalkActivity.class, new Intent().putExtra("his_uid", "105")).setup();
		closed.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(closed.get()));
	}

	@Test
	public void feedbackChatFromTheSettings() {
		Activity me = Screens.personal(backend, "101");
		me.findViewById(R.id.ll_mine_setting).performClick();
		SettingActivity settings = Screens.next(me, SettingActivity.class);
		settings.findViewById(R.id.ll_set_record).performClick();
		TalkActivity talk = Screens.next(settings, TalkActivity.class);
		// The feedback chat loads its history through message/talk before typing.
		Screens.waitFor("the feedback chat", () -> backend.log.contains("message/talk"));
		((EditText) talk.findViewById(R.id.ed_talk)).setText("收藏列表能按分类看吗");
		talk.findViewById(R.id.tv_talk_pub).performClick();
		// Feedback letters go to user "3".
		Screens.waitFor("the feedback", () -> sent("3").size() == 1 && UserHomeTest.shows(talk, "收藏列表能按分类看吗"));
		Screens.show(talk, "20-feedback");
		assertTrue(Screens.text(talk), Screens.text(talk).contains("收藏列表能按分类看吗"));

		// Two quick sends: each reply shows its own text.
		((EditText) talk.findViewById(R.id.ed_talk)).setText("第一条");
		talk.findViewById(R.id.tv_talk_pub).performClick();
		((EditText) talk.findViewById(R.id.ed_talk)).setText("第二条");
		talk.findViewById(R.id.tv_talk_pub).performClick();
		// Three newmsg calls in all: the first feedback and the two quick sends.
		Screens.waitFor("both sent", () -> backend.log.stream().filter("message/newmsg"::equals).count() == 3 && UserHomeTest.shows(talk, "第二条"));
		assertTrue(Screens.text(talk), Screens.text(talk).contains("第一条") && Screens.text(talk).contains("第二条"));
	}
}
