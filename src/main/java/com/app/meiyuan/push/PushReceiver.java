package com.app.meiyuan.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Takes the messages XG push delivers. The custom content carries the push type "t" (2 system messages, 3 private
 * messages, 4 corrections) and may carry a link "url".
 */
public class PushReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        JSONObject custom = JSON.parseObject(message.getCustomContent());
        if (custom != null) {
            PushManager.getInstance().onPush(context, custom.getIntValue("t"), custom.getString("url"));
        }
    }
}
