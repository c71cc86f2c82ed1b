/*
 * Shows the current day's reservations as a list sorted by start time. The list joins the
 * reservation rows from MyApplication.reservationDb with that day's games in
 * MyApplication.gameDataMap. onCreate must call bindViews before loadReservations, because
 * loadReservations writes to the no-data views that bindViews finds, and the adapter is created
 * only after the list is filled. Focusing a row stores its game index in selectedIndex; the menu
 * key then posts to deleteHandler, which deletes that index, rebuilds the list and passes it to
 * the adapter. Clicking a row opens the live package with the row's channel id, digit keys launch
 * mapped apps, and the day button re-sorts by time.
 */
package com.bx.launcher.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.launcher.core.adapter.GameReservasAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.launcher.MyApplication;
import com.bx.launcher.model.GameBean;
import com.bx.launcher.model.GameDB;
import com.bx.launcher.model.GameReservasBean;
import com.bx.launchers3.R;
import com.bx.launcher.utils.AppConfig;
import com.bx.launcher.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GameReservasActivity extends AppCompatActivity {

    public Button dayButton;

    /**
     * Holds the game index of the focused row, not its list position, and is -1 when nothing is
     * selected; deleteHandler sends it as the key to delete.
     */
    public int selectedIndex = -1;

    public ListView listView;

    public GameReservasAdapter adapter;

    /**
     * loadReservations replaces this with a new list on every call, so after a reload the adapter
     * must be given it again through setData.
     */
    public List<GameReservasBean> reservations;

    public LinearLayout dataLayout;

    public ImageView noDataImage;

    public FrameLayout reservasFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_reservas);

        bindViews();

        // Runs after bindViews because its no-data branches set visibility on dataLayout and
        // noDataImage. If it returns early, reservations is still an empty list, never null, so
        // the adapter below gets an empty list.
        loadReservations();

        adapter = new GameReservasAdapter(this,reservations);

        listView.setAdapter(adapter);
        // Requesting focus and selecting row 0 lets the D-pad work at once and gives
        // onItemSelected the chance to set selectedIndex for the first row.
        listView.requestFocus();
        listView.setSelection(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_MENU){
            // The menu key deletes the focused reservation. The work is posted to deleteHandler,
            // which runs on the main queue after this key event returns, and the event is
            // consumed.
            deleteHandler.sendEmptyMessage(100);
            return true;
        }

        // Digit keys become the names key0 to key9 looked up in MyApplication.keyApps, and they
        // still fall through to super for default handling.
        if (keyCode == KeyEvent.KEYCODE_0) {
            onKeyShortcut("key0");
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            onKeyShortcut("key1");
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            onKeyShortcut("key2");
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            onKeyShortcut("key3");
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            onKeyShortcut("key4");
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            onKeyShortcut("key5");
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            onKeyShortcut("key6");
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            onKeyShortcut("key7");
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            onKeyShortcut("key8");
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            onKeyShortcut("key9");
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Rebuilds reservations from the day's reservation rows. Each row's game index is parsed as an
     * int and used as a position in the day's game list. A non-numeric index, or one past the end
     * of that list, throws into the catch, which shows the no-data image and keeps whatever
     * entries were added before the failure.
     */
    public final void loadReservations(){
        try {
            reservations = new ArrayList<>();

            //获取日期
            String gameday = MyApplication.dayMap.get(MyApplication.dayKey);

            // A null reservation query, or no cached games for the day, shows the no-data image
            // and leaves reservations empty.
            List<GameDB> indexList = MyApplication.reservationDb.queryByDay(gameday,false);
            if(indexList == null){
                dataLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                return;
            }

            List<GameBean.DataBean> gameList = MyApplication.gameDataMap.get(gameday);
            if(gameList == null){
                dataLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                return;
            }

            GameReservasBean bean = null;
            int dbId = 0; //记录
            String gameIndex = "";

            for (GameDB db : indexList) {
                dbId = db.getId();
                gameIndex = db.getGameindex();
                GameBean.DataBean innerBean = gameList.get(Integer.parseInt(gameIndex));
                bean = new GameReservasBean();
                bean.setId(dbId);
                bean.setGameindex(gameIndex);
                bean.setGameday(gameday);
                // Keeps only the text before the first H, so a start time of 20:30H becomes 20:30,
                // which the HH:mm comparator below can parse.
                if(innerBean.getStime().contains("H")){
                    bean.setGametime(innerBean.getStime().split("H")[0]);
                }else{
                    bean.setGametime(innerBean.getStime());
                }
                bean.setGametype(innerBean.getLevelicon());
                bean.setGamechannelid("" + innerBean.getChannelid());
                // When the icon field holds comma-separated entries, only the first name and first
                // icon are kept. Each icon also keeps just the part before '@', so a.png@x,b.png@y
                // gives a.png.
                if (innerBean.getChannelicon().contains(",")) {
                    String[] channelNames = innerBean.getChannelname().split(",");
                    String[] channelIcons = innerBean.getChannelicon().split(",");
                    bean.setGamechannelname(channelNames[0]);
                    bean.setGamechannelicon(channelIcons[0].split("@")[0]);
                } else {
                    bean.setGamechannelname(innerBean.getChannelname());
                    bean.setGamechannelicon(innerBean.getChannelicon().split("@")[0]);
                }
                bean.setGameAteamName(innerBean.getAteam());
                bean.setGameAteamIcon(innerBean.getAicon());
                bean.setGameBteamName(innerBean.getBteam());
                bean.setGameBteamIcon(innerBean.getBicon());
                reservations.add(bean);
            }

            // The list is empty only when the query returned no rows, and then the no-data image
            // is shown; otherwise the rows are sorted ascending by start time.
            if(reservations == null || reservations.size() <= 0){
                dataLayout.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
            }else{
                //用一个匿名内部类来实现Java的比较器接口
                Collections.sort(reservations, new Comparator<GameReservasBean>() {

                    @Override
                    public int compare(GameReservasBean lhs, GameReservasBean rhs) {
                        // A new formatter is created for each comparison. A time that fails to
                        // parse makes the pair compare as equal. For example, 09:15 sorts before
                        // 20:30.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        try {
                            // 获取比赛时间
                            String left = lhs.getGametime();
                            String right = rhs.getGametime();


                            // 解析比赛时间
                            Date leftDate = sdf.parse(left);
                            Date rightDate = sdf.parse(right);

                            // 比较两场比赛的时间
                            if (leftDate.getTime() > rightDate.getTime()) {
                                return 1;
                            } else if (leftDate.getTime() < rightDate.getTime()) {
                                return -1;
                            } else {

                                return 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            dataLayout.setVisibility(View.GONE);
            noDataImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the live package's launch activity with the channel id in the order extra. If the
     * package has no launch intent, getLaunchIntentForPackage returns null, the putExtra call
     * throws, and the catch prints the error, so nothing opens.
     */
    public final void launchApp(String order){
        try {
            AppConfig.logDebug("--->startToLive 3= ");
            PackageManager manager = getPackageManager();
            Intent appLaunchIntent = manager.getLaunchIntentForPackage(AppConfig.Packages.livePackage);
            appLaunchIntent.putExtra("order", order);
            startActivity(appLaunchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 删除选定的数据
    public Handler deleteHandler = new Handler(){
        // Ignores the message contents and deletes by the string form of selectedIndex, which is
        // -1 when nothing is focused. The reload builds a new reservations list, so setData must
        // follow to point the adapter at it.
        @Override
        public void handleMessage(Message msg) {
            try {
                String selectedIdx = "" + selectedIndex;
                MyApplication.reservationDb.delete(selectedIdx);
                loadReservations();
                adapter.setData(reservations);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    public final void bindViews() {

        reservasFrame = findViewById(R.id.frame_reservas);
        // The background load is posted, so it runs after onCreate returns. reservasFrame is found
        // just before this, so the handler's null check passes.
        backgroundHandler.sendEmptyMessage(1000);

        listView = findViewById(R.id.gameinfo_lv);

        dayButton = findViewById(R.id.bt_game01);
        // The label comes from dayMap under dayTextKey, while loadReservations reads the date
        // under dayKey.
        dayButton.setText(MyApplication.dayMap.get(MyApplication.dayTextKey));
        dayButton.setOnClickListener(sortClickListener);

        Button onlineBtn = findViewById(R.id.bt_game02);
        noDataImage = findViewById(R.id.reservas_nodata);
        dataLayout = findViewById(R.id.reservas_data);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // position indexes reservations, which matches the adapter rows only while
                    // both hold the same list object.
                    String channelId = "" + reservations.get(position).getGamechannelid();
                    launchApp(channelId);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Stores the row's game index rather than its position, because the sorted
                    // list order differs from the database key.
                    selectedIndex = Integer.parseInt(reservations.get(position).getGameindex());
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedIndex = -1;
            }
        });
    }


    /**
     * Launches the app mapped to key only when keyApps holds exactly ten entries; a null or partly
     * filled map does nothing. If the key is absent, AppUtil.launchApp receives null.
     */
    public final void onKeyShortcut(String key) {
        AppConfig.logDebug("<<>>--gameres--keyclick=" + key);

        Map<String, String> map = MyApplication.keyApps;

        if (map == null) {
            return ;

        } else if (map.size() != 10) {
            return ;
        }

        String packageName = map.get(key);

        AppUtil.launchApp(this, packageName);
    }


    // 后台更新背景
    public Handler backgroundHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Nothing is applied when no background resource is set. The Drawable delivered to
            // onResourceReady becomes the frame background.
            if(MyApplication.backgroundRes != 0){
                if(reservasFrame != null){
                    try {
                        // Loads the background resource, blurs it with radius 25 and hands it to a
                        // CustomTarget. onLoadCleared does nothing, so the last background stays
                        // set.
                        Glide.with(GameReservasActivity.this)
                                .load(MyApplication.backgroundRes)
                                .transform(new BlurTransformation(25))
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        reservasFrame.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            super.handleMessage(msg);
        }
    };


    /* 按时间排序按钮事件 */
    public View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-sorts the existing list in place with the same HH:mm ordering that
            // loadReservations uses, then setData refreshes the rows.
            if(reservations == null){
                return;
            }
            Collections.sort(reservations, new Comparator<GameReservasBean>() {
                @Override
                public int compare(GameReservasBean lhs, GameReservasBean rhs) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                    try {
                        // 获取比赛时间
                        String left = lhs.getGametime();
                        String right = rhs.getGametime();

                        // 解析比赛时间
                        Date leftDate = sdf.parse(left);
                        Date rightDate = sdf.parse(right);

                        // 比较两场比赛的时间
                        if (leftDate.getTime() > rightDate.getTime()) {
                            return 1;
                        } else if (leftDate.getTime() < rightDate.getTime()) {
                            return -1;
                        } else {

                            return 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return 0;
                }
            });

            adapter.setData(reservations);
        }
    };


}
