/*
 * Robolectric tests of ThemeActivity, the wallpaper picker, and of how the chosen wallpaper
 * reaches other screens. A tile click opens a confirm dialog, and confirming stores the drawable
 * id under "id" in the "themeID" preferences and in MyApplication.backgroundRes, which the
 * application's onCreate reloads. Screens set their background asynchronously from that static, so
 * await polls the main looper, and color() samples the background's centre pixel. Tests compare
 * that sample with fixed colours expected for two of the wallpapers.
 */
package com.bx.launcher.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bx.launcher.MyApplication;
import com.bx.launchers3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Centre-pixel colours the tests expect once theme_big_04 and theme_big_06 are applied as
     * backgrounds.
     */
    static final int WALL4 = 0xff3d2466, WALL6 = 0xff4f4a1a;
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void focusingTileShowsItsPreviewWithScaleIn() {
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ImageView left = a.findViewById(R.id.iv_left);
        // Tiles are looked up by generated name, wallpaper9 down to wallpaper1, and the animation
        // is reset first so hasStarted reflects this focus only.
        for (int i = 9; i >= 1; i--) {
            a.scaleInAnimation.reset();
            a.findViewById(res("id", "wallpaper" + i)).requestFocus();
            shadowOf(Looper.getMainLooper()).idle();
            // The left preview shows the focused tile's theme_left image, for example wallpaper4
            // shows theme_left_04.
            assertEquals(res("drawable", "theme_left_0" + i), shadowOf(left.getDrawable()).getCreatedFromResId());
            assertTrue(a.scaleInAnimation instanceof ScaleAnimation && a.scaleInAnimation.hasStarted());
        }
    }

    @Test
    public void cancelOnlyToasts_confirmStoresBlurredWallpaperKeptAfterRestart() throws Exception {
        Activity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        View tile = a.findViewById(R.id.wallpaper4);
        tile.performClick();
        // Cancelling only shows a toast: nothing is stored and the static stays 0, which relies on
        // this test starting with empty preferences.
        dialogButton(R.id.btn_cancel).performClick();
        assertEquals(app.getString(R.string.theme_dialog_toast_txt1), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("id"));
        assertEquals(0, MyApplication.backgroundRes);

        tile.performClick();
        dialogButton(R.id.btn_define).performClick();
        assertEquals(app.getString(R.string.theme_dialog_toast_txt2), ShadowToast.getTextOfLatestToast());
        // Confirming stores the resource id itself, so it stays valid only as long as resource ids
        // do not change.
        assertEquals(R.drawable.theme_big_04, prefs().getInt("id", 0));
        assertEquals(R.drawable.theme_big_04, MyApplication.backgroundRes);
        View layout = a.findViewById(R.id.rela_theme);
        // Up to 100 rounds, about 5 s, for the blurred wallpaper to be drawn into the theme
        // screen's background.
        assertTrue(await(100, () -> color(layout.getBackground()) == WALL4));

        // Clearing the static and rerunning onCreate shows the value is read back from
        // preferences.
        MyApplication.backgroundRes = 0;
        app.onCreate();
        assertEquals(R.drawable.theme_big_04, MyApplication.backgroundRes);
    }

    @Test
    public void everyScreenTakesTheWallpaperAsBackground() throws Exception {
        // The static is set directly, without preferences, so each screen must read it when it is
        // created.
        MyApplication.backgroundRes = R.drawable.theme_big_06;
        for (View v : screens()) {
            assertTrue(await(100, () -> color(v.getBackground()) == WALL6));
        }
    }

    @Test
    public void startWithNoStoredWallpaperGivesZero_screensKeepTheirOwn() throws Exception {
        MyApplication.backgroundRes = R.drawable.theme_big_06;
        // With no id stored, onCreate resets the static to 0 even though it was set just before.
        app.onCreate();
        assertEquals(0, MyApplication.backgroundRes);
        List<View> views = screens();
        // The condition is never true, so this always waits the full 10 rounds, giving any
        // asynchronous background time to appear before the check.
        await(10, () -> false);
        for (View v : views) {
            assertNotEquals(WALL6, color(v.getBackground()));
        }
    }

    private List<View> screens() {
        // Parallel arrays: each activity class is paired with the root view id whose background is
        // checked.
        Class[] cs = {ThemeActivity.class, UninstallAppActivity.class, OnlineActivity.class,
                RecmdActivity.class, GameReservasActivity.class, SecondPageActivity.class};
        int[] ids = {R.id.rela_theme, R.id.linear_uninstall, R.id.linear_online, R.id.linear_rec,
                R.id.frame_reservas, R.id.linear_secondpage};
        List<View> views = new ArrayList<>();
        for (int i = 0; i < cs.length; i++) {
            views.add(((Activity) Robolectric.buildActivity(cs[i]).setup().get()).findViewById(ids[i]));
        }
        return views;
    }

    private View dialogButton(int id) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest dialog is still showing before its button is returned.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("themeID", 0);
    }

    private int res(String type, String name) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /**
     * A ColorDrawable gives its colour; any other background must be a BitmapDrawable, otherwise
     * the cast throws, and for a bitmap the centre pixel is sampled.
     */
    static int color(Drawable d) {
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Each round runs the main looper's due messages and then sleeps 50 ms, so 100 rounds last
     * about 5 s of real time.
     */
    static boolean await(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
