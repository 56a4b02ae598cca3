// Stand-in for the Laiwang share SDK's BaseMessage: the common fields of a share message and their bundle form.
package com.selrovel.sdk.b;

import android.os.Bundle;

public abstract class BaseMessage implements ShareParams {
    protected String clientId;
    protected String clientSecret;
    protected String content;
    protected String shareType;
    protected int msgType;
    protected int mediaType;
    protected String title;
    protected String thumbData;

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", this.clientId);
        bundle.putString("clientSecret", this.clientSecret);
        bundle.putString("content", this.content);
        bundle.putString("shareType", this.shareType);
        bundle.putInt("msgType", this.msgType);
        return bundle;
    }

    public ShareParams readFromBundle(Bundle bundle) {
        this.clientId = bundle.getString("clientId");
        this.clientSecret = bundle.getString("clientSecret");
        this.shareType = bundle.getString("shareType");
        this.content = bundle.getString("content");
        this.msgType = bundle.getInt("msgType");
        return this;
    }

    @Override
    public boolean checkArgs() {
        return this.clientId != null && this.clientId.length() > 0;
    }

    public String getThumbData() {
        return this.thumbData;
    }

    @Override
    public String getClientId() {
        return this.clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return this.clientSecret;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public int getMsgType() {
        return this.msgType;
    }

    @Override
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String getShareType() {
        return this.shareType;
    }

    @Override
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
