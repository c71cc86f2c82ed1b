/*
 * Holds shared settings as statics: the content server's URLs, the package names other code
 * launches, the host map and the log helpers under one tag.
 */
package com.bx.launcher.utils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses, packages and logging. SERVER is the content server's base address: this machine by
 * default.
 */
public class AppConfig {

    public static final String TAG = "Launcher";

    public static String SERVER = "http://127.0.0.1:8090/";
    /**
     * These URLs are joined once, when the class loads. Assigning `SERVER` later leaves them
     * pointing at the old address, which is why tests rebuild `gameDataUrl` from `SERVER`
     * themselves.
     */
    public static String gameDataUrl = SERVER + "games/";
    public static String recommendUrl = SERVER + "recommend.json";
    public static String contentUrl = SERVER + "content/";
    public static String onlineImageUrl = SERVER + "online.png";

    // Image host name to the address HostResolver found for it
    public static Map<String, String> hostMap = new ConcurrentHashMap<>();

    public static class Packages {
        public static String livePackage = "com.bx.live";
        public static String vodPackage = "com.bx.vod";
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
