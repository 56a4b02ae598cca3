/*
 * Holds an upload result: a resource id rid, a description, and an ImageObject holding three
 * WebPhotoObject fields.
 */
package com.app.meiyuan.bean;

public class UploadPhotoObject extends BaseObject {
    public DataObject data;

    public static class DataObject {
        public ImageObject img;
        public String rid;
        public String description;
    }

    public static class ImageObject {
        public WebPhotoObject t;
        public WebPhotoObject s;
        public WebPhotoObject n;
    }
}
