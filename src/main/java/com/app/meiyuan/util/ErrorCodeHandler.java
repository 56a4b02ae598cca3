/*
 * Maps a numeric server error code to a client reaction. Codes 10003 through 10006 clear the
 * session through SessionManager and then open the login screen over the activity that AppContext
 * reports as current; 10005 and 10006 also show a toast before doing so. The other listed codes
 * only show a toast, and any code not listed is ignored.
 */
package com.app.meiyuan.util;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseApplication;

/**
 * ErrorCodeHandler
 */
public class ErrorCodeHandler {
    /**
     * Callers pass the code taken from a response; the method keeps no state, and the same code
     * always gives the same reaction.
     */
    public static void handleErrorCode(int code) {

        switch (code) {
        case 10003:
            // Logout runs before the login screen opens, so login starts with no old session.
            // Logout uses the application context, while the launch needs the current activity.
            SessionManager.getInstance().logout(BaseApplication.getInstance().getApplicationContext());
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
            break;
        case 10004:
            SessionManager.getInstance().logout(BaseApplication.getInstance().getApplicationContext());
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
            break;
        case 10005:
            Toaster.showToast("用户登陆过期，请重新登陆");
            SessionManager.getInstance().logout(BaseApplication.getInstance().getApplicationContext());
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
            break;
        case 10006:
            Toaster.showToast("用户登陆过期，请重新登陆");
            SessionManager.getInstance().logout(BaseApplication.getInstance().getApplicationContext());
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
            break;
        case 10007:
            Toaster.showToast("用户未通过验证，请先提交验证");
            break;
        case 10010:
        	Toaster.showToast("超过用户一天最大发送短信次数");
            break;
        case 10011:
            Toaster.showToast("短信发送间隔时间太短，请稍后重试");
            break;
        case 10013:
        	Toaster.showToast("验证码错误，请稍后重试");
            break;
        case 10014:
            Toaster.showToast("验证码已过期，请重新获取");
            break;
        case 10020:
            Toaster.showToast("手机号码格式错误");
            break;  
            
        // Codes not listed above, including 0, end here with no effect.
        default:
            break;
        }
    }
    
}
