/*
 * Converts dp to pixels and reads screen size, density and rotation from the context's resources
 * and window manager. A null context gives fallbacks: density 1, size 0 and rotation 0.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public final class WinMgrTool {

    /**
     * Has no null check of its own, so every caller checks the context first.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dipValue) {
        if (context == null) {
            return (int) dipValue;
        }
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28. Without a context the value is only truncated, so 10.7 gives 10.
        return (int) (dipValue * getDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, int dipValue) {
        return dip2px(context, (float) dipValue);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : getDisplayMetrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return context == null ? 1f : getDisplayMetrics(context).density;
    }

    /**
     * 屏幕相对自然方向顺时针旋转的角度：0、90、180、270
     */
    public static int getOriByClockWise(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        // Reads the default display's rotation. ROTATION_0 and any unexpected value map to 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
