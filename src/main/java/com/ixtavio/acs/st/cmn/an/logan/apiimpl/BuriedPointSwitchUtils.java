/*
 * Decides whether log tracking is on. At API level 29 and below it is always on; above that, a
 * value set by the app wins, and otherwise a global system setting is read once and cached. Both
 * cached values are static volatile Booleans and every accessor is synchronized on the class, so
 * the one-time lookup and the reads do not interleave.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 安全日志埋点开关实现类
 */
public class BuriedPointSwitchUtils {
    private static volatile Boolean sAppLogBuriedPointSwitch = null;
    private static volatile Boolean sSysLogBuriedPointSwitch = null;

    private static final String SYS_LOG_BURIED_POINT_SWITCH_PRO_NAME = "oplus_customize_system_stable_plan_switch";

    /**
     * 设置应用层的日志埋点开关
     *
     * @param logBuriedPointSwitch true 开启, false 关闭
     */
    public static synchronized void setLogBuriedPointSwitch(boolean logBuriedPointSwitch) {
        sAppLogBuriedPointSwitch = logBuriedPointSwitch;
    }

    /**
     * 日志埋点是否开启， 0， 关闭， 1， 开启
     *
     * @return 默认开启
     */
    public static synchronized boolean getLogBuriedPointSwitch(Context context) {
        // Android Q及以下版本，都直接是 true
        if (Build.VERSION.SDK_INT <= 29) {
            return true;
        }
        // A null app value means setLogBuriedPointSwitch was never called, so the system setting
        // decides.
        if (sAppLogBuriedPointSwitch != null) {
            return sAppLogBuriedPointSwitch;
        }
        return getSysLogBuriedPointSwitch(context);
    }

    /**
     * 日志埋点是否开启， 0， 关闭， 1， 开启
     *
     * @param context
     * @return 根据系统的设置返回对应的值
     */
    public static synchronized boolean getSysLogBuriedPointSwitch(Context context) {
        if (sSysLogBuriedPointSwitch == null) {
            try {
                // 安卓Q及以下版本，都直接是 true
                if (Build.VERSION.SDK_INT <= 29) {
                    sSysLogBuriedPointSwitch = true;
                }
                // Q以上版本，读取系统设置的值
                else if (context != null) {
                    int logBuriedPointSwitch = Settings.Global.getInt(
                            context.getApplicationContext().getContentResolver(),
                            SYS_LOG_BURIED_POINT_SWITCH_PRO_NAME);
                    // Only an exact 0 turns the switch off; 1 or any other value counts as on.
                    if (logBuriedPointSwitch == 0) {
                        sSysLogBuriedPointSwitch = false;
                    } else {
                        sSysLogBuriedPointSwitch = true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Reached when the context is null or the read threw, for example when the setting does
        // not exist; the result defaults to on and is cached, so the lookup is not tried again.
        if (sSysLogBuriedPointSwitch == null) {
            sSysLogBuriedPointSwitch = true;
        }
        return sSysLogBuriedPointSwitch;
    }
}
