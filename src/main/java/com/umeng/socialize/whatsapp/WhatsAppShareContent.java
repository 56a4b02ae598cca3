/*
 * Share content aimed at WhatsApp: it names that platform as its target and carries an extra
 * title, beyond the base content, through a setter and getter.
 */
package com.umeng.socialize.whatsapp;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.BaseShareContent;

public class WhatsAppShareContent extends BaseShareContent {

    private String title;

    @Override
    public SharePlatform getTargetPlatform() {
        return SharePlatform.WHATSAPP;
    }

    /**
     * @param title 需要设定的Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
