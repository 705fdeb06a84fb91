/*
 * Stand-in for the analytics SDK's MobileCore (the SDK is not served by any registry here).
 * It keeps what the app hands it and logs each call; nothing is sent anywhere.
 */
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Keeps the app's settings in static fields and logs track calls only at DEBUG or VERBOSE.
 */
public final class MobileCore {

    private static final String TAG = "MobileCore(stand-in)";
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static String appId;
    private static String pushIdentifier;
    private static boolean lifecycleRunning;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void registerExtensions(List<Class<? extends Extension>> extensions, AdobeCallback<?> callback) {
        Log.d(TAG, "registerExtensions " + extensions.size());
        if (callback != null) {
            // The callback runs at once on the calling thread, whereas the SDK calls it after the
            // extensions finish registering.
            callback.call(null);
        }
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static void setPushIdentifier(String token) {
        pushIdentifier = token;
    }

    public static void lifecycleStart(Map<String, String> data) {
        lifecycleRunning = true;
    }

    public static void lifecyclePause() {
        lifecycleRunning = false;
    }

    public static void trackAction(String action, Map<String, String> data) {
        log("trackAction " + action + " " + data);
    }

    public static void trackState(String state, Map<String, String> data) {
        log("trackState " + state + " " + data);
    }

    public static void collectMessageInfo(Map<String, Object> info) {
        log("collectMessageInfo " + info);
    }

    private static void log(String msg) {
        if (logLevel == LoggingMode.DEBUG || logLevel == LoggingMode.VERBOSE) {
            Log.d(TAG, (appId == null ? "" : appId + " ") + msg);
        }
    }
}
