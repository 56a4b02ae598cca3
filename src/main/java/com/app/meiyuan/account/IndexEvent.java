/*
 * Carries a single int index copied from the constructor argument.
 */
package com.app.meiyuan.account;

public class IndexEvent {
    public IndexEvent(int mIndex) {
        index = mIndex;
    }
    public int index;
}
