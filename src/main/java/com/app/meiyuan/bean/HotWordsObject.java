/*
 * Wraps a list of Word entries in data, each holding one word string.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class HotWordsObject extends BaseObject {

	public static class Word {
		public String word;
	}

	public static class Data {
		public ArrayList<Word> words;
	}

	public Data data;
}
