/*
 * Tests the reservations screen against fixed game data read from `stubs/data/games/today.txt` and
 * stored under today's day key. Each test inserts reservations by game index and builds the
 * activity through `reservas`. It then checks the rows with `RecmdActivityTest`'s helpers `key`,
 * `row`, `install` and `keyApp`. The rows are read as visible texts joined by "|".
 */
package com.bx.launcher.activitys;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bx.launcher.MyApplication;
import com.bx.launcher.model.GameBean;
import com.bx.launcher.utils.AppConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;

import static com.bx.launcher.activitys.RecmdActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameReservasActivityTest {

    /**
     * These are the rows for game index 2 (09:15) and index 1 (16:00).
     */
    private static final String EARLY = "09:15|Esporte Clube Pedra Lisa x Ferroviário do Cerrado|Arena TV|";
    private static final String LATE = "16:00|Real Porto Claro x Grêmio Maré Alta|Canal Bola|";
    private String day;

    @Before
    public void setUp() throws Exception {
        day = MyApplication.dayMap.get(MyApplication.dayKey);
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/games/today.txt")), "UTF-8");
        MyApplication.gameDataMap = new HashMap<>();
        // Game data is keyed by the same day string the reservations are stored under.
        MyApplication.gameDataMap.put(day, new Gson().fromJson(json, GameBean.class).getData());
    }

    private GameReservasActivity reservas(String... indexes) {
        for (String index : indexes) {
            // Reservations are stored for today before the activity is built, so `onCreate` finds
            // them.
            MyApplication.reservationDb.insert(index, day);
        }
        GameReservasActivity a = Robolectric.buildActivity(GameReservasActivity.class).setup().get();
        // Robolectric takes views not yet attached as in touch mode (a TV does not), which drops
        // onCreate's setSelection(0); select the first row as the TV would have
        a.listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listsReservedGamesJoinedAndSortedByTime() throws Exception {
        RecmdActivity games = Robolectric.buildActivity(RecmdActivity.class).setup().get();
        // On the games screen, down then menu reserves row 1, and a second down and menu reserves
        // row 2. These are the 16:00 and 09:15 games.
        key(games, KeyEvent.KEYCODE_DPAD_DOWN);
        key(games, KeyEvent.KEYCODE_MENU);
        key(games, KeyEvent.KEYCODE_DPAD_DOWN);
        key(games, KeyEvent.KEYCODE_MENU);
        GameReservasActivity a = reservas();
        assertEquals(View.GONE, a.noDataImage.getVisibility());
        assertEquals(2, a.listView.getChildCount());
        // The two reservations come out sorted by time, 09:15 first, even though index 1 was
        // reserved first.
        assertEquals(EARLY, row(a.listView, 0));
        assertEquals(LATE, row(a.listView, 1));
        // The 16:00 reservation takes game 1's first channel icon.
        assertEquals("http://127.0.0.1:8090/images/ch1.png", a.reservations.get(1).getGamechannelicon());
    }

    @Test
    public void menuDeletesTheSelectedReservation() throws Exception {
        GameReservasActivity a = reservas("1", "2");
        // Row 0 is the 09:15 game, index 2, so menu deletes it and only index 1 stays in the
        // database.
        key(a, KeyEvent.KEYCODE_MENU);
        assertEquals(1, a.listView.getChildCount());
        assertEquals(LATE, row(a.listView, 0));
        assertEquals("1", MyApplication.reservationDb.queryByDay(day, false).get(0).getGameindex());
        // Deleting the last row empties the list, and the no-data image shows.
        key(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, a.noDataImage.getVisibility());
        assertTrue(MyApplication.reservationDb.queryByDay(day, false).isEmpty());
    }

    @Test
    public void dayButtonShowsTheDayAndResorts() throws Exception {
        GameReservasActivity a = reservas("1", "2");
        assertEquals(MyApplication.dayMap.get(MyApplication.dayTextKey), a.dayButton.getText().toString());
        // Reversing the list in place puts 16:00 first until the day button sorts the list again.
        Collections.reverse(a.reservations);
        a.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LATE, row(a.listView, 0));
        a.dayButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EARLY, row(a.listView, 0));
        assertEquals(LATE, row(a.listView, 1));
    }

    @Test
    public void clickStartsLiveAppAndDigitKeyOpensApp() throws Exception {
        GameReservasActivity a = reservas("1", "2");
        install(AppConfig.Packages.livePackage);
        // Row 1 is the 16:00 game, whose channel id "101" goes to the live app as the `order`
        // extra.
        a.listView.performItemClick(a.listView.getChildAt(1), 1, a.listView.getItemIdAtPosition(1));
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(AppConfig.Packages.livePackage, live.getComponent().getPackageName());
        assertEquals("101", live.getStringExtra("order"));
        // Digit 3 opens the app at index 3 of `key_apps`.
        String pkg = keyApp(a, 3);
        assertEquals(pkg, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void otherDaysOrNoGameDataShowNoDataImage() throws Exception {
        // A reservation for another day does not show today.
        MyApplication.reservationDb.insert("0", "19990101");
        assertEquals(View.VISIBLE, reservas().noDataImage.getVisibility());
        // Without game data a reservation for today has nothing to join, so the no-data image
        // shows.
        MyApplication.gameDataMap = null;
        assertEquals(View.VISIBLE, reservas("0").noDataImage.getVisibility());
    }
}
