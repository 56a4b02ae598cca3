/*
 * Builds the GET that fetches the comments of one share entity, parsed as CommentListResponse. The
 * entity id and sinceTime go in the query, and the entity key goes in the path.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

/**
 * 获取评论列表
 */
public class CommentListRequest extends BaseRequest {

    private static final String PATH_PREFIX = "/comment/get/";
    private static final int API_ID = 2;
    private ShareContent shareEntity;
    private long sinceTime;

    public CommentListRequest(Context context, ShareContent entity, long sinceTime) {
        super(context, "", CommentListResponse.class, entity, API_ID, HttpMethod.GET);
        this.context = context;
        this.shareEntity = entity;
        this.sinceTime = sinceTime;
    }


    @Override
    protected Map<String, Object> getRequestParams(Map<String, Object> params) {
        // "lct" carries sinceTime unchanged, and "sid" carries the entity id.
        params.put("lct", sinceTime);
        params.put("sid", shareEntity.entityId);
        return params;
    }

    @Override
    protected String getPath() {
        // For example, app key K and entity key E give /comment/get/K/E/.
        return PATH_PREFIX + ShareReporter.getAppKey(context) + "/" + shareEntity.entityKey + "/";
    }

}
