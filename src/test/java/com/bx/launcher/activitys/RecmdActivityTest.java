/*
 * Tests the day's game list against the content server started by `TestServer`. It also holds the
 * static helpers that `GameReservasActivityTest` imports. `until` and `key` advance the main
 * looper so posted work runs. `row` flattens a list row's visible texts, `install` registers a
 * launchable package and `keyApp` presses a digit for the package at that index of `key_apps`.
 * Each test reads rows as "text|text|" strings and checks reservations through
 * `MyApplication.reservationDb`.
 */
package com.bx.launcher.activitys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bx.launcher.MyApplication;
import com.bx.launcher.TestServer;
import com.bx.launcher.model.GameBean;
import com.bx.launcher.model.GameDB;
import com.bx.launcher.utils.AppConfig;
import com.bx.launchers3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecmdActivityTest {

    private String day;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Clearing the game data makes each activity fetch it again instead of reusing an earlier
        // test's.
        MyApplication.gameDataMap = null;
        day = MyApplication.dayMap.get(MyApplication.dayKey);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, idling the main looper each time so results posted
        // from background threads are applied. It returns without failing on timeout, so callers
        // assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void key(Activity a, int code) {
        // Both down and up are sent, as a remote would send them, then the looper is idled so the
        // handling finishes.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(ListView list, int i) {
        return texts(list.getChildAt(i));
    }

    private static String texts(View v) {
        String s = "";
        // A hidden or gone view adds nothing, so a hidden "Reservado" label does not appear in the
        // row text.
        if (v.getVisibility() != View.VISIBLE) {
            return s;
        } else if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        // Texts are joined depth-first, each followed by "|". A row with time, title and channel
        // gives "16:00H|title|channel|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a main activity with a launcher filter in the shadow package manager, so
        // `getLaunchIntentForPackage` finds the package.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static String keyApp(Activity a, int key) {
        String pkg = a.getResources().getStringArray(R.array.key_apps)[key];
        install(pkg);
        // The digit keycodes are consecutive, so `KEYCODE_0 + 7` is `KEYCODE_7`.
        key(a, KeyEvent.KEYCODE_0 + key);
        return pkg;
    }

    private static boolean logged(String text) {
        // Only messages under `AppConfig.TAG` are searched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppConfig.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private RecmdActivity games() throws InterruptedException {
        RecmdActivity a = Robolectric.buildActivity(RecmdActivity.class).setup().get();
        // The adapter is set only once the games have loaded, so this waits for the fetch.
        until(() -> a.adapter != null);
        return a;
    }

    @Test
    public void fetchesAndListsTheDaysGames() throws Exception {
        RecmdActivity a = games();
        assertEquals(View.GONE, a.noDataLayout.getVisibility());
        assertEquals("20:30H|Atlético Serra Azul x União Vale Verde|Esporte Mais|", row(a.listView, 0));
        assertEquals("16:00H|Real Porto Claro x Grêmio Maré Alta|Canal Bola,Arena TV|", row(a.listView, 1));
        assertEquals("09:15|Esporte Clube Pedra Lisa x Ferroviário do Cerrado|Arena TV|", row(a.listView, 2));
        // Game index 1 is the 16:00 game in row 1. Its channel id and icons are checked with the
        // server address prefixed.
        GameBean.DataBean game = MyApplication.gameDataMap.get(day).get(1);
        assertEquals("101 http://127.0.0.1:8090/images/ch1.png@x,http://127.0.0.1:8090/images/ch2.png",
                game.getChannelid() + " " + game.getChannelicon());
        assertTrue(game.getAicon().endsWith("team3.png") && game.getBicon().endsWith("team4.png")
                && game.getLevelicon().endsWith("level1.png"));
    }

    @Test
    public void noFileOrCodeNotZeroShowsNoData() throws Exception {
        // this checkout's data (19990102.txt answers code 1), whichever server holds port 8090
        HttpServer server = ContentServer.start(0, Paths.get("stubs/data"));
        AppConfig.gameDataUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/games/";
        try {
            // On day "19990101" the file is missing and the fetch fails. On "19990102" the fetch
            // succeeds but the data's code is 1. Both must leave no list and no game data.
            String[][] cases = {{"19990101", "RecmdActivity onError"}, {"19990102", "RecmdActivity Success"}};
            for (String[] c : cases) {
                MyApplication.dayMap.put(MyApplication.dayKey, c[0]);
                RecmdActivity a = Robolectric.buildActivity(RecmdActivity.class).setup().get();
                until(() -> logged(c[1]));
                assertTrue(logged(c[1]));
                assertEquals(View.VISIBLE, a.noDataLayout.getVisibility());
                assertNull(a.adapter);
                assertNull(MyApplication.gameDataMap);
                // With no games, menu must reserve nothing for that day.
                key(a, KeyEvent.KEYCODE_MENU);
                assertTrue(MyApplication.reservationDb.queryByDay(c[0], false).isEmpty());
            }
        } finally {
            // `gameDataUrl` is rebuilt from `SERVER` and the extra server stopped even when an
            // assertion fails.
            AppConfig.gameDataUrl = AppConfig.SERVER + "games/";
            server.stop(0);
        }
    }

    @Test
    public void menuReservesWithToastAndAgainUnreserves() throws Exception {
        RecmdActivity a = games();
        // Down moves the selection from row 0 to row 1, so menu reserves game index 1.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_MENU);
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg);
        assertTrue(msg.getText().toString().endsWith("Real Porto Claro x Grêmio Maré Alta"));
        List<GameDB> stored = MyApplication.reservationDb.queryByDay(day, false);
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getGameindex());
        // The reserved row gains a visible "Reservado" text at its end.
        assertTrue(row(a.listView, 1).endsWith("|Reservado|"));
        key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(MyApplication.reservationDb.queryByDay(day, false).isEmpty());
        assertFalse(row(a.listView, 1).contains("Reservado"));
    }

    @Test
    public void clickStartsLiveAppWithOrderAndUpCloses() throws Exception {
        RecmdActivity a = games();
        a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
        // The live app is not installed yet, so the click starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        install(AppConfig.Packages.livePackage);
        a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(AppConfig.Packages.livePackage, live.getComponent().getPackageName());
        // Row 1's game has channel id "101", passed as the `order` extra.
        assertEquals("101", live.getStringExtra("order"));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        // Up from this row closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void digitKeyOpensTheKeyMapsApp() throws Exception {
        RecmdActivity a = games();
        key(a, KeyEvent.KEYCODE_8);
        // Pressing 8 starts nothing here.
        assertNull(shadowOf(a).getNextStartedActivity());
        String pkg = keyApp(a, 7);
        assertEquals(pkg, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void storedReservationsMarkTheDaysRowsByIndex() throws Exception {
        // Reservations are matched by game index and day. Index 2 marks row 2, while index "0"
        // stored for another day leaves row 0 unmarked.
        MyApplication.reservationDb.insert("2", day);
        MyApplication.reservationDb.insert("0", "19990101");
        RecmdActivity a = games();
        assertFalse(row(a.listView, 0).contains("Reservado"));
        assertTrue(row(a.listView, 2).endsWith("|Reservado|"));
    }
}
