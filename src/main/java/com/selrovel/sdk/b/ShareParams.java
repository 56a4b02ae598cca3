/*
 * Adds to the Bundle round-trip and checkArgs of ShareMessage the accessors that a share request
 * carries: client credentials, share type, message and media type, content, title and URL.
 */
package com.selrovel.sdk.b;

/**
 * 分享的参数传递接口
 */
public interface ShareParams extends ShareMessage {

    public String getClientId();

    public void setMsgType(int paramInt);

    public void setClientId(String paramString);

    public String getClientSecret();

    public void setMediaType(int paramInt);

    public void setClientSecret(String paramString);

    public String getShareType();

    public void setShareType(String paramString);

    public int getMsgType();

    public void setContent(String paramString);

    public String getContent();

    public void setTitle(String paramString);

    public String getTitle();

    /**
     * Only a getter is declared for the URL.
     */
    public String getUrl();
}
