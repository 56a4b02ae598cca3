/*
 * Contract for share payloads that can round-trip through an Android Bundle and validate
 * themselves before sending.
 */
package com.selrovel.sdk.b;

import android.os.Bundle;

/**
 * 分享时候的消息传递基础定义
 */
public interface ShareMessage {

    public Bundle toBundle();

    public ShareMessage fromBundle(Bundle paramBundle);

    public boolean checkArgs();
}
