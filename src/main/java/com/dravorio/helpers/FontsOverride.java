package com.dravorio.helpers;

import android.content.Context;
import android.graphics.Typeface;

import com.dravorio.App;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static fonts (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font from
 * the assets, so views that use that font pick up the app's font.
 */
public class FontsOverride {

    /**
     * The asset must exist, or createFromAsset throws. A field that cannot be written is only
     * logged and keeps its font.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            App.log(e.toString());
        }
    }
}
