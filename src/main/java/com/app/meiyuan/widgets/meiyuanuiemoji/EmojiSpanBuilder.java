package com.app.meiyuan.widgets.meiyuanuiemoji;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

/**
 * Text for display and for sending. Emoji are shown as the emoji characters themselves, so the
 * display text needs no image spans; picker tags left in the text are turned into emoji.
 */
public class EmojiSpanBuilder {

	public static SpannableString build(Context context, String text) {
		return new SpannableString(text == null ? "" : EmojiParser.getInstance(context).toUnicode(text));
	}

	public static SpannableString buildSpannable(Context context, String text) {
		return build(context, text);
	}

	/** The typed message as it is sent: the picker's tags become emoji characters. */
	public static String toMessageText(Editable editable, Activity activity) {
		return EmojiParser.getInstance(activity).toUnicode(editable.toString());
	}
}
