/*
 * Handles user-center login and logout for one ShareContent entity. It opens the user-center and
 * login dialogs, logs in with a custom account or through a third-party platform, and logs out.
 * Each network step runs in an anonymous SocializeAsyncTask: onPreTask calls the listener's
 * onStart, and runTask sends one request through RequestExecutor. handleResult then updates
 * LoginInfoHelper on 200 or shows the status otherwise, and reports the code with the entity.
 * Platform login goes through AuthService authorization first when OauthHelper says the platform
 * is not authorized.
 */
package com.umeng.socialize.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.AuthService;
import com.umeng.socialize.controller.UserCenterService;
import com.umeng.socialize.controller.listener.SocializeListeners.LoginListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.request.CommentBindingRequest;
import com.umeng.socialize.request.CommentUnbindingRequest;
import com.umeng.socialize.request.CustomLoginRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.request.base.RequestExecutor;
import com.umeng.socialize.utils.LoginInfoHelper;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.utils.ShareReporter;
import com.umeng.socialize.view.LoginDialog;
import com.umeng.socialize.view.UCenterDialog;

/**
 * 负责三方登录，自有登录，退出登录们
 *
 */
public class UserCenterServiceImpl implements UserCenterService {
    private AuthService authService;
    private ShareContent entity;

    public UserCenterServiceImpl(ShareContent entity, AuthService authService) {
        this.entity = entity;
        this.authService = authService;
    }

