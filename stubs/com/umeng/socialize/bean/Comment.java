// Stand-in for the Umeng social SDK: UMComment, a comment read from a comment list.
package com.umeng.socialize.bean;

import org.json.JSONObject;

public class Comment {

	public static Comment parseJson(JSONObject json) {
		return new Comment();
	}
}
