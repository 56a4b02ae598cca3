/*
 * The picker's emoji list and a map from each bracketed tag to its emoji string are built once,
 * both from the same table. toUnicode scans text for bracketed words and swaps in the mapped
 * emoji; parse and parseEmoji are the same call under other names. SelectFaceHelper copies the
 * list before adding its own delete cell.
 */
package com.app.meiyuan.widgets.meiyuanuiemoji;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji tags of the picker, such as "[smile]", into the emoji characters they stand for.
 */
public class EmojiParser {

	/**
	 * Each row pairs a tag name with a code point; the picker shows emoji in row order.
	 */
	private static final Object[][] TABLE = { { "smile", 0x1F60A }, { "grin", 0x1F601 }, { "laugh", 0x1F602 },
			{ "wink", 0x1F609 }, { "love", 0x1F60D }, { "cool", 0x1F60E }, { "shy", 0x1F633 },
			{ "cry", 0x1F62D }, { "angry", 0x1F620 }, { "surprised", 0x1F632 }, { "sleepy", 0x1F62A },
			{ "kiss", 0x1F618 }, { "thinking", 0x1F914 }, { "thumbsup", 0x1F44D }, { "clap", 0x1F44F },
			{ "ok", 0x1F44C }, { "heart", 0x2764 }, { "rose", 0x1F339 }, { "sun", 0x2600 }, { "coffee", 0x2615 } };
	/**
	 * Matches a bracket pair holding at least one character and no inner brackets, so "[[smile]]"
	 * matches only the inner "[smile]".
	 */
	private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static EmojiParser instance;

	private final List<Emoji> emojis = new ArrayList<Emoji>();
	private final Map<String, String> unicodeByTag = new HashMap<String, String>();

	private EmojiParser() {
		for (Object[] row : TABLE) {
			String tag = "[" + row[0] + "]";
			// Character.toChars gives a surrogate pair for code points above the basic plane and a
			// single char otherwise.
			String unicode = new String(Character.toChars((Integer) row[1]));
			emojis.add(new Emoji(tag, unicode, 0));
			unicodeByTag.put(tag, unicode);
		}
	}

	/**
	 * synchronized stops two threads from building separate instances; the context argument is not
	 * used.
	 */
	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	List<Emoji> getEmojis() {
		return emojis;
	}

	/** The text with every known tag replaced by its emoji; other text, and null, is kept. */
	public String toUnicode(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = TAG.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String unicode = unicodeByTag.get(matcher.group());
			// quoteReplacement keeps any dollar sign or backslash literal; an unknown tag such as
			// "[foo]" is written back unchanged.
			matcher.appendReplacement(result, Matcher.quoteReplacement(unicode != null ? unicode : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	public String parse(String text) {
		return toUnicode(text);
	}

	public String parseEmoji(String text) {
		return toUnicode(text);
	}
}
