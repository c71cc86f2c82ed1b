/*
 * Connects to a Wi-Fi network, reports the active connection's kind and finds a local IPv4
 * address. The `TYPE_*` constants are this class's own codes, not `ConnectivityManager`'s.
 * `connectWifi` builds a `WifiConfiguration` from the security type, adds it and enables it.
 */
package common.base.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
    /** No connection, or one that is neither wired nor Wi-Fi. */
    public static final int TYPE_NONE = 0;
    /** Wired (ethernet); the setup wizard reads this value as the cable. */
    public static final int TYPE_ETHERNET = 1;
    /**
     * Wi-Fi connection.
     */
    public static final int TYPE_WIFI = 2;

    public static WifiInfo getConnectionInfo(WifiManager wm) {
        return wm.getConnectionInfo();
    }

    /**
     * Adds the network and enables it. type: 0 open, 1 WEP, 2 WPA/WPA2 PSK.
     * Returns false when the network could not be added or enabled.
     */
    public static boolean connectWifi(WifiManager wm, String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The platform expects a text SSID wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == 1) {
            // WEP uses no key management protocol; both open and shared-key authentication are
            // allowed so either kind of access point accepts it.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A text key is quoted, while a hex key must stay bare. Only key slot 0 is filled and
            // used.
            config.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (type == 2) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // The WPA passphrase is quoted as text.
            config.preSharedKey = "\"" + password + "\"";
        } else {
            // Any type other than 1 or 2 connects as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // `addNetwork` returns -1 on failure, otherwise the new network's id.
        int id = wm.addNetwork(config);
        if (id == -1) {
            return false;
        }
        // Passing true also disables the other configured networks, so the device joins this one.
        return wm.enableNetwork(id, true);
    }

    // WEP keys of 10, 26 or 58 hex digits are passed unquoted, as hex.
    private static boolean isHexWepKey(String key) {
        int len = key.length();
        // Ten, 26 or 58 hex digits are 5, 13 or 29 bytes. For example, "0123456789" passes, while
        // "abcde" or "01234567zz" are quoted as text.
        return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]+");
    }

    /**
     * Type of the active connected network: TYPE_ETHERNET (1), TYPE_WIFI (2),
     * or TYPE_NONE (0) when there is none or it is another kind.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // A connected mobile network, for example, maps to `TYPE_NONE`.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            default:
                return TYPE_NONE;
        }
    }

    /**
     * First non-loopback IPv4 address of the network interfaces, or "127.0.0.1" when there is
     * none (the wizard treats that value as "no address yet").
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped. When several interfaces have IPv4
                    // addresses, the order the system lists them decides which one is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
