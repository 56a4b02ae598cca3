/*
 * Shows the given icon only when ukind equals 1, and otherwise sets it to GONE so it takes no
 * layout space.
 */
package com.app.meiyuan.util;

import android.view.View;
import android.widget.ImageView;

public class KindIconHelper {

    public static void setKindIconVisibility(ImageView kindIcon, String professionid, int ukind, int ukind_verify) {
        if (1 == ukind) {
            kindIcon.setVisibility(View.VISIBLE);
        } else {
            kindIcon.setVisibility(View.GONE);
        }
    }
}
