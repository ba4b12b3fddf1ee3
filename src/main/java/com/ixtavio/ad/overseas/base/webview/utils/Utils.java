/*
 * Small view, reflection and night-mode helpers; validNightUiMode combines the theme check with
 * the system night-mode check.
 */
package com.ixtavio.ad.overseas.base.webview.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

/**
 * Common Utils
 */
public final class Utils {
    public static final String TAG="Utils";

    public static void setBackgroundDrawable(View view, Drawable drawable){
        if(view!= null && drawable != null){
            view.setBackground(drawable);
        }

    }

    /**
     * target must be non-null, because getClass runs before any check. Only fields declared on its
     * runtime class are found, so a missing or inherited field is left unchanged without an error.
     */
    public static void setDeclaredFieldValue(Object target,String fieldName ,Object value){
        ReflectEngine reflectEngine = new ReflectEngine(target.getClass());
        reflectEngine.setFieldValue(reflectEngine.getDeclareField(fieldName),target,value);
    }

    public static boolean openedNightUiModeSetting(Context context){
        if (context ==null) {
            return false;
        }
        // Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, so a
        // not-set or NIGHT_NO state returns false.
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * 当前主题是否为浅色主题且允许强制深色
     */
    private static boolean isAllowedForceDarkView(Context context) {
        boolean isLightTheme=false;
        boolean forceDarkAllowed =false;
        try {
            // Both attributes exist only from Android Q; on older versions both stay false and the
            // method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.isLightTheme, android.R.attr.forceDarkAllowed});
                isLightTheme = typedArray.getBoolean(0, false);
                forceDarkAllowed = typedArray.getBoolean(1, false);
                typedArray.recycle();
            }
        } catch (Exception e) {
            CmnLogUtils.w(TAG, "", e);
            return false;
        }
        return  (isLightTheme && forceDarkAllowed) ? true :false;
    }

    public static boolean validNightUiMode(Context context) {
        // True only when the theme is light with force-dark allowed and the system is in night
        // mode.
        return isAllowedForceDarkView(context) && openedNightUiModeSetting(context);
    }
    
}
