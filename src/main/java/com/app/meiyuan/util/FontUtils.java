package com.app.meiyuan.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtils {

    /**
     * Puts the font from the assets in place of one of Typeface's static fonts (e.g. "MONOSPACE"),
     * so that views using that family show it. The system font stays when the asset is missing or
     * the field cannot be written.
     */
    public static void replaceSystemFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            AppLog.logDebug("font not replaced: " + e);
        }
    }
}
