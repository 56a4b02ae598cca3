/*
 * Holds an upload result with rid, description and a single ImageInfo inside Img.
 */
package com.app.meiyuan.bean;

public class UploadPicObject extends BaseObject {

    public Data data;

    public static class Data {
        public Img img;
        public String rid;
        public String description;
    }

    public static class Img {
        public ImageInfo n;
    }
}
