/*
 * Describes a splash advertisement: page id, jump url, ImageInfo image, start and expiry dates,
 * description, status and creation time. The dates are kept as unparsed Strings.
 */
package com.app.meiyuan.bean;

public class SplashAdObject extends BaseObject {
    public Data data;


    public static class Data{
        public String pageid;
        public String jumpurl;
        public ImageInfo imginfo;
        public String startdate;
        public String expiredate;
        public String desc;
        public String status;
        public String ctime;
    }
}
