/*
 * Robolectric tests of SetupWizardActivity, a ViewFlipper wizard whose pages 0 to 4 run from
 * language choice through network choice, the Wi-Fi list and password entry to a final page. Tests
 * drive it with clicks, BACK key events and connectivity broadcasts, and read the current page
 * through page(). The shadow Wi-Fi manager supplies scan results, connection info and the stored
 * configurations that connect attempts create, while the shadow connectivity manager supplies the
 * active network. Some tests call NetworkUtil directly to check network-type mapping and Wi-Fi
 * configuration. Timers and polling in the activity advance only when the main looper is idled, so
 * tests move its clock explicitly.
 */
package com.bx.launcher.activitys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bx.launcher.utils.PrefsUtil;
import com.bx.launchers3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import common.base.app.util.NetworkUtil;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkInfo.DetailedState.*;
import static android.net.wifi.WifiConfiguration.KeyMgmt.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = SetupWizardActivityTest.RealSignalLevel.class)
public class SetupWizardActivityTest {

    // Robolectric answers calculateSignalLevel with one fixed level; the scan filter and order need the real one
    @Implements(WifiManager.class)
    public static class RealSignalLevel extends ShadowWifiManager {
        /**
         * Passes the call through to the platform method, so the icon levels asserted later, 4, 3
         * and 2 for -60, -70 and -80 dBm, and the dropping of the -99 dBm AP come from real rssi
         * values.
         */
        @Implementation
        protected static int calculateSignalLevel(int rssi, int levels) {
            return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel",
                    ClassParameter.from(int.class, rssi), ClassParameter.from(int.class, levels));
        }
    }

    private Application app;
    private ShadowWifiManager wifi;
    private ShadowLooper looper;
    private ShadowConnectivityManager cm;
    private SetupWizardActivity a;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        looper = shadowOf(getMainLooper());
        cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Every test starts from a freshly built activity on page 0.
        a = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
    }

    @Test
    public void focusMovesRadioAndClickSlidesOn() {
        View[] rows = {a.brLanguage, a.ptLanguage, a.esLanguage, a.enLanguage};
        ImageView[] radios = {a.brRadio, a.ptRadio, a.esRadio, a.enRadio};
        for (int i = 0; i < 4; i++) {
            rows[i].requestFocus();
            // 300 ms lets the focus scale animation finish before the scale is read.
            looper.idleFor(Duration.ofMillis(300));
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j ? R.drawable.radio_yes : R.drawable.radio_no, res(radios[j].getDrawable()));
                // Only the focused row is enlarged, to 1.08, and only its radio shows the selected
                // drawable.
                assertEquals(i == j ? 1.08f : 1f, rows[j].getScaleX(), 0.001f);
            }
        }
        a.enLanguage.performClick();
        assertEquals(1, page());
        assertEquals(View.VISIBLE, a.wifiRelative.getVisibility());
    }

    @Test
    public void wifiRowListsApsAndWiredRowFollowsCable() throws Exception {
        // A wired connection is active and Wi-Fi is switched off before the list is opened.
        network(TYPE_ETHERNET);
        a.wifiManager.setWifiEnabled(false);
        // The empty SSID, the IBSS ad-hoc network and the -99 dBm AP are left out, and the rest
        // are ordered strongest first: Casa, Vizinho, Aberta.
        openList(ap("Aberta", "[ESS]", -80), ap("Casa", "[WPA2-PSK-CCMP][ESS]", -60),
                ap("Vizinho", "[WEP][ESS]", -70), ap("", "[ESS]", -50),
                ap("AdHoc", "[IBSS]", -50), ap("Fraca", "[ESS]", -99));
        assertEquals(2, page());
        String[] ssids = {"Casa", "Vizinho", "Aberta"};
        // WPA2 and WEP networks get the lock icon, and the open one does not.
        int[] icons = {R.drawable.wifi_lock_signal, R.drawable.wifi_lock_signal, R.drawable.wifi_signal};
        int[] levels = {4, 3, 2};
        assertEquals(3, a.wifiList.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = a.wifiList.getChildAt(i);
            assertEquals(ssids[i], ((TextView) row.findViewById(R.id.wifi_ssid)).getText().toString());
            ImageView signal = row.findViewById(R.id.wifi_signal);
            assertEquals(icons[i], res(signal.getDrawable()));
            assertEquals(levels[i], signal.getDrawable().getLevel());
        }
        // With the cable plugged in, the Wi-Fi page shows the unplug tip and the wired-OK icon.
        assertTrue(a.ethernetTipText.getText().toString().contains(a.getString(R.string.set_wifi_need_ethnet_plugout_tip)));
        assertEquals(R.drawable.lineok, res(a.ethernetIcon.getBackground()));

        back();
        // BACK has returned to page 1, where the wired option hides the Wi-Fi panel and shows the
        // wired one.
        a.wlanOption.performClick();
        assertEquals(View.GONE, a.wifiRelative.getVisibility());
        assertEquals(View.VISIBLE, a.wlanRelative.getVisibility());
        assertEquals(R.drawable.wlan_ok, res(a.wlanMainRelative.getBackground()));
        // Clearing the active network and broadcasting the change switches the wired panel to its
        // not-connected image.
        network(-1);
        assertEquals(R.drawable.wlan_no, res(a.wlanMainRelative.getBackground()));
    }

    @Test
    public void pickApTypePasswordAndConnect() throws Exception {
        openList(ap("Casa", "[WPA2-PSK-CCMP][ESS]", -60));
        a.wifiList.performItemClick(a.wifiList.getChildAt(0), 0, 0);
        assertEquals(3, page());
        a.connectButton1.requestFocus();
        // With an empty password the click only moves focus to the input, and no network is
        // enabled.
        a.connectButton1.performClick();
        assertTrue(a.wifiInputEdit.isFocused());
        assertNull(wifi.getLastEnabledNetwork());

        a.wifiInputEdit.setText("segredo1");
        a.connectButton1.performClick();
        looper.idle();
        assertEquals(View.VISIBLE, a.connectPanel2.getVisibility());
        // The connecting panel adds one dot every 500 ms of looper time.
        assertEquals(".", a.connectingDotsText.getText().toString());
        looper.idleFor(Duration.ofMillis(500));
        assertEquals("..", a.connectingDotsText.getText().toString());
        waitFor(() -> a.pollCount > 0);
        WifiConfiguration c = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
        // SSID and key are stored wrapped in double quotes, as WifiConfiguration expects.
        assertEquals("\"Casa\"", c.SSID);
        assertEquals("\"segredo1\"", c.preSharedKey);
        assertTrue(c.allowedKeyManagement.get(WPA_PSK));
        // With no address in the connection info, 11 seconds of looper time end the attempt,
        // showing the input panel again with the failure toast.
        looper.idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, a.connectPanel1.getVisibility());
        assertTrue(a.wifiInputEdit.isFocused());
        assertEquals("Falha na conexão wifi", ShadowToast.getTextOfLatestToast());

        // A connection info that carries an IP address is what makes the next attempt succeed.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.7"));
        wifi.setConnectionInfo(info);
        a.connectButton1.performClick();
        waitFor(() -> a.connectPanel3.getVisibility() == View.VISIBLE);
        assertTrue(a.connectButton5.isFocused());
        assertEquals("Conexão wi-fi bem-sucedida", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipGoesToLastPageAndFinishStoresHasStart() {
        Button[] skips = {a.page2Button3, a.page2_2Button3, a.page3Button3, a.connectButton4, a.connectButton5};
        // Each skip button is clicked on the page it belongs to, which is set first through
        // showPage.
        int[] pages = {1, 1, 2, 3, 3};
        for (int i = 0; i < skips.length; i++) {
            a.showPage(pages[i]);
            skips[i].performClick();
            assertEquals(4, page());
        }
        assertTrue(a.completeButton.isFocused());
        a.completeButton.performClick();
        // Finishing stores hasStart, which is true only after the complete button is clicked.
        assertTrue(PrefsUtil.prefs(app).getBoolean("hasStart", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backToastsOnFirstPageElseGoesBackOnePage() {
        // BACK on page 0 only shows a toast and never finishes the wizard.
        back();
        assertEquals(0, page());
        assertEquals(a.getString(R.string.visiting_settingwizard), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.brLanguage.performClick();
        back();
        assertEquals(0, page());
        // On later pages BACK moves back one page, from 3 to 2.
        a.showPage(3);
        back();
        assertEquals(2, page());
    }

    @Test
    public void back_afterSkipOrOnWiredPanelWithCable_isSwallowedOnce() {
        a.showPage(1);
        a.page2Button3.performClick();
        // The first BACK after a skip leaves page 4 showing, and only the second goes back to page
        // 3.
        back();
        assertEquals(4, page());
        back();
        assertEquals(3, page());

        network(TYPE_ETHERNET);
        a.showPage(1);
        a.wlanOption.performClick();
        // With a cable plugged in, the first BACK on the wired panel stays on page 1, and the
        // second goes to page 0.
        back();
        assertEquals(1, page());
        back();
        assertEquals(0, page());
    }

    @Test
    public void scan_marksConnectedApKeepsScanOrderInALevelAndSetsSecurity() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Casa");
        wifi.setConnectionInfo(info);
        // All five APs have the same rssi, so they stay in scan order within that one signal
        // level.
        wifi.setScanResults(Arrays.asList(ap("Aberta", "[ESS]", -60), ap("Casa", "[WPA-PSK-TKIP][ESS]", -60),
                ap("Escola", "[WPA2-EAP-CCMP][ESS]", -60), ap("Loja", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", -60),
                ap("Vizinho", "[WEP][ESS]", -60)));
        a.scanAndCollectAps();
        // ssid, lock, type, status, security
        String[] expected = {"Aberta 000 null", "Casa 121 WPA PSK", "Escola 120 WPA/WPA2 PSK",
                "Loja 120 WPA/WPA2 PSK", "Vizinho 110 null"};
        for (int i = 0; i < 5; i++) {
            Map<String, Object> m = a.apList.get(i);
            assertEquals(expected[i], m.get("ssid") + " " + m.get("lock") + m.get("type") + m.get("status") + " " + m.get("security"));
        }
    }

    @Test
    public void networkType_readFromActiveConnection() {
        int[] types = {TYPE_ETHERNET, TYPE_WIFI, TYPE_MOBILE, -1};
        // Ethernet maps to 1, Wi-Fi to 2, and mobile or no network to 0; wlanConnected follows the
        // broadcast and is true only for ethernet.
        int[] expected = {1, 2, 0, 0};
        for (int i = 0; i < types.length; i++) {
            network(types[i]);
            assertEquals(expected[i], NetworkUtil.getNetworkType(app));
            assertEquals(i == 0, a.wlanConnected);
        }
        // An ethernet network that is not connected also counts as 0.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DISCONNECTED, TYPE_ETHERNET, 0, true, State.DISCONNECTED));
        assertEquals(0, NetworkUtil.getNetworkType(app));
    }

    @Test
    public void connectWifi_configuresOpenAndWepAndReportsAddFailure() {
        // The last argument picks the security: 0 open, 1 WEP, 2 WPA; an open network gets key
        // management NONE and no WEP key.
        assertTrue(NetworkUtil.connectWifi(a.wifiManager, "Aberta", "", 0));
        WifiConfiguration c = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
        assertEquals("\"Aberta\"", c.SSID);
        assertTrue(c.allowedKeyManagement.get(NONE));
        assertNull(c.wepKeys[0]);
        // A five-character key is stored quoted, while the ten-hex-digit key is stored as given.
        String[][] keys = {{"chave", "\"chave\""}, {"0123456789", "0123456789"}};
        for (String[] k : keys) {
            assertTrue(NetworkUtil.connectWifi(a.wifiManager, "Vizinho", k[0], 1));
            c = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
            assertEquals(k[1], c.wepKeys[0]);
            assertTrue(c.allowedKeyManagement.get(NONE));
            assertTrue(c.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        }
        // When adding the network fails, connectWifi returns false.
        wifi.setAddNetworkFailure();
        assertFalse(NetworkUtil.connectWifi(a.wifiManager, "Casa", "segredo1", 2));
    }

    @Test
    public void localeChange_reopensWizardOnNetworkPage() {
        // The first activity built after the default locale changes opens on page 1, and the next
        // one built under the same locale opens on page 0 again.
        Locale.setDefault(new Locale("pt", "BR"));
        assertEquals(1, Robolectric.buildActivity(SetupWizardActivity.class).setup().get().viewFlipper.getDisplayedChild());
        assertEquals(0, Robolectric.buildActivity(SetupWizardActivity.class).setup().get().viewFlipper.getDisplayedChild());
    }

    private ScanResult ap(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = level;
        return r;
    }

    /**
     * Choosing Portuguese moves to page 1, and the Wi-Fi option opens the list page, which is
     * filled asynchronously from the scan results.
     */
    private void openList(ScanResult... aps) throws Exception {
        wifi.setScanResults(Arrays.asList(aps));
        a.ptLanguage.performClick();
        a.wifiOption.performClick();
        waitFor(() -> a.wifiList.getChildCount() > 0);
    }

    private void network(int type) {
        // A negative type stands for no active network; otherwise a connected NetworkInfo of that
        // type is installed.
        cm.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(CONNECTED,
                type, 0, true, State.CONNECTED));
        // The broadcast plus idle lets the activity's connectivity receiver run before the test
        // reads its state.
        app.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        looper.idle();
    }

    private void back() {
        // Only ACTION_DOWN is sent, so the activity handles BACK on the down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        looper.idle();
    }

    private int page() {
        return a.viewFlipper.getDisplayedChild();
    }

    private int res(Drawable d) {
        // The drawable resource id the drawable was inflated from, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Up to 100 rounds of 50 ms real sleep plus 50 ms looper time, and it fails the test if the
     * condition never holds.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            looper.idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }
}
