/*
 * Wraps a list of ImageItem.TagInfos under data.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no declared serialVersionUID, the serial id is computed from the class shape and changes
 * when fields change.
 */
@SuppressWarnings("serial")
public class TagInfosObject extends BaseObject implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<ImageItem.TagInfos> taginfos;
    }

}
