/*
 * Robolectric tests for SecondPageActivity, the launcher screen with a row of saved apps, a
 * live-channel row and a VOD row. TestServer is started once per class and supplies the
 * recommendation and content replies. setUp registers five launchable fake packages, stores a
 * saved-app selection and a wallpaper id, then reruns the application's onCreate and waits for
 * MyApplication.recommend to be filled again. start() builds the activity and waits until the apps
 * row has laid out every tile, and press() feeds keys through the view root. Loading runs off the
 * main thread, so waitFor alternates main-looper time with real sleeps, and tearDown resets the
 * statics that tests replace.
 */
package com.bx.launcher.activitys;

import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.bx.launcher.MyApplication;
import com.bx.launcher.TestServer;
import com.bx.launcher.model.AppBean;
import com.bx.launcher.model.RecommedBean;
import com.bx.launcher.thread.ThreadPool;
import com.bx.launcher.utils.*;
import com.bx.launchers3.R;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix the screen size the rows and backgrounds are laid out against, so child
 * counts and bitmap widths are the same in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class SecondPageActivityTest {
    MyApplication app;
    SecondPageActivity a;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    // Exactly one recommendation fetch is in flight at a time: the start's, then restartApp's
    @Before
    public void setUp() throws Exception {
        // A fetch started by the application's own start, or by the previous test's restartApp,
        // must land first; if it landed after restartApp had cleared recommend, it would look like
        // the new reply.
        waitFor(() -> MyApplication.recommend != null);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Each label is the part after the last dot, so "com.a.alfa" shows as "alfa", which is
        // what texts() compares against.
        for (String p : asList("com.a.alfa", "com.b.beta", "com.c.gama", "com.bx.live", "com.bx.vod")) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            info.applicationInfo.nonLocalizedLabel = p.substring(p.lastIndexOf('.') + 1);
            pm.installPackage(info);
            // The Main activity with a MAIN/LAUNCHER filter makes each package resolvable as a
            // launchable app, so it can be listed and started.
            ComponentName c = new ComponentName(p, p + ".Main");
            pm.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
        }
        // The comma-separated value both chooses the apps row and sets its order;
        // savedOrderKeptMissingAndUncheckedAppsLeft overwrites it before start().
        PrefsUtil.putString(app, "select_app", "com.a.alfa,com.b.beta");
        // The wallpaper id the screens read as their background; commit() writes it synchronously
        // so the following onCreate sees it.
        app.getSharedPreferences("themeID", 0).edit().putInt("id", R.drawable.theme_big_02).commit();
        // Emptying hostMap lets focusedVodShowsPictureAndCachedDetailsClickStartsVodApp wait for
        // the entry to be written again during that test.
        AppConfig.hostMap.clear();
        restartApp();
    }

    @After
    public void tearDown() {
        // Tests install counting or inline pools here, so the static must not carry over into the
        // next test.
        ThreadPool.instance = null;
        MyApplication.recommend = null;
        // Undoes the URL change made by vodReplyThatDoesNotDecryptLeavesDetails.
        AppConfig.contentUrl = AppConfig.SERVER + "content/";
    }

    /**
     * Clearing recommend before onCreate is what lets waitFor tell the new fetch's result from the
     * old one.
     */
    void restartApp() {
        MyApplication.recommend = null;
        app.onCreate();
        waitFor(() -> MyApplication.recommend != null);
    }

    // The launcher as a TV shows it: window focused, saved apps loaded, the first tile focused
    void start() {
        // setup() runs the activity through create, start, resume and visible.
        a = Robolectric.buildActivity(SecondPageActivity.class).setup().get();
        // Gives the window focus, so requestFocus and key dispatch behave as they do on a device
        // rather than on an unfocused window.
        a.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        // More than one entry means at least one saved app besides the add tile, and a matching
        // child count means every tile is laid out before it is focused.
        waitFor(() -> a.appList.size() > 1 && a.appsRecycler.getChildCount() == a.appList.size());
        a.appsRecycler.getChildAt(0).requestFocus();
    }

    /**
     * Advances the main looper's clock by 100 ms and runs the posted and delayed messages that
     * fall due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 100 rounds of 100 ms looper time plus 50 ms real sleep, so about 5 s of real time; the
     * final check is returned, and some callers assert it while others ignore it.
     */
    static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            LockSupport.parkNanos(50_000_000);
        }
        return done.getAsBoolean();
    }

    // A key as the device delivers it: the view tree first, then the system's focus search
    void press(int key) {
        ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
        // Both halves of the press are sent because some handlers act on the down event and others
        // on the up.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idle();
    }

    /**
     * Each tile is a ViewGroup whose second child is its label TextView; any other layout fails
     * here with a ClassCastException.
     */
    static List<String> texts(ViewGroup row) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            list.add(((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return list;
    }

    /**
     * Returns 0 while the background is not yet a bitmap, so waiting on a width also waits for the
     * image to be loaded and set.
     */
    static int bgWidth(View v) {
        Drawable d = v.getBackground();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /**
     * Each call removes the intent it returns; with nothing started it returns null and the caller
     * fails on getComponent().
     */
    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    void assertGamesOpened() {
        assertEquals(RecmdActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void savedAppsShownClickStartsAppFocusedTileBordered() {
        start();
        // Two saved apps in their stored order, then the add tile, whose label is "Adicionar".
        assertEquals(asList("alfa", "beta", "Adicionar"), texts(a.appsRecycler));
        View tile = a.appsRecycler.getChildAt(1);
        tile.requestFocus();
        RectF r = new RectF();
        int[] color = new int[1];
        ((View) a.focusBorder).draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                r.set(rect);
                color[0] = paint.getColor();
            }
        });
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        assertEquals(Color.WHITE, color[0]);
        // Strict inequalities on all four sides mean the white frame lies just outside the focused
        // tile.
        assertTrue(r.left < at[0] && r.top < at[1] && r.right > at[0] + tile.getWidth() && r.bottom > at[1] + tile.getHeight());
        tile.performClick();
        assertEquals("com.b.beta", started().getComponent().getPackageName());
    }

    @Test
    public void addPicksAppsAndChoiceIsSavedAcrossRestart() {
        start();
        // Child 2 is the add tile; clicking it starts AddAppActivity for a result, whose intent is
        // reused to build that activity.
        a.appsRecycler.getChildAt(2).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, forResult.intent).setup().get();
        ListView list = add.appListView;
        waitFor(() -> list.getChildCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(1)).getText() + "=" + ((CheckBox) row.getChildAt(2)).isChecked());
        }
        // All five installed apps are listed, with the two saved ones already checked.
        assertEquals(asList("alfa=true", "beta=true", "live=false", "vod=false", "gama=false"), rows);
        // Position 4 is gama, so clicking it checks it.
        list.performItemClick(list.getChildAt(4), 4, 4);
        // BACK from a screen that is not the task root ends in finish(); Robolectric's onBackPressed skips the override
        add.finish();
        // Robolectric does not deliver results between activities on its own, so the picker's
        // result code is handed back by hand.
        shadowOf(a).receiveResult(forResult.intent, shadowOf(add).getResultCode(), null);
        List<String> three = asList("alfa", "beta", "gama", "Adicionar");
        assertTrue(waitFor(() -> texts(a.appsRecycler).equals(three)));
        assertEquals("com.a.alfa,com.b.beta,com.c.gama", PrefsUtil.getString(app, "select_app"));
        // After the restart the apps row is rebuilt only from the stored preference.
        restartApp();
        start();
        assertEquals(three, texts(a.appsRecycler));
    }

    @Test
    public void appsRowListChangedOnlyOnMainThread() {
        start();
        List<Thread> writers = Collections.synchronizedList(new ArrayList<>());
        // The subclass records which thread calls clear(), which both the direct reload and the
        // result path do.
        a.appList = new ArrayList<AppBean>(a.appList) {
            @Override
            public void clear() {
                writers.add(Thread.currentThread());
                super.clear();
            }
        };
        // loadSelectedApps is started and onActivityResult is delivered next, so two reloads are
        // in progress, and each must clear the list on the main thread.
        a.loadSelectedApps();
        // Refreshes the static app list that the result handling reads.
        MyApplication.apps = AppUtil.getAppList(app);
        a.onActivityResult(202, 202, null);
        assertTrue(waitFor(() -> writers.size() == 2));
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(asList(main, main), writers);
    }

    @Test
    public void liveRowShowsChannelsClickStartsLiveApp() {
        start();
        // The channel names come from the test server's recommendation reply, in its order.
        assertEquals(asList("Canal Bola", "Arena TV", "Esporte Mais"), texts(a.liveRecycler));
        a.liveRecycler.getChildAt(1).performClick();
        Intent intent = started();
        assertEquals("com.bx.live", intent.getComponent().getPackageName());
        // The clicked channel's id travels to the live app in the "order" extra.
        assertEquals("102", intent.getStringExtra("order"));
    }

    @Test
    public void focusedVodShowsPictureAndCachedDetailsClickStartsVodApp() {
        start();
        // The host map entry shows that content-host resolution has finished before the first VOD
        // item is focused.
        assertTrue(waitFor(() -> "127.0.0.1".equals(AppConfig.hostMap.get("127.0.0.1"))));
        View vod = a.vodRecycler.getChildAt(0);
        vod.requestFocus();
        // A 320-pixel-wide background is the focused item's picture replacing the wallpaper, and
        // non-empty infoText3 shows that the details have arrived.
        assertTrue(waitFor(() -> bgWidth(a.secondPageLayout) == 320 && a.infoText3.length() > 0));
        assertEquals("O Farol do Silêncio/2019  |  Diretor : Marta Quintela/Estrelando : Rui Amarante, Lia Bastos",
                a.showNameView.getText() + "/" + a.infoText1.getText() + "/" + a.infoText2.getText());
        assertTrue(a.infoText3.getText().toString().startsWith("Um faroleiro solitário"));
        AtomicInteger tasks = new AtomicInteger();
        // From here on every background task is counted, to prove that refocusing does not fetch
        // again.
        ThreadPool.instance = new ThreadPool() {
            @Override
            public void execute(Runnable runnable) {
                tasks.incrementAndGet();
                super.execute(runnable);
            }
        };
        a.liveRecycler.getChildAt(0).requestFocus();
        // Clearing the title first proves that refocusing writes it again, from the cached
        // details, without any task.
        a.showNameView.setText("");
        vod.requestFocus();
        idle();
        assertEquals(0, tasks.get());
        assertEquals("O Farol do Silêncio", a.showNameView.getText().toString());
        vod.performClick();
        Intent intent = started();
        assertEquals("com.bx.vod", intent.getComponent().getPackageName());
        assertEquals("5001", intent.getStringExtra("order"));
    }

    @Test
    public void rowEdgesMoveOneRowOpenGamesOrClose() {
        start();
        // The 1 key opens the VOD app directly.
        press(KeyEvent.KEYCODE_1);
        assertEquals("com.bx.vod", started().getComponent().getPackageName());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.liveRecycler.hasFocus());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.vodRecycler.hasFocus());
        // While the VOD row has focus the apps row is fully transparent and the background
        // switches to the item's picture.
        assertEquals(0f, a.appsRecycler.getAlpha(), 0f);
        assertTrue(waitFor(() -> bgWidth(a.secondPageLayout) == 320));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN from the last row opens the games screen instead of moving focus.
        assertGamesOpened();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(a.liveRecycler.hasFocus());
        // Moving back up restores the apps row and the 64-pixel-wide wallpaper.
        assertEquals(1f, a.appsRecycler.getAlpha(), 0f);
        assertTrue(waitFor(() -> bgWidth(a.secondPageLayout) == 64));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(a.appsRecycler.hasFocus());
        assertFalse(a.isFinishing());
        press(KeyEvent.KEYCODE_DPAD_UP);
        // UP from the top row finishes the launcher screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void screensShowChosenWallpaper() {
        start();
        assertTrue(waitFor(() -> bgWidth(a.secondPageLayout) == 64));
        // AddAppActivity is built without an intent here and still shows the stored wallpaper.
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        assertTrue(waitFor(() -> bgWidth(add.addAppLayout) == 64));
    }

    @Test
    public void contentDecryptsWithKeyFromSeedHash() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.hash("abc"));
        // The key is characters 8 to 23 of the hash's hex string, 16 characters, and the same
        // string is passed as both the second and third arguments; the JSON keeps non-ASCII text
        // to check the "utf8" decoding.
        String key = HashUtil.hash("YOUR_KEY_SEED").substring(8, 24), json = "{\"drama\":\"Ação à noite\"}";
        assertEquals(json, CryptoUtil.decrypt(ContentServer.encrypt(json), key, key, "utf8"));
    }

    @Test
    public void vodReplyThatDoesNotDecryptLeavesDetails() {
        start();
        // The inline pool runs each fetch on the calling thread, so the request has finished by
        // the time requestFocus returns.
        ThreadPool.instance = new ThreadPool() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        };
        // Focusing item 0 fetches and caches its details while contentUrl still points at the real
        // content path.
        a.vodRecycler.getChildAt(0).requestFocus();
        // The recommendation file is not encrypted content, so item 1's reply cannot be decrypted.
        AppConfig.contentUrl = AppConfig.SERVER + "recommend.json?";
        a.vodRecycler.getChildAt(1).requestFocus();
        idle();
        assertEquals("O Farol do Silêncio", a.showNameView.getText().toString());
        // A reply that fails to decrypt is not cached and leaves the last shown title in place.
        assertFalse(MyApplication.contentCache.containsKey("5002"));
    }

    @Test
    public void savedOrderKeptMissingAndUncheckedAppsLeft() {
        // A package that is not installed is dropped, while the others keep their stored order,
        // beta before alfa.
        PrefsUtil.putString(app, "select_app", "com.gone.app,com.b.beta,com.a.alfa");
        start();
        assertEquals(asList("beta", "alfa", "Adicionar"), texts(a.appsRecycler));
        // The extra preselects beta, so the click at position 1 unchecks that row.
        Intent intent = new Intent().putStringArrayListExtra("select_pkgname", new ArrayList<>(asList("com.b.beta")));
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, intent).setup().get();
        add.appListView.performItemClick(null, 1, 1);
        add.finish();
        assertTrue(MyApplication.apps.isEmpty());
    }

    @Test
    public void downFromRowWithoutDataOpensGames() {
        // This recommendation has one live entry and no VOD list, so the VOD row stays empty.
        MyApplication.recommend = new Gson().fromJson("{\"live\":[{\"channelid\":\"7\"}]}", RecommedBean.class);
        start();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // The second DOWN finds an empty VOD row, so the games screen opens and focus stays on the
        // live row.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertGamesOpened();
        assertTrue(a.liveRecycler.hasFocus());
        // With no live data either, the first DOWN from the apps row already opens games.
        MyApplication.recommend = new RecommedBean();
        start();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertGamesOpened();
    }
}
