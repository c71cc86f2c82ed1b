/*
 * Runs a first-run setup wizard on a ViewFlipper. Its pages are a language list, a Wi-Fi or wired
 * network choice, a scanned access-point list, a password page and a completion page that stores a
 * started flag and finishes the activity. Slow Wi-Fi work (enabling the radio, waiting for scan
 * results, connecting) is queued in order on one single-thread executor. The results come back
 * through the main-thread handler, which also paces the connecting-dots animation and the IP
 * polling runnables. apList is the scan buffer the worker fills under its own lock and the list
 * adapter copies on the UI thread, while a connectivity receiver keeps wlanConnected and the wired
 * panel's picture current.
 */
package com.bx.launcher.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bx.launchers3.R;

import common.base.app.util.NetworkUtil;
import com.bx.launcher.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clicks on page buttons are handled by this class's own onClick, while the language rows and the
 * two network option rows are routed to clickListener instead.
 */
public class SetupWizardActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so that showToast can cancel the previous message before showing the next one, rather
     * than queueing several long toasts.
     */
    public Toast toast;
    public ViewFlipper viewFlipper;
    public LinearLayout brLanguage;
    public LinearLayout ptLanguage;
    public LinearLayout esLanguage;
    public LinearLayout enLanguage;
    public ImageView brRadio;
    public ImageView ptRadio;
    public ImageView esRadio;
    public ImageView enRadio;

    public Button completeButton;//完成并下一步
    //network
    public RelativeLayout wifiRelative;
    public RelativeLayout wlanRelative;
    public RelativeLayout wlanMainRelative;
    public LinearLayout wifiOption;
    public LinearLayout wlanOption;
    public ImageView wifiRadio;
    public ImageView wlanRadio;
    /**
     * Set to 0 when the Wi-Fi option is clicked and to 1 when the wlan option is clicked.
     */
    public int selectedTab = 0;
    /**
     * Written by connectivityReceiver, which sets it true only when NetworkUtil reports
     * TYPE_ETHERNET; read by clickListener and by the back-key handling in onKeyDown.
     */
    public boolean wlanConnected = false;
    /**
     * Set true by ethCheckRunnable once a non-loopback address is found.
     */
    public boolean ethernetConnected = false;
    //page2
    public Button page2Button1;
    public Button page2Button3;
    //page2-2
    public Button page2_2Button1;
    public Button page2_2Button3;
    //page3
    public Button page3Button1;
    public Button page3Button3;
    public ListView wifiList;
    /**
     * Holds its own copy of the access points; it is refreshed from apList through updateItems on
     * the UI thread.
     */
    public WifiListAdapter wifiListAdapter;
    /**
     * The three panels share the password page. Panel 1 is the password entry, panel 2 is shown
     * while connecting with the dots animation, and panel 3 is shown after the handler receives a
     * success message.
     */
    public LinearLayout connectPanel1;
    public LinearLayout connectPanel2;
    public LinearLayout connectPanel3;
    public Button connectButton1;
    public Button connectButton2;
    public Button connectButton3;
    public Button connectButton4;
    public Button connectButton5;
    public EditText wifiInputEdit; //无线密码输入框
    public TextView connectingDotsText;//连接中的点点

    public WifiManager wifiManager;
    /**
     * Incremented each time an access point is picked from the list.
     */
    public int connectAttempts = 0;
    /**
     * Declared final because it doubles as the lock object in enableWifiAndScan, where
     * scanAndCollectAps clears and refills it on the worker thread.
     */
    public final List<Map<String, Object>> apList = new ArrayList<>();
    /**
     * Set true whenever a button jumps straight to the completion page; cleared by the Wi-Fi
     * option click and by the back key, which then stays on the current page.
     */
    public boolean pendingExit = false; //当前正在处于退出状态
    /**
     * True after the wlan option is clicked; together with wlanConnected it makes the back key
     * stay on the page instead of going back.
     */
    public boolean pendingWlan = false; //是否正在以wlan模式连接

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pageIndex == 0) {
            // The layout must be in place before bindViews, because every view lookup goes through
            // the mFlipper child of this layout.
            setContentView(R.layout.activity_settings);
            // Taken from the application context so the manager does not hold on to this activity.
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            bindViews();
            // 注册网络事件广播
            IntentFilter filter = new IntentFilter();

            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Paired with the unregisterReceiver call in onDestroy; the receiver repaints
            // wlanMainRelative, which bindViews has already bound at this point.
            registerReceiver(connectivityReceiver, filter);
            // hasLanguageChanged also saves the current locale key. When the key differs from the
            // saved one, the language page is skipped and page 1 (the network choice) is shown.
            if (hasLanguageChanged()) {// 如果语言切换了的话，那么直接跳到下一步
                showPage(1);
            }
        } else {
            viewFlipper.setOutAnimation(null);
            viewFlipper.setInAnimation(null);
            viewFlipper.setDisplayedChild(pageIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the worker thread, interrupting a wait in progress
        executor.shutdownNow();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped and the exception is only printed.
            unregisterReceiver(connectivityReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each page is looked up inside the flipper and handed to its own binder. The language rows
     * must be bound before the requestFocus at the end, which uses brLanguage.
     */
    public final void bindViews() {
        getSharedPreferences("h6wizard", MODE_PRIVATE);

        viewFlipper = findViewById(R.id.mFlipper);

        // 语言选择
        View pageView = viewFlipper.findViewById(R.id.page_language);
        bindLanguageViews(pageView);

        // 第一页
        pageView = viewFlipper.findViewById(R.id.page_network);
        bindWifiViews(pageView);

        // 第二页
        pageView = viewFlipper.findViewById(R.id.page_wifi_list);
        bindWifiListViews(pageView);

        // 第三页
        pageView = viewFlipper.findViewById(R.id.page_wifi_input_pwd);
        bindWifiInputViews(pageView);

        // 最后一页
        pageView = viewFlipper.findViewById(R.id.page_complete);
        bindCompleteView(pageView);

        // Giving focus to the first language row makes focusListener mark its radio and enlarge
        // it, so the wizard opens with one choice visibly selected.
        brLanguage.requestFocus();
    }

    /**
     * Compares the saved key with the current locale's key. On first run (nothing saved) it stores
     * the key and returns false. If the keys are equal it returns false. Otherwise it stores the
     * new key and returns true. For example, with "USen" saved and the locale now pt-BR, the key
     * "BRpt" is written and the method returns true.
     */
    public final boolean hasLanguageChanged() {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            System.out.println("local locale is null.");
            return false;
        }
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The empty default marks a device that has not yet saved a key.
        String saveLang = preferences.getString("lastLang", "");
        String curr = localeKey(locale);
        System.out.println("current language=" + curr + ",saveLang=" + saveLang);
        if (TextUtils.isEmpty(saveLang)) {
            preferences.edit().putString("lastLang", curr).apply();
            return false;
        }

        if (saveLang.equals(curr)) {
            return false;
        }
        // 写入新的语言
        preferences.edit().putString("lastLang", curr)
                .apply();
        return true;
    }

    /**
     * pageIndex is set to the child shown before the move, so after this call it holds the page
     * being left, not the new one; showPage compares against that value to pick a direction.
     */
    public final void slideToNextPage() {
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        pageIndex = viewFlipper.getDisplayedChild();
        viewFlipper.showNext();
    }

    /**
     * Same as slideToNextPage but with the mirrored animations; pageIndex again records the child
     * shown before the move.
     */
    public final void slideToPreviousPage() {
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        pageIndex = viewFlipper.getDisplayedChild();
        viewFlipper.showPrevious();
    }

    /**
     * Removing pending callbacks before posting keeps a second call from starting a second loop
     * that would advance the dots twice as fast. dotsTick is not reset here, so the text is
     * cleared and the cycle resumes from the current tick.
     */
    public final void resetConnectDots() {
        connectingDotsText.setText("");
        handler.removeCallbacks(dotsRunnable);
        handler.post(dotsRunnable);
    }

    /**
     * Cancels the self-rescheduling dots loop and rewinds the tick, so the next resetConnectDots
     * starts from the first frame.
     */
    public final void stopConnectDots() {
        handler.removeCallbacks(dotsRunnable);
        dotsTick = 0;
    }

    /**
     * Submits the enable task and then this scan task to the same single-thread executor, so they
     * run in that order and one at a time. When Wi-Fi is still off after the enable task's wait,
     * this call only switches it on and leaves the list unchanged. A later call does the scan.
     */
    public final void enableWifiAndScan() {
        enableWifiBlocking();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The lock is held for the whole scan, which can wait about ten seconds for
                // results, so another task locking apList waits for it to finish.
                synchronized (apList) {
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                        System.out.println("enable wifi@@@@@@@@@@@@@@@@");
                    } else {
                        // 扫描并按照信号排序
                        scanAndCollectAps();
                        // The handler was built with the main looper when the activity was
                        // constructed, so the posted block runs on the UI thread; runOnUiThread
                        // then runs its body at once because it is already on that thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // updateItems copies the entries into the adapter's own
                                        // list and calls notifyDataSetChanged, so the ListView
                                        // redraws from that copy.
                                        wifiListAdapter.updateItems(apList);
                                        wifiList.requestFocus();

                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 绑定第一页无线有线view
     *
     * @param pageView 父窗口
     */
    public final void bindWifiViews(View pageView) {
        wifiRelative = pageView.findViewById(R.id.rela_wifi);
        wlanRelative = pageView.findViewById(R.id.rela_wlan);
        wlanMainRelative = pageView.findViewById(R.id.rela_wlan_main);
        wifiOption = pageView.findViewById(R.id.linear_wifi);
        wlanOption = pageView.findViewById(R.id.linear_wlan);

        wifiRadio = pageView.findViewById(R.id.radio_wifi);
        wlanRadio = pageView.findViewById(R.id.radio_wlan);
        wifiOption.setOnClickListener(clickListener);
        wlanOption.setOnClickListener(clickListener);
        wifiOption.setOnFocusChangeListener(focusListener);
        wlanOption.setOnFocusChangeListener(focusListener);

        page2Button1 = pageView.findViewById(R.id.page2_bt1);
        page2Button3 = pageView.findViewById(R.id.page2_bt3);

        page2Button1.setOnClickListener(this);
        page2Button3.setOnClickListener(this);
        page2Button1.setOnFocusChangeListener(focusListener);
        page2Button3.setOnFocusChangeListener(focusListener);

        page2_2Button1 = pageView.findViewById(R.id.page2_2_bt1);
        page2_2Button3 = pageView.findViewById(R.id.page2_2_bt3);
        page2_2Button1.setOnClickListener(this);
        page2_2Button3.setOnClickListener(this);
        page2_2Button1.setOnFocusChangeListener(focusListener);
        page2_2Button3.setOnFocusChangeListener(focusListener);
    }

    public final void bindWifiInputViews(View pageView) {
        wifiInputEdit = pageView.findViewById(R.id.wifi_input_edit);
        // The returned sequence keeps the typed length but reports '*' for every position through
        // charAt, so the field shows one star per typed character.
        wifiInputEdit.setTransformationMethod(new PasswordTransformationMethod() {
            @Override
            public CharSequence getTransformation(final CharSequence source, View view) {

                return new CharSequence() {
                    public int length() {
                        return source.length();
                    }

                    public CharSequence subSequence(int start, int end) {
                        return source.subSequence(start, end);
                    }

                    public char charAt(int index) {
                        return '*';
                    }
                };
            }
        });
        // Gaining focus on this field makes focusListener ask the input method service to show the
        // soft keyboard.
        wifiInputEdit.setOnFocusChangeListener(focusListener);

        connectPanel1 = pageView.findViewById(R.id.linear_wifi_connect_1);
        connectPanel2 = pageView.findViewById(R.id.linear_wifi_connect_2);
        connectPanel3 = pageView.findViewById(R.id.linear_wifi_connect_3);
        // The password page opens on the entry panel; the list item click and handler message 103
        // reset the panels to this same state.
        connectPanel1.setVisibility(View.VISIBLE);

        connectButton1 = pageView.findViewById(R.id.wifi_connect_bt1);
        connectButton2 = pageView.findViewById(R.id.wifi_connect_bt2);
        connectButton3 = pageView.findViewById(R.id.wifi_connect_bt3);
        connectButton4 = pageView.findViewById(R.id.wifi_connect_bt4);
        connectButton5 = pageView.findViewById(R.id.wifi_connect_bt5);
        connectButton1.setOnFocusChangeListener(focusListener);
        connectButton2.setOnFocusChangeListener(focusListener);
        connectButton3.setOnFocusChangeListener(focusListener);
        connectButton4.setOnFocusChangeListener(focusListener);
        connectButton5.setOnFocusChangeListener(focusListener);

        connectButton1.setOnClickListener(this);
        connectButton2.setOnClickListener(this);
        connectButton3.setOnClickListener(this);
        connectButton4.setOnClickListener(this);
        connectButton5.setOnClickListener(this);

        connectingDotsText = pageView.findViewById(R.id.wifi_connecting_dot_new);
    }

    /**
     * Also binds the two views of the wired-network tip that clickListener fills in when a wired
     * link is already up.
     */
    public final void bindWifiListViews(View pageView) {
        wifiList = pageView.findViewById(R.id.wifi_listView);
        wifiListAdapter = new WifiListAdapter();
        wifiList.setAdapter(wifiListAdapter);
        wifiList.setOnFocusChangeListener(focusListener);
        ethernetIcon = pageView.findViewById(R.id.iv_ethernet);
        ethernetTipText = pageView.findViewById(R.id.tv_ethernet_tip);
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each pick resets the page to the entry panel and empties the password, so an
                // earlier attempt's panel or text does not carry over.
                connectPanel1.setVisibility(View.VISIBLE);
                connectPanel2.setVisibility(View.GONE);
                connectPanel3.setVisibility(View.GONE);
                // The item is a map built by scanAndCollectAps with the keys ssid, lock, type,
                // status, signal and sometimes security; connectSelectedAp reads ssid and type
                // from it.
                selectedAp = (HashMap) parent.getAdapter().getItem(position);
                wifiInputEdit.setText("");
                connectAttempts++;
                // showNext keeps whatever in and out animations were last set on the flipper.
                viewFlipper.showNext();
                wifiInputEdit.requestFocus();
            }
        });

        page3Button1 = pageView.findViewById(R.id.page3_bt1);
        page3Button3 = pageView.findViewById(R.id.page3_bt3);
        page3Button1.setOnFocusChangeListener(focusListener);
        page3Button3.setOnFocusChangeListener(focusListener);
        page3Button1.setOnClickListener(this);
        page3Button3.setOnClickListener(this);
    }

    /**
     * Clicking a row applies its locale and moves on; focusing a row only marks its radio and
     * enlarges it.
     */
    public final void bindLanguageViews(View pageView) {
        brLanguage = pageView.findViewById(R.id.linear_br);
        ptLanguage = pageView.findViewById(R.id.linear_pt);
        esLanguage = pageView.findViewById(R.id.linear_es);
        enLanguage = pageView.findViewById(R.id.linear_en);

        brRadio = pageView.findViewById(R.id.radio_br);
        ptRadio = pageView.findViewById(R.id.radio_pt);
        esRadio = pageView.findViewById(R.id.radio_es);
        enRadio = pageView.findViewById(R.id.radio_en);

        brLanguage.setOnClickListener(clickListener);
        ptLanguage.setOnClickListener(clickListener);
        esLanguage.setOnClickListener(clickListener);
        enLanguage.setOnClickListener(clickListener);

        brLanguage.setOnFocusChangeListener(focusListener);
        ptLanguage.setOnFocusChangeListener(focusListener);
        esLanguage.setOnFocusChangeListener(focusListener);
        enLanguage.setOnFocusChangeListener(focusListener);
    }

    /**
     * Clears all four radios first, so exactly one shows as selected after each focus change.
     */
    public final void selectLanguageRadio(ImageView radio) {
        brRadio.setImageResource(R.drawable.radio_no);
        ptRadio.setImageResource(R.drawable.radio_no);
        esRadio.setImageResource(R.drawable.radio_no);
        enRadio.setImageResource(R.drawable.radio_no);

        radio.setImageResource(R.drawable.radio_yes);
    }

    public final void bindCompleteView(View pageView) {
        completeButton = pageView.findViewById(R.id.btn_complete_next);
        completeButton.setOnClickListener(this);
    }

    /**
     * The country comes first, then the language: Locale("pt", "BR") gives "BRpt" and Locale("en")
     * gives "en". A null locale gives "".
     */
    public final String localeKey(Locale locale) {
        if (locale == null)
            return "";
        return locale.getCountry() + locale.getLanguage();
    }

    /**
     * Maps an RSSI in dBm to one of 6 buckets, 0 to 5. Both the sort order and the icon level in
     * scanAndCollectAps use these buckets, and level 0 entries are dropped.
     */
    public final int toSignalLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 6);
    }

    public final String getCurrentWifiIp() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled())
            wm.setWifiEnabled(true);

        return intToIp(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Removes one pair of surrounding double quotes, for example "\"Home\"" becomes "Home".
     * Strings of length 0 or 1, or without quotes at both ends, are returned unchanged.
     * WifiInfo.getSSID can return the name in quotes while ScanResult.SSID does not, so both sides
     * are passed through this before comparing.
     */
    public final String stripQuotes(String in) {
        int len = in.length();
        if (len > 1 && in.charAt(0) == '"' && in.charAt(len - 1) == '"')
            return in.substring(1, len - 1);

        return in;
    }

    /**
     * Uses reflection to reach the platform's activity manager proxy. It reads the current
     * configuration, sets the new locale list (API 24 and up), and passes the configuration to
     * updatePersistentConfiguration, which applies it device-wide rather than only to this app.
     * Any exception from the reflection or from the call is printed and leaves the locale as it
     * was.
     */
    public void setAppLocale(LocaleList localeList) {
        if (localeList == null) {
            return;
        }
        try {
            Class<?> amnClass = Class.forName("android.app.ActivityManagerNative");
            Object amn = amnClass.getDeclaredMethod("getDefault").invoke(amnClass);

            Class<?> iamClass = Class.forName("android.app.IActivityManager");

            Configuration config = (Configuration) iamClass.getDeclaredMethod("getConfiguration").invoke(amn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(localeList);
            }

            iamClass.getDeclaredMethod("updatePersistentConfiguration", Configuration.class).invoke(amn, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both network radios and marks one, so the highlighted option follows focus.
     */
    public final void selectWifiRadio(ImageView radio) {
        wifiRadio.setImageResource(R.drawable.radio_no);
        wlanRadio.setImageResource(R.drawable.radio_no);

        radio.setImageResource(R.drawable.radio_yes);
    }

    public final String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * The toast is created once with empty text. Later calls cancel the visible one and reuse it,
     * so repeated back presses on the first page do not stack messages.
     */
    public final void showToast(String txt) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
        } else {
            toast.cancel();
        }
        toast.setText(txt);
        toast.show();
    }

    /**
     * The direction comes from comparing the stored pageIndex with the target. For example, going
     * from 1 to 4 slides left, while going from 4 to 1, or to the same index, slides right.
     * pageIndex is updated even when index is past the last child, in which case the displayed
     * page does not change.
     */
    public final void showPage(int index) {
        if (pageIndex < index) {
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));

        } else {
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        }
        pageIndex = index;
        if (index < viewFlipper.getChildCount()) {
            viewFlipper.setDisplayedChild(index);
        }
    }

    /**
     * Backed by its own list, so later changes to apList reach the screen only through
     * updateItems.
     */
    public class WifiListAdapter extends BaseAdapter {
        public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        /**
         * Reassigned on every getView call, either to a new holder or to the one tagged on a
         * recycled row.
         */
        public ViewHolder holder;

        /**
         * A null argument empties the list. Otherwise the contents are replaced by the given
         * entries. Either way the ListView is told to redraw.
         */
        public void updateItems(final List<Map<String, Object>> items) {
            if (items == null) {
                this.items.clear();
            } else {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();

        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever updateItems reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated once and its two child views are cached in
            // a ViewHolder stored as the row's tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // viewFlipper is passed only to give the row layout parameters; attachToRoot is
                // false, so the ListView adds the row itself.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.item_ap, viewFlipper, false);
                holder.ssidText = convertView.findViewById(R.id.wifi_ssid);
                holder.signalIcon = convertView.findViewById(R.id.wifi_signal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // A lock value of 0 shows the open signal drawable, any other value the locked
                // one. In both cases the image level is the 1 to 5 signal bucket. A missing key or
                // an unparsable value is printed, and the row keeps whatever it showed before.
                holder.ssidText.setText(items.get(position).get("ssid").toString());
                if (Integer.parseInt(items.get(position).get("lock").toString()) == 0) {
                    holder.signalIcon.setImageDrawable(getResources().getDrawable(R.drawable.wifi_signal));
                    holder.signalIcon.setImageLevel(Integer.parseInt(items.get(position).get("signal").toString()));
                } else {
                    holder.signalIcon.setImageDrawable(getResources().getDrawable(R.drawable.wifi_lock_signal));
                    holder.signalIcon.setImageLevel(Integer.parseInt(items.get(position).get("signal").toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("----size =0,exception");
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView ssidText;
            public ImageView signalIcon;
        }
    }

    // 点击click处理
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_br:
                    // LocaleList exists only from API 24. On older builds the locale is left
                    // unchanged but the wizard still moves to the next page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList localeList = new LocaleList(new Locale("pt", "BR"));
                        setAppLocale(localeList);
                    }
                    // Each language choice resets the network page to its option panel, undoing an
                    // earlier switch to the wlan panel.
                    wifiRelative.setVisibility(View.VISIBLE);
                    wlanRelative.setVisibility(View.GONE);
                    slideToNextPage();
                    break;
                case R.id.linear_pt:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList localeList = new LocaleList(new Locale("pt"));
                        setAppLocale(localeList);
                    }
                    wifiRelative.setVisibility(View.VISIBLE);
                    wlanRelative.setVisibility(View.GONE);
                    slideToNextPage();

                    break;
                case R.id.linear_es:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList localeList = new LocaleList(new Locale("es"));
                        setAppLocale(localeList);
                    }
                    wifiRelative.setVisibility(View.VISIBLE);
                    wlanRelative.setVisibility(View.GONE);
                    slideToNextPage();

                    break;
                case R.id.linear_en:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList localeList = new LocaleList(new Locale("en"));
                        setAppLocale(localeList);
                    }
                    wifiRelative.setVisibility(View.VISIBLE);
                    wlanRelative.setVisibility(View.GONE);
                    slideToNextPage();
                    break;
                case R.id.linear_wifi:
                    // Moves from the network page to the access-point list; the list fills in
                    // later, when the queued enable and scan tasks finish.
                    viewFlipper.showNext();
                    selectedTab = 0;
                    pendingWlan = false;

                    // With a wired link already up, the page shows the connected icon and a tip
                    // about the wired connection next to the list.
                    if (wlanConnected) {
                        ethernetIcon.setBackgroundResource(R.drawable.lineok);
                        ethernetTipText.setText(String.format(Locale.getDefault(), "\t%s\t", getString(R.string.set_wifi_need_ethnet_plugout_tip)));
                    }

                    // Queues the enable and scan work on the executor and returns at once; if
                    // Wi-Fi had to be switched on, a later call is needed to fill the list.
                    enableWifiAndScan();
                    pendingExit = false;
                    break;
                case R.id.linear_wlan:
                    // Stays on the same flipper page and only swaps panels. The picture reflects
                    // wlanConnected as it stands now, and connectivityReceiver keeps updating it
                    // afterward.
                    selectedTab = 1;
                    pendingWlan = true;

                    wifiRelative.setVisibility(View.GONE);
                    wlanRelative.setVisibility(View.VISIBLE);
                    // Focus goes to page2_2Button3, which jumps to the completion page.
                    page2_2Button3.requestFocus();

                    if (!wlanConnected) {
                        wlanMainRelative.setBackground(getResources().getDrawable(R.drawable.wlan_no));
                    } else {
                        wlanMainRelative.setBackground(getResources().getDrawable(R.drawable.wlan_ok));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //焦点切换处理
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.linear_br:
                        selectLanguageRadio(brRadio);
                        brLanguage.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.linear_pt:
                        selectLanguageRadio(ptRadio);
                        ptLanguage.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.linear_es:
                        selectLanguageRadio(esRadio);
                        esLanguage.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.linear_en:
                        selectLanguageRadio(enRadio);
                        enLanguage.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.linear_wifi:
                        selectWifiRadio(wifiRadio);
                        wifiOption.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.linear_wlan:
                        selectWifiRadio(wlanRadio);
                        wlanOption.animate().scaleX(1.08f).scaleY(1.08f).setDuration(200).start();
                        break;
                    case R.id.page2_bt1:
                        page2Button1.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.page2_bt3:
                        page2Button3.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.page2_2_bt1:
                        page2_2Button1.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                        break;
                    case R.id.page2_2_bt3:
                        page2_2Button3.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                        break;
                    case R.id.page3_bt1:
                        page3Button1.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.page3_bt3:
                        page3Button3.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt3:
                        connectButton3.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt4:
                        connectButton4.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt5:
                        connectButton5.animate().scaleX(1.06f).scaleY(1.06f).setDuration(200).start();
                        break;
                    case R.id.wifi_input_edit:
                        // SHOW_IMPLICIT asks for the keyboard as a result of focus rather than an
                        // explicit user request.
                        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mInputMethodManager.showSoftInput(wifiInputEdit, InputMethodManager.SHOW_IMPLICIT);
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.linear_br:
                        brLanguage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.linear_pt:
                        ptLanguage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.linear_es:
                        esLanguage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.linear_en:
                        enLanguage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.linear_wifi:
                        wifiOption.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.linear_wlan:
                        wlanOption.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page2_bt1:
                        page2Button1.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page2_bt3:
                        page2Button3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page2_2_bt1:
                        page2_2Button1.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page2_2_bt3:
                        page2_2Button3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page3_bt1:
                        page3Button1.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.page3_bt3:
                        page3Button3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt1:
                        connectButton1.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt2:
                        connectButton2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt3:
                        connectButton3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt4:
                        connectButton4.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                    case R.id.wifi_connect_bt5:
                        connectButton5.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Read before the switch, so the back-key decision uses the page shown when the key
        // arrived.
        int index = viewFlipper.getDisplayedChild();
        // Returning true for MENU consumes the key so the default menu handling does not run.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On the first page, back shows a notice and returns true, so the wizard cannot be
                // left this way.
                if (index == 0) {
                    showToast(getString(R.string.visiting_settingwizard));
                } else if (wlanConnected && pendingWlan || this.pendingExit) {
                    this.pendingWlan = false;
                    this.pendingExit = false;
                } else {
                    // Goes back one page with whatever animations were last set.
                    viewFlipper.showPrevious();
                }
                return true;
        }
        // Other keys are not consumed, so the default key handling still applies.
        return false;
    }

    /**
     * One worker thread runs the enable, scan and connect tasks one after another in the order
     * they were queued; onDestroy shuts it down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page2_bt1:
            case R.id.page2_2_bt1:
                // Both back buttons of the network page slide back to the language page with the
                // mirrored animation.
                slideToPreviousPage();
                break;
            case R.id.page2_bt3:
            case R.id.page2_2_bt3:
                // Index 4 is the completion page in the flipper. Focus goes to its button, and
                // pendingExit makes the next back press stay on that page.
                showPage(4);
                completeButton.requestFocus();
                pendingExit = true;
                break;
            case R.id.page3_bt1:
                viewFlipper.showPrevious();
                break;
            case R.id.page3_bt3:
                showPage(4);
                completeButton.requestFocus();
                pendingExit = true;
                break;
            case R.id.wifi_connect_bt1:
                String passwd = wifiInputEdit.getText().toString();
                // An empty password does not start a connection; the field is cleared and
                // refocused.
                if (TextUtils.isEmpty(passwd)) {
                    wifiInputEdit.setText("");
                    wifiInputEdit.requestFocus();
                    return;
                }
                // The password is not passed in; connectSelectedAp reads it again from the field
                // on the worker thread.
                connectSelectedAp();
                break;
            case R.id.wifi_connect_bt2:
                wifiInputEdit.setText("");
                wifiInputEdit.requestFocus();
                break;
            case R.id.wifi_connect_bt3:
                viewFlipper.showPrevious();
                break;
            case R.id.wifi_connect_bt4:
                viewFlipper.showNext();
                break;
            case R.id.wifi_connect_bt5:
                showPage(4);
                completeButton.requestFocus();
                pendingExit = true;
                break;
            case R.id.btn_complete_next:
                // Stores hasStart as true before finishing, so the stored flag records that the
                // wizard has been completed.
                PrefsUtil.put(SetupWizardActivity.this, "hasStart", true);
                finish();
                break;
        }
    }

    /**
     * Queued ahead of the scan task in enableWifiAndScan. When Wi-Fi is off it turns it on and
     * polls the state every 100 ms, up to 100 times (about ten seconds), stopping early once the
     * state reads WIFI_STATE_ENABLED.
     */
    public final void enableWifiBlocking() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean enabled = wifiManager.isWifiEnabled();
                if (!enabled) {
                    wifiManager.setWifiEnabled(true);

                    for (int i = 0; i < 100; i++) {
                        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            break;
                        }
                        try {
                            Thread.sleep(100);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public final void scanAndCollectAps() {
        // The outer loop always ends after one full pass; it repeats only when the wait below
        // throws. The inner wait polls every 100 ms, up to 100 times in all (about 10 seconds),
        // until the scan list is non-empty, so this must never run on the UI thread; with still
        // no results the list ends up empty. Callers hold the apList lock while it clears and
        // refills the list.
        int waits = 0;
        while (true) {
            List<ScanResult> mScanResults;
            try {
                // Reads the scan list and, while it is null or empty, sleeps 100 ms and reads it
                // again; waits++ < 100 caps the number of sleeps across all passes.
                for (mScanResults = wifiManager.getScanResults();
                     (mScanResults == null || mScanResults.size() <= 0) && waits++ < 100;
                     mScanResults = wifiManager.getScanResults()) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // After the wait runs out with no list at all, an empty list is used, so the steps
            // below produce an empty apList.
            if (mScanResults == null) {
                mScanResults = new ArrayList<ScanResult>();
            }

            List<ScanResult> validResults = new ArrayList<ScanResult>();

            for (int i = 0; i < mScanResults.size(); i++) {
                // Entries with no SSID (hidden networks) and ad-hoc entries whose capabilities
                // contain "[IBSS]" are left out.
                if (mScanResults.get(i).SSID == null || mScanResults.get(i).SSID.length() == 0
                        || mScanResults.get(i).capabilities.contains("[IBSS]"))
                    continue;

                validResults.add(mScanResults.get(i));
            }
            // Cleared only after the new results are in hand, so the list stays as it was while
            // the wait runs.
            apList.clear();
            // Sorts by signal bucket, strongest first, not by raw RSSI. Collections.sort is
            // stable, so entries in the same bucket keep their scan order.
            Collections.sort(validResults, new Comparator<ScanResult>() {
                public int compare(ScanResult o1, ScanResult o2) {
                    return toSignalLevel(o2.level) - toSignalLevel(o1.level);
                }
            });
            // Read once per scan so that the access point currently connected can be flagged.
            WifiInfo currWifiInfo = NetworkUtil.getConnectionInfo(wifiManager);
            for (ScanResult result : validResults) {
                int status = 0;
                if (currWifiInfo != null) {
                    String s1 = stripQuotes(currWifiInfo.getSSID());
                    String s2 = stripQuotes(result.SSID);
                    // Names are compared without quotes, so "\"Home\"" from WifiInfo matches Home
                    // from the scan; a match sets status to 1.
                    if (s1.equals(s2)) {
                        System.out.println("current connected");
                        status = 1;
                    }
                }
                int signal = toSignalLevel(result.level);
                // Entries in bucket 0 are left off the list; the status flag computed above is
                // discarded with them.
                if (signal < 1)
                    continue;

                Map<String, Object> map = new HashMap<String, Object>();
                // Any WEP, PSK or EAP capability marks the network as locked, which selects the
                // lock icon in the adapter.
                if (result.capabilities.contains("WEP")
                        || result.capabilities.contains("PSK")
                        || result.capabilities.contains("EAP")) {
                    map.put("lock", 1);
                } else {
                    map.put("lock", 0);
                }
                // "WPA2" contains "WPA", so "[WPA2-PSK-CCMP][ESS]" matches this first test and
                // gets "WPA/WPA2 PSK" with type 2. "[WEP][ESS]" gets type 1 and "[ESS]" gets type
                // 0. The type is passed on to NetworkUtil.connectWifi.
                if (result.capabilities.contains("WPA")
                        && result.capabilities.contains("WPA2")) {
                    map.put("security", "WPA/WPA2 PSK");
                    map.put("type", 2);
                } else if (result.capabilities.contains("WPA")) {
                    map.put("security", "WPA PSK");
                    map.put("type", 2);
                } else if (result.capabilities.contains("WPA2")) {
                    map.put("security", "WPA2 PSK");
                    map.put("type", 2);
                } else if (result.capabilities.contains("WEP")) {
                    map.put("type", 1);
                } else
                    map.put("type", 0);
                // SSID is stored as scanned, without quotes, and connectSelectedAp passes it as
                // is.
                map.put("ssid", result.SSID);
                map.put("status", status);
                map.put("signal", signal);
                apList.add(map);
            }
            System.out.println("getApResults@@@@@@@@@@@@@@@@@@map size=" + apList.size());
            break;
        }
    }

    /**
     * Shows one frame every 500 ms: five growing dot strings, then an empty frame, and then starts
     * again from the first, so a full cycle takes three seconds. It reposts itself each time until
     * stopConnectDots removes it.
     */
    public Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            // After frame 5 the tick becomes 6, and this resets it to 0 at the next run.
            if (dotsTick > 5) {
                dotsTick = 0;
            }
            switch (dotsTick) {
                case 0:
                    connectingDotsText.setText(getString(R.string.network_connectiing_dots_one_five));
                    break;
                case 1:
                    connectingDotsText.setText(getString(R.string.network_connectiing_dots_two_five));
                    break;
                case 2:
                    connectingDotsText.setText(getString(R.string.network_connectiing_dots_three_five));
                    break;
                case 3:
                    connectingDotsText.setText(getString(R.string.network_connectiing_dots_four_five));
                    break;
                case 4:
                    connectingDotsText.setText(getString(R.string.network_connectiing_dots_five_five));
                    break;
                case 5:
                    connectingDotsText.setText("");
                    break;
                default:
                    break;
            }
            dotsTick++;
            handler.postDelayed(dotsRunnable, 500);
        }
    };
    public int dotsTick = 0;
    /**
     * An element of the adapter's list, set on item click and read by connectSelectedAp.
     */
    public HashMap selectedAp;
    public boolean connected;
    public Runnable connectCheckRunnable = new Runnable() {
        @Override
        public void run() {
            pollCount++;
            if (pollCount > 10) {
                handler.removeCallbacks(connectCheckRunnable);
                handler.sendEmptyMessage(103);
                return;
            }
            // getCurrentWifiIp switches Wi-Fi on when it finds it off, then reads the address.
            String ip = getCurrentWifiIp();
            connected = !ip.equals("0.0.0.0");
            if (!connected) {
                handler.postDelayed(connectCheckRunnable, 1000);

            } else {
                handler.removeCallbacks(connectCheckRunnable);
                handler.sendEmptyMessage(102);
            }
        }
    };
    /**
     * Reset to 0 by connectSelectedAp's worker task before polling starts, so each attempt gets
     * its own ten checks.
     */
    public int pollCount = 0;
    /**
     * Built during construction on the main thread, so handleMessage and everything posted here
     * run on the UI thread. Codes 102 and 103 end a Wi-Fi attempt, 104 stops the dots after a
     * wired address is found, and 105 and 112 write wired status texts.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    Toast.makeText(SetupWizardActivity.this, "Conexão wi-fi bem-sucedida", Toast.LENGTH_SHORT).show();
                    // Stopping the dots first keeps the looping runnable from writing into the
                    // hidden connecting panel.
                    stopConnectDots();
                    connectFinished = true;
                    connectPanel1.setVisibility(View.GONE);
                    connectPanel2.setVisibility(View.GONE);
                    connectPanel3.setVisibility(View.VISIBLE);
                    // Focus moves to the button on the success panel that jumps to the completion
                    // page.
                    connectButton5.requestFocus();
                    break;
                case 103:
                    Toast.makeText(SetupWizardActivity.this, "Falha na conexão wifi", Toast.LENGTH_SHORT).show();
                    stopConnectDots();
                    connectFinished = true;
                    // After a failure the entry panel comes back with the typed password still in
                    // place, ready for a retry.
                    connectPanel1.setVisibility(View.VISIBLE);
                    connectPanel2.setVisibility(View.GONE);
                    connectPanel3.setVisibility(View.GONE);
                    wifiInputEdit.requestFocus();
                    break;
                case 104:
                    stopConnectDots();
                    break;
                case 105://enthernet time out
                    // Resets the wired poll counter, so a new ethCheckRunnable run starts a full
                    // set of tries.
                    ethPollCount = 0;
                    connectDetailText.setText("");
                    connectStatusText.setText(getString(R.string.network_connect_failed));
                    connectStatusIcon.setImageResource(R.drawable.enthnet_disconnect);
                    break;
                case 112:
                    connectDetailText.setText("");
                    connectStatusText.setText(getString(R.string.network_connect_internet_time_out));
                    connectStatusIcon.setImageResource(R.drawable.enthnet_disconnect);
                    break;
            }
        }
    };


    public ImageView ethernetIcon;
    public TextView ethernetTipText;
    public TextView connectStatusText;
    public ImageView connectStatusIcon;
    public TextView connectDetailText;
    public boolean connectFinished;
    /**
     * Used by showPage to choose the slide direction and checked in onCreate; it starts at 0.
     */
    public int pageIndex = 0;

    /**
     * Each CONNECTIVITY_ACTION first resets wlanConnected to false and then sets it back only for
     * an ethernet network, so losing the wired link or switching to Wi-Fi clears it.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                wlanConnected = false;//置为默认
                int i = NetworkUtil.getNetworkType(context);
                switch (i) {
                    case NetworkUtil.TYPE_ETHERNET:// 当前是wlan
                        wlanConnected = true;
                        // The null checks keep the receiver from touching the wlan panel before
                        // bindWifiViews has set it.
                        if (wlanMainRelative != null) {
                            wlanMainRelative.setBackground(getResources().getDrawable(R.drawable.wlan_ok));
                        }
                        break;
                    case NetworkUtil.TYPE_NONE:
                        if (wlanMainRelative != null) {
                            wlanMainRelative.setBackground(getResources().getDrawable(R.drawable.wlan_no));
                        }
                        break;
                    case NetworkUtil.TYPE_WIFI:
                        if (wlanMainRelative != null) {
                            wlanMainRelative.setBackground(getResources().getDrawable(R.drawable.wlan_no));
                        }

                        break;

                    default:
                        break;
                }
            }


        }
    };

    // Wi-Fi state receiver; created but never registered
    {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    switch (wifiManager.getWifiState()) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            System.out.println("WIFI DISABLING");
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            System.out.println("WIFI DISABLED");
                            // When Wi-Fi goes off the shared list is emptied and the adapter
                            // updated on the same thread.
                            apList.clear();
                            wifiListAdapter.updateItems(apList);
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            System.out.println("WIFI ENABLING");
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            System.out.println("WIFI ENABLED");
                            // Fills apList from the current results and then asks the radio for a
                            // fresh scan, whose SCAN_RESULTS_AVAILABLE_ACTION leads back to
                            // enableWifiAndScan.
                            scanAndCollectAps();
                            wifiManager.startScan();
                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            System.out.println("WIFI UNKNOWN");
                            break;
                        default:
                            break;
                    }
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    enableWifiAndScan();
                }
            }
        };
    }

    /**
     * Switches to the connecting panel and starts the dots first, then queues the connect on the
     * executor so the UI thread is free while NetworkUtil works. If no access point is selected,
     * no connection is queued.
     */
    public final void connectSelectedAp() {
        connectPanel1.setVisibility(View.GONE);
        connectPanel2.setVisibility(View.VISIBLE);
        connectPanel3.setVisibility(View.GONE);
        resetConnectDots();
        if (selectedAp != null) {
            try {
                // A missing key or a non-numeric type throws here; the exception is printed and
                // nothing is queued, while the connecting panel stays visible.
                final String ssid = selectedAp.get("ssid").toString();
                final int type = Integer.parseInt(selectedAp.get("type").toString());

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The task waits in the executor queue behind any enable or scan task
                        // queued earlier.
                        boolean res = NetworkUtil.connectWifi(wifiManager, ssid, wifiInputEdit.getText().toString(), type);
                        // The poll state is reset before the checks begin, so a leftover count
                        // from an earlier attempt cannot end this one early.
                        pollCount = 0;
                        connected = false;
                        if (res) {
                            handler.post(connectCheckRunnable);
                        } else {
                            // A false result from connectWifi goes straight to the failure message
                            // without polling for an address.
                            handler.sendEmptyMessage(103);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts ethCheckRunnable runs; reset by handler message 105 after a timeout.
     */
    public int ethPollCount = 0;
    public String ipAddress = "127.0.0.1";
    /**
     * Polls every two seconds. The count is raised after each lookup, and once it passes 10 the
     * runnable sends 105 without using that run's address, so the result of run 11 is ignored. A
     * null or loopback address reposts the check, and any other address sets ethernetConnected and
     * sends 104.
     */
    public Runnable ethCheckRunnable = new Runnable() {
        @Override
        public void run() {
            ipAddress = getEthernetIp();
            ethPollCount++;
            if (ethPollCount > 10) {//网络连接超时处理
                handler.removeCallbacks(ethCheckRunnable);
                handler.sendEmptyMessage(105);
                return;
            }
            if (ipAddress == null || ipAddress.equals("127.0.0.1")) {
                handler.postDelayed(ethCheckRunnable, 2000);
            }else{
                ethernetConnected = true;
                try {
                    System.out.println("ethernet connect success###############ip=" + ipAddress);
                    handler.removeCallbacks(ethCheckRunnable);
                    handler.sendEmptyMessage(104);

                } catch (Exception e) {
                    System.out.println("ethernet ainm cast error[" + e.getMessage() + "]");
                }
            }
        }
    };

    // Ethernet IP address, or "127.0.0.1" when ethernet is not available
    public final String getEthernetIp() {
        // getNetworkInfo(TYPE_ETHERNET) returns null on devices without an ethernet interface,
        // which falls through to the loopback result.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ethNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        String ip = "127.0.0.1";
        if (ethNetInfo != null && ethNetInfo.isAvailable()) {
            System.out.println("ethernet network is available");
            // NetworkUtil.getLocalIpAddress may return null here; ethCheckRunnable treats null the
            // same as the loopback address.
            ip = NetworkUtil.getLocalIpAddress();

        } else {
            System.out.println("ethernet network is Invalid");
        }
        return ip;
    }
}
