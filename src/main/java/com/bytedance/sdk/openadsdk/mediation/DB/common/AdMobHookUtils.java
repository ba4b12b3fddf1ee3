/*
 * Pulls a price type and value out of an ad object by following a chain of field names from
 * AdMobHookConfig, with the chain chosen by ad type id. getHookResult adds the config's type key
 * and value key to the end of that type's path and resolves each full path through getHookObject.
 * getHookObject calls getHookField once per name, and getHookField reads declared fields by
 * reflection, searching up the class hierarchy. Every failure is logged and becomes null rather
 * than an exception.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.sdk.config.AdMobHookConfig;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class AdMobHookUtils {
    /**
     * Result pair: type is parsed as an int from the type field's string form, and value is the
     * value field's string form.
     */
    public static class HookPriceInfo {
        public int type;
        public String value;
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    
        public String getValue() {
            return value;
        }
    
        public void setValue(String value) {
            this.value = value;
        }
    }
    
    /**
     * Reads the type and value fields found by following the configured field path
     * for the given ad type.
     *
     * @param adView     object the field path starts from
     * @param hookConfig field path configuration
     * @param adPlotId   ad type
     */
    public static HookPriceInfo getHookResult(Object adView, AdMobHookConfig hookConfig, int adPlotId) {
        if (hookConfig == null) return null;
        try {
            String typeKey = hookConfig.getTypeKey();
            String valueKey = hookConfig.getValueKey();
            String[] beanList = null;
            // Ids 1, 3, 5, 7 and 8 select the banner, splash, native, reward and full-video paths;
            // any other id leaves beanList null, and the method returns null.
            switch (adPlotId) {
                case 1:
                    beanList = hookConfig.getBannerPath();
                    break;
                case 3:
                    beanList = hookConfig.getSplashPath();
                    break;
                case 5:
                    beanList = hookConfig.getNativePath();
                    break;
                case 7:
                    beanList = hookConfig.getRewardPath();
                    break;
                case 8:
                    beanList = hookConfig.getFullVideoPath();
                    break;
            }
            if (beanList == null || typeKey == null || valueKey == null) return null;
            // Copies the path into a new array one slot longer so the key becomes the last name,
            // e.g. ["a","b"] with type key "t" becomes ["a","b","t"]; the config's own array is
            // left unmodified.
            String[] typePath = Arrays.copyOf(beanList, beanList.length + 1);
            typePath[typePath.length - 1] = typeKey;
            Object typeObj = getHookObject(adView, typePath);

            String[] valuePath = Arrays.copyOf(beanList, beanList.length + 1);
            // Both copies have the same length, so typePath's last index is also valuePath's last
            // index.
            valuePath[typePath.length - 1] = valueKey;
            Object valueObj = getHookObject(adView, valuePath);
            if (typeObj != null && valueObj != null) {
                HookPriceInfo hookPriceInfo = new HookPriceInfo();
                // A type whose string form is not an integer throws NumberFormatException, which
                // the catch below turns into a null result.
                hookPriceInfo.setType(Integer.parseInt(String.valueOf(typeObj)));
                hookPriceInfo.setValue(String.valueOf(valueObj));
                return hookPriceInfo;
            }
        } catch (Throwable throwable) {
            MediationLog.log("AdMobHookUtils", throwable.getMessage());
        }
        return null;
    }

    private static Object getHookObject(Object view, String[] beanList) {
        Object parseObj = view;
        try {
            Log.e("AdMobHookUtils", "  getHookObject " + Arrays.toString(beanList));
            // each name is looked up on the object found by the previous one
            for (int i = 0; i < beanList.length; i++) {
                parseObj = getHookField(parseObj, beanList[i]);
                // A null at any step ends the walk with null; an empty path returns the starting
                // object itself.
                if (parseObj == null) {
                    return null;
                }
            }
        } catch (Throwable e) {
            MediationLog.log("AdMobHookUtils", e.getMessage());
            return null;
        }
        return parseObj;
    }

    private static final Object getHookField(Object viewObj, String porpertyName) {
        Field f = null;
        try {
            Class cl = viewObj.getClass();
            // Tries the runtime class first and then each superclass, so inherited fields are
            // found; getDeclaredField throws when a class lacks the name, and that moves the
            // search up one level.
            while (cl != null) {
                try {
                    f = cl.getDeclaredField(porpertyName);
                    f.setAccessible(true);
                    break;
                } catch (Throwable e) {
                    MediationLog.log("AdMobHookUtils", e.getMessage());
                    cl = cl.getSuperclass();
                }
            }
            // If no class in the chain declares the name, f stays null and null is returned; a
            // null viewObj throws inside the try and also gives null.
            if (f != null) {
                return f.get(viewObj);
            }
        } catch (Throwable e) {
            MediationLog.log("AdMobHookUtils", e.getMessage());
        }
        return null;
    }
}
