package com.app.meiyuan.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.app.meiyuan.image.ImageBlurer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A user's and the device's part in the account screens: typing, picking from a list screen, the camera and its crop. */
final class Hands {
	private Hands() {
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the screen the host started for a result, lets the user act on it, and hands its result back. */
	static <T extends Activity> T pick(ActivityController<?> host, Class<T> screen, Consumer<T> act) {
		Intent request = shadowOf(host.get()).getNextStartedActivity();
		T a = Robolectric.buildActivity(screen, request).setup().get();
		act.accept(a);
		answer(host, request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	static void answer(ActivityController<?> host, Intent request, int code, Intent data) {
		host.pause();
		shadowOf(host.get()).receiveResult(request, code, data);
		host.resume();
	}

	/** The user chooses the camera in the photo options; the camera writes a picture and the crop keeps it. */
	static void takePhoto(ActivityController<?> host) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(host.get()).getNextStartedActivity();
		File file = ImageBlurer.getCurrentFile();
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		answer(host, camera, Activity.RESULT_OK, null);
		answer(host, shadowOf(host.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
	}
}
