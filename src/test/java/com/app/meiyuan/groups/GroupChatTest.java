/*
 * Drives one group chat from end to end as user 101. It opens the first group from the personal
 * page and checks the seeded history. It then sends a text, a voice file and a picture, each time
 * waiting until the backend's comments for team 1 grow by one row. A row written straight into
 * that table afterwards must reach the screen through the chat's own polling, after the history
 * already shown. The backend, the groups list and the chat readers come from GroupScreens.
 */
package com.app.meiyuan.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.GroupTalkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My groups, a group's chat by text, voice and picture, and new messages by the poll. */
public class GroupChatTest extends GroupScreens {
	@Test
	public void myGroupChatByTextVoiceAndPictureWithNewMessagesPolled() throws Exception {
		GroupTalkActivity talk = chatOfMyFirstGroup("101");
		String text = shown(talk, "22-chat");
		// The seeded history holds two messages, and the admin label is not yet on the screen;
		// after the poll it must be.
		assertTrue(text, text.contains("周老师素描小组") && text.contains("这周的作业是石膏头像") && text.contains("收到，周五前交") && text.contains("管理员") == false);

		((EditText) talk.findViewById(R.id.txtMessage)).setText("我的头像画好了");
		talk.findViewById(R.id.tv_mesg_send).performClick();
		// Two seeded rows plus the new text make three; chat counts only team 1's rows in "cmts"
		// whose subjecttype is "2".
		Screens.waitFor("the text", () -> chat("1").size() == 3);
		// After a send the chat reloads, and the new text must come right after the last seeded
		// message, in order.
		Screens.waitFor("the reload", () -> messages(talk).endsWith("收到，周五前交|我的头像画好了|"));

		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.amr");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			// Only an AMR-looking header is written; no real audio is encoded.
			out.write("#!AMR\n-recorded-".getBytes("UTF-8"));
		}
		// Calls the recorder's callback directly with a length of "3", so no microphone is
		// involved; the stored row must then have ctype "2" and duration 3.
		talk.onVoiceRecorded(voice.getPath(), "3");
		Screens.waitFor("the voice", () -> chat("1").size() == 4);
		JSONObject sent = chat("1").get(3);
		assertEquals("2", sent.getString("ctype"));
		assertEquals(3, sent.getJSONObject("voice").getIntValue("duration"));

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 60×40 image, so the uploaded resource's "t" width can be checked as 60.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		talk.findViewById(R.id.btn_picture).performClick();
		// The picture button starts a picker; the test answers it as a picker would, with the path
		// list under "select_result".
		Intent pick = shadowOf(talk).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		shadowOf(talk).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		Screens.waitFor("the picture", () -> chat("1").size() == 5);
		JSONObject pic = chat("1").get(4).getJSONObject("resource");
		assertEquals(60, pic.getJSONObject("t").getIntValue("w"));
		// log is a collection of exact paths, so both the plain and the v1_3 newcmt paths must
		// each have been called.
		assertTrue(backend.log.contains("cmt/newcmt") && backend.log.contains("v1_3/cmt/newcmt"));

		// Another member writes; the chat's five-second poll brings it in without losing the history.
		backend.table("cmts").add(new JSONObject().fluentPut("cid", backend.newId()).fluentPut("subjecttype", "2").fluentPut("subjectid", "1")
				.fluentPut("uid", "102").fluentPut("ctype", "0").fluentPut("content", "老师说明天改作业").fluentPut("ctime", String.valueOf(System.currentTimeMillis() / 1000 + 1)));
		// The row's ctime is one second past now, in seconds; the wait passes only once the poll
		// has placed it as the list's last message.
		Screens.waitFor("the poll", () -> messages(talk).endsWith("|老师说明天改作业|"));
		assertTrue(messages(talk), messages(talk).startsWith("这周的作业是石膏头像|收到，周五前交|我的头像画好了|"));
		text = shown(talk, "22-chat-after");
		assertTrue(text, text.contains("老师说明天改作业") && text.contains("陈默") && text.contains("管理员"));
	}
}
