/*
 * Static wrapper around android.util.Log that drops every call until init() has run, then checks
 * each call against one shared minimum priority. Android priorities rise from VERBOSE (2) to
 * ASSERT (7), so a call is written only when level is less than or equal to the priority it logs
 * at. The Object varargs overloads merge their arguments into one message through joinArgs before
 * handing it to Log. All state lives in unsynchronized static fields shared by every caller.
 */
package com.bytedance.sdk.openadsdk.mediation.util;

import android.util.Log;

public class MediationLogger {
    static boolean enabled = true;
    /**
     * Minimum priority a call must reach. init() overwrites it with Log.DEBUG, and nothing logs
     * before init, so this INFO default never governs any output.
     */
    private static int level = Log.INFO;
    /**
     * Checked first by every logging method; set only by init() and never cleared.
     */
    private static boolean initialized;

    /**
     * 设置log level
     * {@link Log#ASSERT}
     * {@link Log#ERROR}
     * {@link Log#WARN}
     * {@link Log#INFO}
     * {@link Log#DEBUG}
     * {@link Log#VERBOSE}
     */
    public static void setLevel(int level) {
        // No range check is made. With Log.ASSERT (7) every method here is silenced, because none
        // logs above ERROR (6), while any value at or below VERBOSE lets all of them through.
        MediationLogger.level = level;
    }

    public static void init() {
        initialized = true;
        // Always resets the threshold, so a level set before init is lost; call setLevel after
        // init to change it.
        setLevel(Log.DEBUG);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (!isInitialized()) {
            return;
        }
        // The message or the throwable alone is enough to log, and only when both are null is the
        // call dropped; a null message with a throwable is passed on as is.
        if (msg == null && tr == null) {
            return;
        }
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg, tr);
        }
    }

    public static void verbose(String tag, Object... args) {
        if (!isInitialized()) {
            return;
        }
        // A null array is dropped, but a call with no extra arguments arrives as an empty array
        // and logs an empty string.
        if (args == null) {
            return;
        }
        if (level <= Log.VERBOSE) {
            Log.v(tag, joinArgs(args));
        }
    }

    public static void verbose(String msg) {
        if (!isInitialized()) {
            return;
        }
        verbose("Logger", msg);
    }

    public static void verbose(String tag, String msg) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null && tr == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void debug(String tag, Object... args) {
        if (!isInitialized()) {
            return;
        }
        if (args == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(tag, joinArgs(args));
        }
    }

    public static void debug(String msg) {
        if (!isInitialized()) {
            return;
        }
        debug("Logger", msg);
    }

    public static void debug(String tag, String msg) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null && tr == null) {
            return;
        }
        if (level <= Log.INFO) {
            Log.i(tag, msg, tr);
        }
    }

    public static void info(String tag, Object... args) {
        if (!isInitialized()) {
            return;
        }
        if (args == null) {
            return;
        }
        if (level <= Log.INFO) {
            Log.i(tag, joinArgs(args));
        }
    }

    public static void warn(String tag, String msg) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null && tr == null) {
            return;
        }
        if (level <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }

    public static void warn(String tag, Object... args) {
        if (!isInitialized()) {
            return;
        }
        if (args == null) {
            return;
        }
        if (level <= Log.WARN) {
            Log.w(tag, joinArgs(args));
        }
    }

    public static void warn(String msg) {
        if (!isInitialized()) {
            return;
        }
        warn("Logger", msg);
    }

    public static void error(String tag, String msg) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (!isInitialized()) {
            return;
        }
        if (msg == null && tr == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }

    public static void error(String tag, Object... args) {
        if (!isInitialized()) {
            return;
        }
        if (args == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(tag, joinArgs(args));
        }
    }

    /**
     * Appends each argument's toString followed by one space and writes nulls as " null ", so
     * ("a", null, 3) becomes "a  null  3 ", with doubled spaces around null and a trailing space.
     */
    private static String joinArgs(Object... args) {
        // Callers have already rejected null arrays, so in practice this returns an empty message
        // for zero arguments.
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            if (o != null) {
                sb.append(o.toString());
            } else {
                sb.append(" null ");
            }
            sb.append(" ");
        }
        return sb.toString();
    }
}