    @Override
    public void openUserCenter(final Context context, int ... loginDisplay) {
        // Only the first vararg is used as the style; a null or empty array means 0.
        int loginStyle = 0;
        if(loginDisplay != null && loginDisplay.length > 0) {
            loginStyle =  loginDisplay[0];
        }


        final UCenterDialog uCenterDialog = new UCenterDialog(context, entity.descriptor, loginStyle);
        if (context instanceof Activity) {
            uCenterDialog.setOwnerActivity((Activity) context);
        }

        // When the low four bits equal 1, a login dialog comes first and the user center opens
        // only from onLoginSuccess. For example, 0x11 gives 1 and logs in first, while 0x10 gives
        // 0 and opens the center directly.
        if (1 == (loginStyle&0xf)) {
            loginFromUmengAcount(context, new LoginListener() {
                @Override
                public void onLoginSuccess(SharePlatform platform, boolean isSuccess) {
                    // The dialog opens on this callback whatever value isSuccess holds.
                    ShareReporter.safeShowDialog(uCenterDialog);
                }

                @Override
                public void onLoginFailed(int st) {
                    // Login failure shows a short toast whose text is looked up by resource name;
                    // the user center is not opened.
                    String err = context.getResources().getString(ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.STRING, "umeng_socialize_tip_loginfailed"));
                    Toast.makeText(context,err,Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ShareReporter.safeShowDialog(uCenterDialog);
        }
    }

    @Override
    public void loginFromUmengAcount(Context context, LoginListener aListener) {
        LoginDialog dialog = new LoginDialog(context, entity.descriptor, aListener);
        dialog.showLogin();
    }


    @Override
    public void customLogin(final Context context, PlatformAccount acct,
                                     final SocializeClientListener listener) {
        // The listener is called without a null check, so it must not be null. On 200 the login
        // platform is saved under the name custom.
        new SocializeAsyncTask() {
            protected void onPostTask(Object result) {
                handleResult((Integer) result);
            }

            protected Object runTask() {
                return performRequest();
            }

            protected void onPreTask() {
                super.onPreTask();
                listener.onStart();
            }

            ;

            protected Integer performRequest() {
                return UserCenterServiceImpl.this.requestCustomLogin(context, acct);
            }

            ;

            protected void handleResult(Integer result) {
                super.onPostTask(result);
                if (result == 200) {
                    LoginInfoHelper.saveLoginPlatform(context, "custom");
                } else {
                    ShareReporter.showStatus(context, null, result);
                }
                listener.onComplete(result, entity);
            }

            ;
        }.executeTask();
    }

    /**
     * No response maps to -103 here, while platform login uses -102 for the same case.
     */
    protected int requestCustomLogin(Context context, PlatformAccount acct) {
        CustomLoginRequest loginRequest = new CustomLoginRequest(context,
                        entity, acct);
                BaseResponse response = new RequestExecutor().execute(loginRequest);
        int statusCode = 0;
        if (response == null) {
            statusCode = -103;
        } else {
            statusCode = response.statusCode;
        }
        return statusCode;
    }


    @Override
    public void login(final Context context, final SharePlatform platform,
                                                final SocializeClientListener listener) {
        // Already-authorized platforms go straight to the binding request. Otherwise authorization
        // runs first, and login continues only if the returned bundle holds a non-empty uid. On
        // error, on cancel or with an empty uid, the listener receives no callback.
        if (OauthHelper.isAuthorized(context, platform)) {
            loginToPlatform(context, platform, listener);
        } else {
            authService.authorize(context, platform, new UMAuthListener() {

                @Override
                public void onComplete(Bundle value, SharePlatform platform) {
                    String uid = value.getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        loginToPlatform(context, platform, listener);
                    }
                }

                @Override
                public void onError(SocializeException e, SharePlatform platform) {
                }

                @Override
                public void onStart(SharePlatform platform) {

                }

                @Override
                public void onCancel(SharePlatform platform) {
                }
            });

        }
    }

    private void loginToPlatform(final Context context, final SharePlatform platform,
                                 final SocializeClientListener listener) {
        // On 200 the platform's string form is saved as the login platform; any other code is
        // shown through ShareReporter.
        new SocializeAsyncTask() {
            protected void onPostTask(Object result) {
                handleResult((Integer) result);
            }

            protected Object runTask() {
                return performRequest();
            }

            protected void onPreTask() {
                super.onPreTask();
                listener.onStart();
            }

            protected Integer performRequest() {
                return UserCenterServiceImpl.this.requestPlatformLogin(context, platform);
            }


            protected void handleResult(Integer result) {
                super.onPostTask(result);
                if (result == 200) {
                    LoginInfoHelper.saveLoginPlatform(context, platform.toString());
                } else {
                    ShareReporter.showStatus(context, null, result);
                }
                listener.onComplete(result, entity);
            }
        }.executeTask();
    }

    /**
     * Login is sent as a CommentBindingRequest for the platform; no response gives -102.
     */
    private int requestPlatformLogin(Context context, SharePlatform platform) {
        CommentBindingRequest bindRequest = new CommentBindingRequest(context,
                entity, platform);
        BaseResponse response = new RequestExecutor().execute(bindRequest);
        int statusCode = 0;
        if (response != null) {
            statusCode = response.statusCode;
        } else {
            statusCode = -102;
        }
        return statusCode;
    }


    @Override
    public void logout(final Context context, SocializeClientListener listener) {
        // The listener must be non-null. A 200 both clears the saved login platform and sets
        // entity.loginUser to null; any other code leaves both in place.
        new SocializeAsyncTask() {
            protected void onPostTask(Object result) {
                handleResult((Integer) result);
            }

            protected Object runTask() {
                return performRequest();
            }

            protected void onPreTask() {
                super.onPreTask();
                listener.onStart();
            }

            protected Integer performRequest() {
                return UserCenterServiceImpl.this.requestLogout(context);
            }

            protected void handleResult(Integer result) {
                super.onPostTask(result);
                if (result.intValue() == 200) {
                    LoginInfoHelper.clearLoginPlatform(context);
                    entity.loginUser = null;
                } else {
                    ShareReporter.showStatus(context, null, result);
                }
                listener.onComplete(result.intValue(), entity);
            }
        }.executeTask();
    }

    /**
     * Sends a CommentUnbindingRequest for the entity; no response gives -103.
     */
    public int requestLogout(Context context) {

        CommentUnbindingRequest unbindingRequest = new CommentUnbindingRequest(
                context, entity);
        BaseResponse baseRespone = new RequestExecutor()
                .execute(unbindingRequest);

        int statusCode = 0;
        if (baseRespone != null) {
            statusCode = baseRespone.statusCode;
        } else {
            statusCode = -103;
        }
        return statusCode;
    }


}
