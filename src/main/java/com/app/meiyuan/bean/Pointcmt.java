/*
 * Holds one audio note: its duration, talkid and url, plus a Location with tag coordinates and
 * total sizes kept as Strings. It also holds client-side fields isManAudio, isplay and audioFile.
 */
package com.app.meiyuan.bean;

import java.io.File;

public class Pointcmt extends BaseObject {
    private static final long serialVersionUID = 1L;

    public Data data;

    /** 最外层数据的对象 */
    public static class Data {
        public String duration;
        public String talkid;
        public String url;
        public boolean isManAudio;
        public Location location;
        public boolean isplay = false;
        public File audioFile;
    }

    /**
     * All four Location values are Strings, so position math must parse them first.
     */
    public static class Location {
        public String tagx;
        public String tagy;
        public String totalh;
        public String totalw;
    }
}
