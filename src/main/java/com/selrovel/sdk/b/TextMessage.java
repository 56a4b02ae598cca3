/*
 * Text share payload that writes its client id, client secret, content, share type and message
 * type to a Bundle under fixed keys and reads them back through readFromBundle.
 */
package com.selrovel.sdk.b;

import android.os.Bundle;

/**
 * 文本消息体
 */
public class TextMessage extends BaseMessage {

    public TextMessage() {
        // Same value as LinkMessage, so msgType alone cannot tell text from link payloads.
        this.msgType = 1;
    }

    @Override
    public ShareMessage fromBundle(Bundle paramBundle) {
        return readFromBundle(paramBundle);
    }

    @Override
    public Bundle toBundle() {
        Bundle localBundle = new Bundle();
        // The keys here must match those read in readFromBundle, or fields arrive as null.
        localBundle.putString("clientId", this.clientId);
        localBundle.putString("clientSecret", this.clientSecret);
        localBundle.putString("content", this.content);
        localBundle.putString("shareType", this.shareType);
        localBundle.putInt("msgType", this.msgType);
        return localBundle;
    }

    @Override
    public ShareParams readFromBundle(Bundle paramBundle) {
        this.clientId = paramBundle.getString("clientId");
        this.clientSecret = paramBundle.getString("clientSecret");
        this.shareType = paramBundle.getString("shareType");
        this.content = paramBundle.getString("content");
        // getInt gives 0 for a missing key, replacing the constructor's 1.
        this.msgType = paramBundle.getInt("msgType");
        return this;
    }
}
