package com.app.meiyuan.widgets.meiyuanuiemoji;

/**
 * One cell of the emoji picker: the tag typed into a message, the emoji it stands for, and a
 * drawable for cells that show an image instead (the delete key).
 */
public class Emoji {

	private final String text;
	private final String unicode;
	private final int resId;

	public Emoji(String text, String unicode, int resId) {
		this.text = text;
		this.unicode = unicode;
		this.resId = resId;
	}

	public String getText() {
		return text;
	}

	public String getUnicode() {
		return unicode;
	}

	public int getResId() {
		return resId;
	}
}
