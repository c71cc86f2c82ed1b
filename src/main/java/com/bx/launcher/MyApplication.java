/*
 * Sets up the static state the screens share, once when the process starts. That state is the
 * stored wallpaper id, today's date in two formats, the reservation database, a concurrent content
 * cache and the digit-key app map. It then starts fetching the recommendation data on a worker
 * thread, so recommend stays null until that request succeeds, and stays null if it fails.
 */
package com.bx.launcher;

import android.app.Application;

import com.bx.launcher.db.ReservationDb;
import com.bx.launcher.http.HttpClient;
import com.bx.launcher.http.HttpRequest;
import com.bx.launcher.model.AppBean;
import com.bx.launcher.model.GameBean;
import com.bx.launcher.model.MovieContent;
import com.bx.launcher.model.RecommedBean;
import com.bx.launcher.utils.AppConfig;
import com.bx.launchers3.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the state the screens share: the wallpaper, the day, the reservations, the shortcut keys
 * and the recommendation data, filled at start.
 */
public class MyApplication extends Application {

    /**
     * The keys of dayMap: the day as yyyyMMdd, which matches gameday in the reservation table, and
     * the day as dd/MM for display.
     */
    public static final String dayKey = "day";
    public static final String dayTextKey = "dayText";

    // Wallpaper drawable id chosen in ThemeActivity, 0 when none is stored
    public static int backgroundRes;
    // key0..key9 to the package each digit key opens
    public static Map<String, String> keyApps;
    public static Map<String, String> dayMap;
    public static Map<String, List<GameBean.DataBean>> gameDataMap;
    public static ReservationDb reservationDb;
    public static Map<String, MovieContent> contentCache;
    public static RecommedBean recommend;
    public static List<AppBean> apps;
    public static boolean recmdFlag;
    public static boolean showAutoSecond;

    @Override
    public void onCreate() {
        super.onCreate();
        backgroundRes = getSharedPreferences("themeID", MODE_PRIVATE).getInt("id", 0);

        Date now = new Date();
        dayMap = new HashMap<>();
        // Locale.US keeps the digits Latin whatever the device language, so the string matches
        // stored gameday values.
        dayMap.put(dayKey, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        dayMap.put(dayTextKey, new SimpleDateFormat("dd/MM", Locale.US).format(now));

        reservationDb = new ReservationDb(this);
        contentCache = new ConcurrentHashMap<>();

        keyApps = new HashMap<>();
        String[] packages = getResources().getStringArray(R.array.key_apps);
        for (int i = 0; i < packages.length; i++) {
            // Array index i becomes key i, so the first entry is stored under "key0".
            keyApps.put("key" + i, packages[i]);
        }

        loadRecommend();
    }

    public final void loadRecommend() {
        // false means the response is fetched without using the HTTP cache.
        HttpClient.get(AppConfig.recommendUrl, false, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                // Assigned on the worker thread that ran the request.
                recommend = new Gson().fromJson(body, RecommedBean.class);
            }

            @Override
            public void onError(String message) {
                AppConfig.logInfo("step:recommend onError " + message);
            }
        });
    }
}
