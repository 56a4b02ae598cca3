/*
 * Link share payload whose fields (client id, client secret, content, share type and message type)
 * go to and from a Bundle under fixed keys; fromBundle and readFromBundle fill the same fields.
 */
package com.selrovel.sdk.b;

import android.os.Bundle;

/**
 * 链接消息体
 */
public class LinkMessage extends BaseMessage {

    /**
     * Uses the same msgType value as TextMessage, so the type alone does not tell the two apart.
     */
    public LinkMessage() {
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
        // An absent key gives 0 and overwrites the 1 set by the constructor.
        this.msgType = paramBundle.getInt("msgType");
        return this;
    }
}
