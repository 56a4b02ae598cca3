/*
 * Carries user profile content; only same-package code such as SessionManager can construct one.
 */
package com.app.meiyuan.account;

import com.app.meiyuan.bean.UserInfoObject;

public class UserInfoEvent {
    UserInfoEvent(UserInfoObject.UserInfoContent userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoObject.UserInfoContent userInfo;
}
