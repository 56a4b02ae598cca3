/*
 * An ImageInfo under another name; adds no fields.
 */
package com.app.meiyuan.bean;

public class WebPhotoObject extends ImageInfo {
}
