/*
 * Sends like and unlike updates for one ShareContent entity, each through a LikeTask run as a
 * SocializeAsyncTask. If the entity is not initialized yet, the task first asks the
 * UMSocialService for the entity's descriptor to initialize, and sends the like only from that
 * callback on status 200. A 200 from the server makes the entity update its like status. The
 * listener finally gets -104 if the entity is still uninitialized, or else the request's status
 * code.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.LikeStatus;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.LikeService;
import com.umeng.socialize.controller.SocialServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.request.LikeUpdateRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.request.base.RequestExecutor;
import com.umeng.socialize.utils.ShareReporter;

/**
 * 'Like'接口实现类
 *
 */
public class LikeServiceImpl implements LikeService {

    /**
     * Shared with the caller; the tasks read its like status and initialized flag and change its
     * like status.
     */
    ShareContent entity;

    public LikeServiceImpl(ShareContent entity) {
        this.entity = entity;
    }

    @Override
    public void toggleLike(Context context, SocializeClientListener listener) {
        // Chooses the opposite of the current state: LIKE sends UNLIKE, and any other state sends
        // LIKE.
        LikeStatus likeStatus =
                entity.getLikeStatus() == LikeStatus.LIKE ? LikeStatus.UNLIKE : LikeStatus.LIKE;
        new LikeTask(context, likeStatus, listener).executeTask();
    }

    @Override
    public void addLike(Context context, SocializeClientListener listener) {
        new LikeTask(context, LikeStatus.LIKE, listener).executeTask();
    }

    @Override
    public void removeLike(Context context, SocializeClientListener listener) {
        new LikeTask(context, LikeStatus.UNLIKE, listener).executeTask();
    }

    /**
     * Returns -102 when the executor gives no response. Any response's code is returned, but only
     * a 200 updates the entity's like status.
     */
    private int sendLikeRequest(Context context, LikeStatus mLikeStatus) {
        LikeUpdateRequest loginRequest = new LikeUpdateRequest(context, entity, mLikeStatus);
        BaseResponse response = new RequestExecutor().execute(loginRequest);

        int statusCode = -102;
        if (response != null) {
            if (response.statusCode == 200) {
                entity.updateLikeStatus();
            }
            statusCode = response.statusCode;
        }

        return statusCode;
    }

    @SuppressWarnings("rawtypes")
    class LikeTask extends SocializeAsyncTask {
        /**
         * Stays -1, and becomes the task result, if no request has been sent by the time
         * performLike returns.
         */
        int resultCode = -1;
        LikeStatus likeStatus;
        Context context;
        SocializeClientListener clientListener;

        public LikeTask(Context context, LikeStatus likeStatus,
                SocializeClientListener listener) {
            this.context = context;
            this.likeStatus = likeStatus;
            this.clientListener = listener;
        }

        @Override
        protected void onPostTask(Object result) {
            handleResult((Integer) result);
        }

        @Override
        protected Object runTask() {
            return performLike();
        }

        @Override
        protected void onPreTask() {
            super.onPreTask();
            if (clientListener != null)
                clientListener.onStart();
        }

        protected Integer performLike() {

            // On the uninitialized path the like is sent only inside the initialize callback, and
            // only when status is 200 and the entity reports initialized by then.
            if (!entity.initialized) {

                UMSocialService controller = SocialServiceFactory.getService(entity.descriptor);
                controller.initialize(context, new SocializeClientListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, ShareContent entity) {
                        if (status == 200) {
                            if (LikeServiceImpl.this.entity.initialized) {
                                //认证过了 向平台发起like操作
                                LikeTask.this.resultCode = sendLikeRequest(context,likeStatus);
                            }
                        }
                    }
                });


            } else {
                LikeTask.this.resultCode = sendLikeRequest(context, likeStatus);
            }

            // Returns whatever resultCode holds when initialize returns, which is -1 unless the
            // callback has already set it.
            return resultCode;
        }

        protected void handleResult(Integer result) {
            super.onPostTask(result);

            // Any code other than 200, including -1 and -102, is shown through ShareReporter
            // before the listener is notified.
            if (200 != result) {
                ShareReporter.showStatus(context, null, result);
            }
            if (clientListener != null) {
                // 未初始化时返回 -104
                if (!entity.initialized) {
                    clientListener.onComplete(-104, entity);
                } else {
                    clientListener.onComplete(result, entity);
                }
            }
        }

    }
}
