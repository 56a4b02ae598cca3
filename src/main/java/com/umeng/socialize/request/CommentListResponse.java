/*
 * Turns the "cms" array of the response's data object into a list of Comment objects, one per
 * entry that Comment.parseJson accepts. Parse errors are logged, not thrown.
 */
package com.umeng.socialize.request;

import android.util.Log;

import com.umeng.socialize.bean.Comment;
import com.umeng.socialize.request.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponse extends BaseResponse {

    /**
     * Stays null until parseJsonObject runs with non-null data.
     */
    public List<Comment> comments;

    public CommentListResponse(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJsonObject() {
        if (data == null) {
            Log.e(TAG, "data json is null....");
        } else {
            try {
                // A new list is created before "cms" is read. On a JSON error, comments keeps the
                // entries parsed before the failure, or stays empty if "cms" is missing.
                comments = new ArrayList<Comment>();
                JSONArray cmsJson = data.getJSONArray("cms");
                for (int i = 0; i < cmsJson.length(); i++) {
                    JSONObject cmJson = (JSONObject) cmsJson.get(i);
                    Comment comment = Comment.parseJson(cmJson);
                    // Entries for which Comment.parseJson returns null are dropped, so the list
                    // can be shorter than the array.
                    if (comment != null) {
                        comments.add(comment);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Parse json error[ " + data.toString() + " ]", e);
            }
        }
    }
}
