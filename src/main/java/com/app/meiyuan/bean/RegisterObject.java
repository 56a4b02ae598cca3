/*
 * Returns the new account's uid as a long inside data.
 */
package com.app.meiyuan.bean;

public class RegisterObject extends BaseObject {
    public Data data;

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing RegisterObject.
     */
    public class Data {
        public long uid;
    }
}
