/*
 * Shows a TV launcher's second page with three focusable rows: the user's chosen apps, live
 * channels and VOD items, over a background that changes with the focused VOD item. Two
 * main-thread handlers connect the work: contentHandler draws backgrounds and movie details, and
 * refreshHandler refreshes the app row, restores focus and resets the background. Row-edge key
 * listeners move focus between rows, hide or show parts of the page, or open RecmdActivity. The
 * app list is read from preferences on a pool thread and is saved again when AddAppActivity
 * returns result 202. Movie details come from a cache in MyApplication or are fetched and
 * decrypted by loadContent.
 */
package com.bx.launcher.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.launcher.MyApplication;
import com.bx.launcher.adapter.AppsAdapter;
import com.bx.launcher.adapter.LiveAdapter;
import com.bx.launcher.adapter.VodAdapter;
import com.bx.launcher.http.HttpClient;
import com.bx.launcher.http.HttpRequest;
import com.bx.launcher.model.AppBean;
import com.bx.launcher.model.MovieContent;
import com.bx.launcher.model.RecommedBean;
import com.bx.launcher.thread.ThreadPool;
import com.bx.launcher.utils.AppConfig;
import com.bx.launcher.utils.AppUtil;
import com.bx.launcher.utils.CryptoUtil;
import com.bx.launcher.utils.HashUtil;
import com.bx.launcher.utils.HostResolver;
import com.bx.launcher.utils.ImageTransformation;
import com.bx.launcher.utils.PrefsUtil;
import com.bx.launchers3.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owen.focus.ColorFocusBorder;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SecondPageActivity extends AppCompatActivity implements AppsAdapter.OnAppClickListener,
        LiveAdapter.OnLiveClickListener, VodAdapter.OnVodClickListener, VodAdapter.OnVodFocusListener {

    /**
     * vodRecycler is assigned after the live row's edge listener is created; that listener reads
     * the field only when a key arrives, so it is set by then.
     */
    public TvRecyclerView appsRecycler, liveRecycler, vodRecycler;
    public AppsAdapter appsAdapter;
    public LiveAdapter liveAdapter;
    public VodAdapter vodAdapter;
    public FocusBorder focusBorder;
    /**
     * Apps shown in the first row; after addAddItem runs, the last entry is always the "Add"
     * placeholder, and onAppClick depends on that position.
     */
    public List<AppBean> appList = new ArrayList<>();
    public Context context;
    public LinearLayout secondPageLayout;
    public RelativeLayout contentLayout;
    /**
     * Never null after initViews, because an empty RecommedBean replaces a missing
     * MyApplication.recommend.
     */
    public RecommedBean recommend;
    public TextView showNameView, infoText1, infoText2, infoText3, liveText, vodText;
    /**
     * Created with the no-argument Handler constructor while the activity is being built, so
     * messages run on the main thread even when sent from pool or HTTP callbacks.
     */
    public Handler contentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 carries a background image URL; onVodFocus sends it 500 ms late and removes
                // any pending one, so only the item that keeps focus loads its image.
                case 1000:
                    Object obj = msg.obj;
                    if (obj != null) {
                        loadBackground(false, obj.toString());
                    }
                    break;
                // 1010 carries a MovieContent; a missing data object throws inside the try and
                // leaves the old texts on screen.
                case 1010:
                    try {
                        MovieContent content = (MovieContent) msg.obj;
                        showNameView.setText(content.getData().getShowname());
                        infoText1.setText(content.getData().getYear() + "  |  Diretor : " + content.getData().getRegisseur());
                        infoText2.setText("Estrelando : " + content.getData().getProtagonist());
                        infoText3.setText(content.getData().getDrama());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True only after saveSelectedApps, so message 300 moves focus back to the app row only after
     * an edit in AddAppActivity, not after the first load.
     */
    public boolean needRefresh;
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 200 redraws the app row, then schedules 300 100 ms later so the new items exist
                // before a selection is set on them.
                case 200:
                    appsAdapter.notifyDataSetChanged();
                    refreshHandler.sendEmptyMessageDelayed(300, 100);
                    break;
                case 300:
                    if (needRefresh) {
                        // The last visible position is usually the "Add" item, the one the user
                        // clicked to open the editor.
                        int index = appsRecycler.getLastVisiblePosition();
                        appsRecycler.setSelection(index);
                        appsRecycler.requestFocus();
                    }
                    break;
                // 2000 cancels any pending VOD background or details and returns to the blurred
                // default background.
                case 2000:
                    AppConfig.logDebug("<<>>SecondPage reset bg--");
                    contentHandler.removeMessages(1000);
                    contentHandler.removeMessages(1010);
                    loadBackground(true, "");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity that returns 202, not only
        // AddAppActivity, triggers a save.
        if (resultCode == 202) {
            saveSelectedApps();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondpage);
        context = this;
        // Must run before initViews, because each adapter receives focusBorder when it is created.
        initFocusBorder();
        initViews();
        // One-shot flag: it is cleared before AutoSecondActivity starts, so that activity opens
        // only once per flag set.
        if (MyApplication.showAutoSecond) {
            MyApplication.showAutoSecond = false;
            Intent intent = new Intent(this, AutoSecondActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit keys 0–9 map to the keys "key0"–"key9" of MyApplication.keyApps; the event still
        // goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_0) {
            handleNumberKey("key0");
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            handleNumberKey("key1");
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            handleNumberKey("key2");
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            handleNumberKey("key3");
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            handleNumberKey("key4");
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            handleNumberKey("key5");
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            handleNumberKey("key6");
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            handleNumberKey("key7");
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            handleNumberKey("key8");
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            handleNumberKey("key9");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty second argument gives the placeholder no package; onAppClick tells it apart by
     * position, not by package.
     */
    public final void addAddItem() {
        appList.add(new AppBean("Add", ""));
    }

    public final void loadSelectedApps() {
        // Runs on a pool thread because AppUtil.getAppList scans installed apps; it also replaces
        // MyApplication.apps with the fresh list.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String selected_pkgs = PrefsUtil.getString(context, "select_app");
                    List<AppBean> lists = new ArrayList<>();
                    // With no saved selection nothing is posted, and the row keeps only the "Add"
                    // item added in initViews.
                    if (!TextUtils.isEmpty(selected_pkgs)) {
                        // Saved packages are matched in saved order, and each package takes its
                        // first match, so the row keeps the user's order. Packages no longer
                        // installed are dropped without notice.
                        String[] pkgList = selected_pkgs.split(",");
                        MyApplication.apps = AppUtil.getAppList(context);
                        for (int i = 0; i < pkgList.length; i++) {
                            String pkg = pkgList[i];
                            for (int j = 0; j < MyApplication.apps.size(); j++) {
                                if (MyApplication.apps.get(j).getPkgName().equals(pkg)) {
                                    lists.add(MyApplication.apps.get(j));
                                    break;
                                }
                            }
                        }
                        // Also clears any true value left by saveSelectedApps, so the message 200
                        // below refreshes without moving focus.
                        needRefresh = false;
                        if (lists.size() > 0) {
                            // The adapter reads appList on the UI thread, so it is changed there
                            runOnUiThread(() -> {
                                appList.clear();
                                appList.addAll(lists);
                                addAddItem();
                            });
                        }
                        // runOnUiThread from this background thread posts to the main queue before
                        // this message is queued, so the list is already replaced when 200 calls
                        // notifyDataSetChanged.
                        refreshHandler.sendEmptyMessage(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void initFocusBorder() {
        // Built only once; it draws a white 3.2 dp border with a 22 dp green shadow around the
        // focused item of any row.
        if (focusBorder == null) {
            FocusBorder.Builder builder = new FocusBorder.Builder();
            ColorFocusBorder.Builder options = builder.asColor();
            //configure
            options.borderColorRes(R.color.color_white);
            options.borderWidth(TypedValue.COMPLEX_UNIT_DIP, 3.2F);
            options.shadowColorRes(R.color.color_009944);
            options.shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
            focusBorder = options.build(this);
        }
    }

    public final void initViews() {
        contentLayout = findViewById(R.id.rela_content);
        showNameView = findViewById(R.id.tv_showname);
        infoText1 = findViewById(R.id.tv_info1);
        infoText2 = findViewById(R.id.tv_info2);
        infoText3 = findViewById(R.id.tv_info3);
        liveText = findViewById(R.id.txt_live);
        vodText = findViewById(R.id.txt_vod);
        secondPageLayout = findViewById(R.id.linear_secondpage);
        // The blurred default background is requested before any VOD item can be focused.
        loadBackground(true, "");
        //Apps
        appsRecycler = findViewById(R.id.recycler_apps);
        // The placeholder goes in before the adapter is attached, so the row is never empty while
        // loadSelectedApps runs.
        addAddItem();
        appsAdapter = new AppsAdapter(this, appList, this, focusBorder);
        appsRecycler.setAdapter(appsAdapter);
        loadSelectedApps();
        //Live
        liveRecycler = findViewById(R.id.recycler_live);
        recommend = MyApplication.recommend;
        if (recommend == null) {
            recommend = new RecommedBean();
        } else {
            // Passes the host of the first VOD large logo to HostResolver, the same kind of URL
            // that loadBackground later loads.
            if (recommend.getVod() != null && recommend.getVod().size() > 0) {
                String url = recommend.getVod().get(0).getLogo_b();
                String host = Uri.parse(url).getHost();
                AppConfig.logInfo("IMAGE Domain=" + host + ",url=" + url);
                HostResolver.resolve(host, null);
            }
        }

        appsRecycler.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                AppConfig.logDebug("<<>>Second--inbord direction apps=" + direction);
                // With no live items, pressing down at the app row's edge opens RecmdActivity
                // instead of moving into an empty row. Returning false after requestFocus lets the
                // recycler carry on with its own handling.
                if (direction == View.FOCUS_DOWN) {
                    if (recommend == null || recommend.getLive() == null || recommend.getLive().size() <= 0) {
                        Intent intent = new Intent(context, RecmdActivity.class);
                        startActivityForResult(intent, 200);
                        return true;
                    } else {
                        liveRecycler.requestFocus();
                    }
                } else if (direction == View.FOCUS_UP) {
                    // Pressing up from the top row closes this page.
                    finish();
                    return true;
                }
                return false;
            }
        });
        liveAdapter = new LiveAdapter(this, recommend.getLive(), this, focusBorder);
        liveRecycler.setAdapter(liveAdapter);
        liveRecycler.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                AppConfig.logDebug("<<>>Second--inbord direction live=" + direction);
                if (direction == View.FOCUS_DOWN) {
                    if (recommend == null || recommend.getVod() == null || recommend.getVod().size() <= 0) {
                        Intent intent = new Intent(context, RecmdActivity.class);
                        startActivityForResult(intent, 200);
                        return true;
                    } else {
                        // Moving into the VOD row fades the app and live rows to alpha 0 and hides
                        // both labels, leaving room for the details panel; the VOD row's up
                        // handler undoes this.
                        vodRecycler.requestFocus();
                        appsRecycler.setAlpha(0.0f);
                        liveRecycler.setAlpha(0.0f);
                        liveText.setVisibility(View.INVISIBLE);
                        vodText.setVisibility(View.INVISIBLE);
                    }
                } else if (direction == View.FOCUS_UP) {
                    appsRecycler.requestFocus();
                }
                return false;
            }
        });
        //Vod
        vodRecycler = findViewById(R.id.recycler_vod);
        vodAdapter = new VodAdapter(this, recommend.getVod(), this, this, focusBorder);
        vodRecycler.setAdapter(vodAdapter);
        vodRecycler.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, View focused) {
                AppConfig.logDebug("<<>>Second--inbord direction=" + direction);
                if (direction == View.FOCUS_DOWN) {
                    // Down from the VOD row hides the details panel and opens RecmdActivity with
                    // request code 200. Only a 202 result is acted on in onActivityResult.
                    contentLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(context, RecmdActivity.class);
                    startActivityForResult(intent, 200);
                } else if (direction == View.FOCUS_UP) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    // The background reset goes through refreshHandler so it also removes pending
                    // 1000/1010 messages that could otherwise redraw the VOD background after
                    // leaving the row.
                    refreshHandler.sendEmptyMessage(2000);
                    appsRecycler.setAlpha(1.0f);
                    liveRecycler.setAlpha(1.0f);
                    liveRecycler.requestFocus();
                    liveText.setVisibility(View.VISIBLE);
                    vodText.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the row from every entry in MyApplication.apps, in that order, and saves their
     * packages. For example, packages a and b give "a,b," and the trailing comma is cut to store
     * "a,b", the format loadSelectedApps splits.
     */
    public final void saveSelectedApps() {
        // Set before the posted runnable, so message 300 sent by that runnable sees true and
        // restores focus to the app row.
        needRefresh = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appList.clear();
                // With no apps the row is reduced to "Add". The stored preference keeps its old
                // value here, so the next loadSelectedApps can bring the old selection back.
                if (MyApplication.apps == null || MyApplication.apps.size() == 0) {
                    addAddItem();
                    refreshHandler.sendEmptyMessage(200);
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < MyApplication.apps.size(); i++) {
                        AppBean data = MyApplication.apps.get(i);
                        sb.append(data.getPkgName()).append(",");
                        appList.add(data);
                    }
                    String selected_pkgs = sb.toString();
                    if (selected_pkgs.endsWith(",")) {
                        selected_pkgs = selected_pkgs.substring(0, selected_pkgs.length() - 1);
                    }
                    PrefsUtil.putString(context, "select_app", selected_pkgs);
                    AppConfig.logInfo(selected_pkgs);
                    addAddItem();
                    refreshHandler.sendEmptyMessage(200);
                }
            }
        });

    }

    @Override
    public void onVodFocus(String id) {
        // Only the first VOD whose sid equals id is used; a null sid throws and the exception is
        // swallowed.
        if (id != null && recommend != null && !id.equals("") && recommend.getVod() != null) {
            try {
                for (RecommedBean.Vod bean : recommend.getVod()) {
                    if (bean.getSid().equals(id)) {
                        contentHandler.removeMessages(1000);
                        Message message = new Message();
                        message.what = 1000;
                        message.obj = bean.getLogo_b();
                        contentHandler.sendMessageDelayed(message, 500);
                        // The details panel is shown at once, while its background appears after
                        // the 500 ms delay.
                        contentLayout.setVisibility(View.VISIBLE);

                        // Cached details are shown at once; otherwise loadContent fetches them and
                        // sends the same message 1010 when done.
                        if (MyApplication.contentCache != null && MyApplication.contentCache.get(id) != null) {
                            contentHandler.removeMessages(1010);
                            Message message1 = new Message();
                            message1.what = 1010;
                            message1.obj = MyApplication.contentCache.get(id);
                            contentHandler.sendMessage(message1);
                        } else {
                            loadContent(id);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppClick(int oPosition) {
        try {
            // The last position is always the "Add" placeholder. Every other entry's package is
            // sent as "select_pkgname" so the editor opens with the current choice.
            if (oPosition == (appList.size() - 1)) {
                Intent intent = new Intent(this, AddAppActivity.class);
                List<String> selectList = new ArrayList<>();
                for (int i = 0; i < (appList.size() - 1); i++) {
                    selectList.add(appList.get(i).getPkgName());
                }
                intent.putStringArrayListExtra("select_pkgname", (ArrayList<String>) selectList);
                // Request code 202 is not checked; onActivityResult reacts to result code 202.
                startActivityForResult(intent, 202);
            } else {
                AppUtil.launchApp(this, appList.get(oPosition).getPkgName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVodClick(String vodsid) {
        // Empty or null ids are ignored, so items without an id do nothing when clicked.
        if (vodsid != null && !vodsid.equals("")) {
            AppConfig.logDebug("<<>>---vodsid = " + vodsid);
            startVodApp(vodsid);
        }
    }

    @Override
    public void onLiveClick(String channelid) {
        if (channelid != null && !channelid.equals("")) {
            AppConfig.logDebug("<<>>---channelid = " + channelid);
            startLiveApp(channelid);
        }
    }

    public final void handleNumberKey(String order) {
        AppConfig.logDebug("<<>>--sec--keyclick=" + order);
        // Only a complete map of exactly 10 entries is used. A missing key gives a null package,
        // and AppUtil.launchApp receives it as is.
        if (MyApplication.keyApps != null && MyApplication.keyApps.size() == 10) {
            String pkg = MyApplication.keyApps.get(order);
            AppUtil.launchApp(context, pkg);
        }
    }

    public final void loadContent(String id) {
        // The id is appended to contentUrl without encoding; the request is skipped unless the
        // result starts with "http".
        String url = AppConfig.contentUrl + id;
        AppConfig.logInfo("step:GetContent Url = " + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            AppConfig.logInfo("step:Second getContent Start " + url);
            HttpClient.get(url, false, new HttpRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The response is encrypted with a key taken from part of the seed's hash
                        String secretKey = HashUtil.hash("YOUR_KEY_SEED").substring(8, 24);
                        // The same 16-character substring, from index 8 up to 24, is passed as
                        // both key arguments, with "utf8" as the charset.
                        response = CryptoUtil.decrypt(response, secretKey, secretKey, "utf8");
                        AppConfig.logInfo("step:GetContent OK " + response);
                        MovieContent data = new Gson().fromJson(response,
                                new TypeToken<MovieContent>() {
                                }.getType());
                        if (data != null) {
                            // Cached under the VOD id, so later focus on the same item in
                            // onVodFocus skips the network.
                            MyApplication.contentCache.put(id, data);
                            // The handler marshals the UI update to the main thread, whatever
                            // thread this callback runs on. A pending older 1010 is dropped so
                            // details from an earlier item cannot overwrite these.
                            contentHandler.removeMessages(1010);
                            Message message = new Message();
                            message.what = 1010;
                            message.obj = MyApplication.contentCache.get(id);
                            contentHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request only logs; the panel keeps its previous texts and the next
                    // focus tries again.
                    AppConfig.logInfo("step:GetContent onError ");
                }
            });
        }
    }

    public final void startLiveApp(String channelId) {
        try {
            AppConfig.logDebug("--->startToLive 3= ");
            // getLaunchIntentForPackage returns null when the package has no launch entry; the
            // resulting NullPointerException is caught, so the click does nothing.
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppConfig.Packages.livePackage);
            // The channel id is passed to the live app in the "order" extra.
            intent.putExtra("order", channelId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startVodApp(String id) {
        try {
            AppConfig.logDebug("--->startToVod 3= ");
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppConfig.Packages.vodPackage);
            // The VOD app gets the item id in the same "order" extra that startLiveApp uses.
            intent.putExtra("order", id);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBackground(boolean isRes, String url) {
        // isRes picks the local default background, blurred with radius 25; a backgroundRes of 0
        // leaves the current background as it is.
        if (isRes) {
            if (MyApplication.backgroundRes != 0) {
                try {
                    Glide.with(this).asBitmap().load(MyApplication.backgroundRes).transform(new BlurTransformation(25))
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    secondPageLayout.setBackground(
                                            new BitmapDrawable(SecondPageActivity.this.getResources(), bitmap));
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Object model = null;
                // If AppConfig.hostMap maps the URL's host H to R, every occurrence of H in the
                // URL is replaced by R, https becomes http, and a "host: H" header is added.
                // Unmapped hosts load the URL unchanged.
                String host = Uri.parse(url).getHost();
                String realhost = AppConfig.hostMap.get(host);
                if (!TextUtils.isEmpty(realhost)) {
                    // Load from the mapped host and send the original host as a header
                    String url1 = url.replace(host, realhost).replace("https://", "http://");
                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("host", host);
                    LazyHeaders header = builder.build();
                    model = new GlideUrl(url1, header);
                }
                AppConfig.logInfo("IMAGE:" + host + "," + model);
                // Mapped and unmapped URLs both pass through ImageTransformation. Unlike the
                // default background, no blur is applied here.
                Glide.with(this).asBitmap().load(model == null ? url : model)
                        .transform(new ImageTransformation())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                secondPageLayout.setBackground(new BitmapDrawable(SecondPageActivity.this.getResources(), bitmap));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
