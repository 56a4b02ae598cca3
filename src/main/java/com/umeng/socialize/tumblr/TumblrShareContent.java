/*
 * Share content aimed at Tumblr: it names Tumblr as its target platform and carries an optional
 * title that plain accessors set and read.
 */
package com.umeng.socialize.tumblr;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.BaseShareContent;

public class TumblrShareContent extends BaseShareContent {

    private String title;

    @Override
    public SharePlatform getTargetPlatform() {
        return SharePlatform.TUMBLR;
    }

    /**
     * @param title 需要设定的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
