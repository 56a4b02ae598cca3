/*
 * Holds a reference to one Android View in a public field.
 */
package com.app.meiyuan.account;

import android.view.View;

public class DeleteViewEvent {
    public DeleteViewEvent(View view) {
        delView = view;
    }
    public View delView;
}
