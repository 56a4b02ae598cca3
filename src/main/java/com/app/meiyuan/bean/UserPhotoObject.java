/*
 * Holds a user photo result as data.img, whose two UserPhotoContent fields each carry a url and
 * two int values.
 */
package com.app.meiyuan.bean;

public class UserPhotoObject extends BaseObject {
    public UserPhotoData data;

    public static class UserPhotoData {
        public UserPhotoImg img;
    }

    public static class UserPhotoImg {
        public UserPhotoContent s;
        public UserPhotoContent n;
    }

    public static class UserPhotoContent {
        public String url;
        public int w;
        public int h;
    }
}
