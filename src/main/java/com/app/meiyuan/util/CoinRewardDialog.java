package com.app.meiyuan.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The popup for coins earned, e.g. "登录成功" over "金币  +3". It is a toast, so it stays up when
 * the screen that shows it closes right after (as the login screen does).
 */
public class CoinRewardDialog {
    private static final CoinRewardDialog INSTANCE = new CoinRewardDialog();

    private Toast toast;

    public static CoinRewardDialog getInstance() {
        return INSTANCE;
    }

    /**
     * @param icon shown above the title when not null
     */
    public void show(Context context, Drawable icon, String title, String reward) {
        Context appContext = context.getApplicationContext();
        float density = appContext.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);
        if (icon != null) {
            ImageView iconView = new ImageView(appContext);
            iconView.setImageDrawable(icon);
            layout.addView(iconView);
        }
        for (String text : new String[]{title, reward}) {
            TextView textView = new TextView(appContext);
            textView.setTextColor(Color.WHITE);
            textView.setText(text);
            layout.addView(textView);
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(appContext);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
