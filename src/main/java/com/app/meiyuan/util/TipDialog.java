/*
 * Builds and shows a one-button tip dialog from R.layout.dialog: it sets the message text, wires
 * the button to the caller's listener and sizes the window to 60% of the screen width.
 */
package com.app.meiyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.bean.Constants;

public class TipDialog {

    /**
     * ocl is the button's only handler, so dismissing on that button is up to ocl, which can use
     * the returned Dialog.
     */
    public static Dialog createTipDialog(Context context, View.OnClickListener ocl, String text) {

        final Dialog dialog = new Dialog(context, R.style.DialogLoginTip);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog, null);

        TextView dialog_Y = (TextView) v.findViewById(R.id.dialog_Y);
        dialog_Y.setOnClickListener(ocl);

        TextView dialog_T = (TextView) v.findViewById(R.id.dialog_T);
        dialog_T.setText(text);

        dialog.setContentView(v);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int displayWidth = Constants.getScreenWidth();
        // For a 1080 px wide screen this gives 648 px; the height wraps the content.
        params.width = (int) (displayWidth * 0.60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();

        // Applied after show; touching outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}
