/*
 * Decides whether event tracking runs by combining an app switch set in code with a system switch
 * read from Settings.Global. On API level 29 and below both getters return true. Above that, an
 * app value set through setLogBuriedPointSwitch wins, and otherwise the system value is used. All
 * three methods are synchronized on the class, so the system value is read and cached only once.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** 打点开关工具类
 * 
 */
public class BuriedPointSwitchUtils {
    /**
     * 用来判断是否走打点逻辑
     */
    private static volatile Boolean sAppLogBuriedPointSwitch = null;
    /**
     * Cached system switch: null until getSysLogBuriedPointSwitch first runs, then fixed for the
     * life of the process.
     */
    private static volatile Boolean sSysLogBuriedPointSwitch = null;
    /**
     * 该开关为系统级开关，如果此开关关闭，则任务内部打点及计算的数据均不上传
     */
    private static final String SYS_LOG_BURIED_POINT_SWITCH_PRO_NAME = "oplus_customize_system_stable_plan_switch";

    /** 设置app单独开关
     * @param switchStatus
     */
    public synchronized static void setLogBuriedPointSwitch(boolean switchStatus){
        sAppLogBuriedPointSwitch = switchStatus;
    }

    /** 判断开关是否开启
     * @param context
     * @return true:开启
     */
    public synchronized static boolean getLogBuriedPointSwitch(Context context){
        if(Build.VERSION.SDK_INT <= 29){
            //android 10以下的版本默认，走通用能力。对于android 11及以上的，如果应用内没有设置打点开关的值，则取当前系统的打点开关值
            return true;
        }
        return sAppLogBuriedPointSwitch != null?sAppLogBuriedPointSwitch:getSysLogBuriedPointSwitch(context);
    }

    /** 判断系统级开关是否开启
     * @param context
     * @return true:开启
     */
    public synchronized static boolean getSysLogBuriedPointSwitch(Context context){
        if(sSysLogBuriedPointSwitch == null) {
            try {
                if (Build.VERSION.SDK_INT <= 29) {
                    //安卓10以下的，都走通用能力打点
                    sSysLogBuriedPointSwitch = true;
                } else if (context != null) {
                    // getInt without a default throws SettingNotFoundException when the key is
                    // absent; the empty catch swallows it, and the null fallback below turns that
                    // case into true.
                    int flag = Settings.Global.getInt(context.getApplicationContext().getContentResolver(), SYS_LOG_BURIED_POINT_SWITCH_PRO_NAME);
                    if (flag == 0) {
                        //等于0表示系统关闭，不走通用能力打点
                        sSysLogBuriedPointSwitch = false;
                    } else {
                        //其他情况，则都走通用能力打点
                        sSysLogBuriedPointSwitch = true;
                    }
                }
            } catch (Throwable e) {

            }
        }
        // Still null when context was null or the read threw, so a missing setting, a value of 1
        // or no context all give true; only a stored 0 gives false.
        if(sSysLogBuriedPointSwitch == null){
            sSysLogBuriedPointSwitch = true;
        }
        return sSysLogBuriedPointSwitch;
    }
}
