/*
 * Carries a work's latest state from its detail back into list data. A detail screen stores its
 * loaded WorksDetailObject with setCachedDetail. A list later calls applyDetailTo, which copies
 * praise, comment count, favorite and follow fields onto matching items. The cache is used once:
 * it is cleared after being applied, so the next call returns false until new detail is stored.
 */
package com.app.meiyuan.util;

import android.text.TextUtils;

import com.app.meiyuan.bean.WorksDetailObject;
import com.app.meiyuan.bean.WorksListHotObject;

import java.util.ArrayList;

/**
 * WorksStateSync
 */
public class WorksStateSync {

    private static WorksDetailObject cachedDetail;

    public static boolean syncEnabled = false;

    public static void setCachedDetail(WorksDetailObject data) {
        cachedDetail = data;
    }

    /**
     * Items match by tid for all fields, and separately by uid for follow_type alone, so other
     * works by the same author also get the new follow state. Returns true if any item changed.
     */
    public static boolean applyDetailTo(ArrayList<WorksListHotObject.Works> listData) {
        boolean applied = false;
        if (null != listData && cachedDetail != null && cachedDetail.data != null && cachedDetail.data.content != null) {
            for (int i = 0; i < listData.size(); i++) {
                WorksListHotObject.Works item = listData.get(i);
                if (!TextUtils.isEmpty(item.tid) && item.tid.equals(cachedDetail.data.content.tid)) {
                    item.praise.flag = cachedDetail.data.content.praise.flag;
                    item.praise.num = cachedDetail.data.content.praise.num;
                    item.comment.num = cachedDetail.data.content.comment.num;
                    item.fav = cachedDetail.data.content.fav;
                    item.follow_type = cachedDetail.data.content.follow_type;

                    applied = true;
                }

                if (!TextUtils.isEmpty(item.uid) && item.uid.equals(cachedDetail.data.content.uid)) {
                    item.follow_type = cachedDetail.data.content.follow_type;

                    applied = true;
                }
            }

            // Cleared only when the guard above passes; with a null list or incomplete detail the
            // cache stays for the next call.
            cachedDetail = null;
        }

        return applied;
    }

}
