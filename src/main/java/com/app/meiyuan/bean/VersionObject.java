/*
 * Carries version info text, a url and a version string, all as Strings.
 */
package com.app.meiyuan.bean;

public class VersionObject extends BaseObject {
    public VersionData data;

    public static class VersionData {
        public String info;
        public String url;
        public String version;
    }
}
