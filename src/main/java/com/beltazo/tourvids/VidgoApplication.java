/*
 * Application subclass that publishes itself and its application Context through static getters
 * once onCreate has run. It counts started activities to tell whether any screen is visible. At
 * startup it registers the push message and click handlers and configures the image loader with
 * shared display options. getAppContext and getContext return the same field, and both are null
 * before onCreate.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.beltazo.tourvids.network.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

/**
 * 应用入口: 全局 Context, 推送处理, 图片加载初始化.
 */
public class VidgoApplication extends Application {

    /**
     * Package-visible and static; set in onCreate.
     */
    static Context appContext;
    private static VidgoApplication instance;
    /**
     * Incremented on each activity start and decremented on each stop, by lifecycle callbacks that
     * run on the main thread.
     */
    private int startedActivities;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static VidgoApplication getInstance() {
        return instance;
    }

    /**
     * True while at least one activity is between onStart and onStop; for example, two starts and
     * one stop leave 1.
     */
    public boolean isAppRunning() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Registered at startup, so every activity started afterwards is counted.
        registerActivityLifecycleCallbacks(new ActivityCounter());

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new PushMessageHandler(this));
        pushAgent.setNotificationClickHandler(new PushClickHandler(this));

        // Configured here so image loads elsewhere find ImageLoader ready; displays without their
        // own options use RequestManager's defaults.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(RequestManager.getDisplayOptions())
                .build());
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
