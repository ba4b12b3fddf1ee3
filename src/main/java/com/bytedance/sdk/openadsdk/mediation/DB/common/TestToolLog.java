/*
 * Static gate in front of android.util.Log: a method prints only after enableDebug has set
 * debugEnabled, and then only when the static logLevel threshold allows that priority. Tags can be
 * wrapped with a shared prefix through prefixTag and buildTag, and variadic messages are flattened
 * by joinObjects. All state is static, so settings apply to the whole process.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.component.Logger;

public class TestToolLog {
    public static void setLogLevel(int logLevel) {
        TestToolLog.logLevel = logLevel;
    }

    /**
     * Starts at INFO, so debug lines stay silent until the level is lowered, as enableDebug does.
     */
    private static int logLevel = Log.INFO;
    private static boolean debugEnabled = false;

    /**
     * Turning debug on also lowers the threshold to DEBUG, so every priority from DEBUG upward
     * prints.
     */
    public static void enableDebug() {
        debugEnabled = true;
        setLogLevel(Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String tag, String msg) {
        if (logger != null) {
            prefixTag(tag);
        }
        if (!debugEnabled) return;
        if (msg == null) return;
        // Android priority constants rise with severity (DEBUG 3, INFO 4, ERROR 6), so a message
        // prints when the threshold is at or below its priority.
        if (logLevel <= Log.DEBUG) {
            Log.d(prefixTag(tag), msg);
        }
    }

    public static void logDebug(String tag, String msg, Throwable e) {
        if (logger != null) {
            prefixTag(tag);
            Log.getStackTraceString(e);
        }
        if (!debugEnabled) return;
        if (msg == null && e == null) return;
        if (logLevel <= Log.DEBUG) {
            Log.d(prefixTag(tag), msg, e);
        }
    }

    public static void logDebug(String tag, Object... msgs) {
        if (logger != null) {
            prefixTag(tag);
            joinObjects(msgs);
        }
        if (!debugEnabled) return;
        if (msgs == null) return;
        if (logLevel <= Log.DEBUG) {
            Log.d(prefixTag(tag), joinObjects(msgs));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logger != null) {
            prefixTag(tag);
        }
        if (!debugEnabled) return;
        if (msg == null) return;
        if (logLevel <= Log.INFO) {
            Log.i(prefixTag(tag), msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logger != null) {
            prefixTag(tag);
        }
        if (!debugEnabled) return;
        if (msg == null) return;
        if (logLevel <= Log.ERROR) {
            Log.e(prefixTag(tag), msg);
        }
    }

    /**
     * Folds msg into the tag through buildTag and logs cause as the message, so the throwable
     * appears under a tag that carries the ad info.
     */
    public static void logError(String tag, String msg, String cause, Throwable throwable) {
        if (debugEnabled) {
            String subTag = buildTag(tag, msg);
            logError(subTag, cause, throwable);
        }
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        if (logger != null) {
            prefixTag(tag);
        }
        if (!debugEnabled) return;
        if (msg == null && throwable == null) return;
        if (logLevel <= Log.ERROR) {
            Log.e(prefixTag(tag), msg, throwable);
        }
    }

    public static void logError(String tag, Object... msgs) {
        if (logger != null) {
            prefixTag(tag);
            joinObjects(msgs);
        }
        if (!debugEnabled) return;
        if (msgs == null) return;
        if (logLevel <= Log.ERROR) {
            Log.e(prefixTag(tag), joinObjects(msgs));
        }
    }

    private static String joinObjects(Object[] msgs) {
        // Each element is followed by one space, and null elements become " null ", so ["a", null]
        // joins to "a  null  ".
        if (msgs == null || msgs.length == 0) return "";
        StringBuilder tagBuilder = new StringBuilder();
        for (Object msg : msgs) {
            if (msg != null) {
                tagBuilder.append(msg.toString());
            } else {
                tagBuilder.append(" null ");
            }
            tagBuilder.append(" ");
        }
        return tagBuilder.toString();
    }

    /**
     * 渠道统一的为 tag 前缀配置
     */
    private static String tagPrefix = "";
    private static Logger logger;

    public static String prefixTag(String tag) {
        // With an empty prefix the tag passes through unchanged; otherwise prefix "P" and tag "T"
        // give "[P]-[T] ", with the trailing space added by joinObjects.
        if (TextUtils.isEmpty(tagPrefix)) {
            return tag;
        }
        CharSequence tagBuilder = tagPrefix;
        return joinObjects(new Object[]{"[" + tagBuilder + "]-[" + tag + "]"});
    }


    public static String buildTag(String mainTag, String adInfo) {
        if (TextUtils.isEmpty(tagPrefix)) {
            return mainTag;
        }
        // Builds only the inner part: adInfo "a1" with tag "T" gives "a1]-[T ", and after
        // prefixTag with prefix "P" it reads "[P]-[a1]-[T ] ".
        return joinObjects(new Object[]{adInfo + "]-[" + mainTag});
    }


}
