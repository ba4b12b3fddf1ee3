/*
 * Tracks whether any activity of the application is started by counting Activity start and stop
 * callbacks. It tells a single listener when the count reaches 1 (onForeground) or drops to 0
 * (onBackground). register stores the listener and hooks one shared callbacks object into the
 * Application, and unregister removes that same object from the Application it is given.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public class AppFrontBackHelper {

    public interface FrontBackListener {
        void onForeground();

        void onBackground();
    }

    private FrontBackListener listener;

    private final String tag = "AppFrontBackHelper";

    private boolean foreground = false;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        // started records whether any start or stop has been seen yet, so the first event sets the
        // count outright instead of adjusting it.
        private boolean started = false;
        private int activityStartCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            if (!started) {
                started = true;
                activityStartCount = 1;
            } else {
                activityStartCount++;
            }

            AdLogUtils.d(tag, "onActivityStarted activityStartCount=" + activityStartCount);
            // Fires only on the step to 1: with two activities started the count goes 1 then 2,
            // and only the first start notifies. When one activity opens another, Android starts
            // the new one before stopping the old one, so the count passes 1, 2, 1 and no
            // background callback happens.
            if (activityStartCount == 1) {
                if (listener != null) {
                    listener.onForeground();
                }
                // The listener is called before this flag changes, so it still sees the previous
                // value during onForeground.
                foreground = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            // If a stop is the first event ever seen, the count is set to 0 rather than -1, and
            // background is reported right away.
            if (!started) {
                started = true;
                activityStartCount = 0;
            } else {
                activityStartCount--;
            }

            AdLogUtils.d(tag, "onActivityStopped activityStartCount=" + activityStartCount);
            if (activityStartCount == 0) {
                if (listener != null) {
                    listener.onBackground();
                }
                foreground = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    public void register(Application application, FrontBackListener listener) {
        // A later register call replaces the listener, and the callbacks read this field at event
        // time.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

}
