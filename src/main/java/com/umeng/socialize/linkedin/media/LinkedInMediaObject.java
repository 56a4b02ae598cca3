/*
 * Web media that reports LinkedIn as its target platform; this override is its only change from
 * WebMedia.
 */
package com.umeng.socialize.linkedin.media;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.WebMedia;

public class LinkedInMediaObject extends WebMedia {

    public LinkedInMediaObject() {
        super();
    }

    @Override
    public SharePlatform getTargetPlatform() {
        return SharePlatform.LINKEDIN;
    }

}
