/*
 * Lists the day's games from MyApplication.gameDataMap and lets the user reserve or unreserve them
 * with the menu key. refreshList builds the adapter from the day's games and the reserved rows in
 * MyApplication.reservationDb. When the day has no data, refreshList posts to loadHandler, which
 * downloads the day's file, parses it with Gson, replaces gameDataMap and calls
 * refreshList(false). The focused position is kept in selectedIndex, and reserveHandler uses it as
 * the game index key to toggle the reservation and push the new reserved set to the adapter. Row
 * clicks open the live app with the channel id, D-pad up closes the screen, and digit keys launch
 * mapped apps.
 */
package com.bx.launcher.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.launcher.core.adapter.RecmdAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.launcher.MyApplication;
import com.bx.launcher.http.HttpClient;
import com.bx.launcher.http.HttpRequest;
import com.bx.launcher.model.GameBean;
import com.bx.launcher.model.GameDB;
import com.bx.launcher.utils.AppConfig;
import com.bx.launcher.utils.AppUtil;
import com.bx.launchers3.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RecmdActivity extends AppCompatActivity {

    /**
     * The list position of the focused row, which is also used as the game index stored in the
     * database; it is -1 when nothing is selected.
     */
    public int selectedIndex = -1;

    public Context context;

    public RecmdAdapter adapter;

    public ListView listView;

    public LinearLayout noDataLayout;

    public List<GameBean.DataBean> gameList;
    /**
     * The reserved rows for the current day. reserveHandler scans them to choose between insert
     * and delete, then reloads them after each change.
     */
    public List<GameDB> reservedGames;
    public LinearLayout recLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recmd_activity);

        context = this;

        bindViews();

        // true allows one network fetch when the day has no cached data.
        refreshList(true);

        if(MyApplication.recmdFlag){
            MyApplication.recmdFlag = false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of D-pad up closes the screen, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_MENU){
            // The menu key toggles the focused game's reservation through reserveHandler and
            // consumes the event.
            reserveHandler.sendEmptyMessage(100);
            return true;
        }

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

    public final void bindViews() {
        recLayout = findViewById(R.id.linear_rec);
        backgroundHandler.sendEmptyMessage(1000);

        noDataLayout = findViewById(R.id.iv_no_jogo);

        listView = findViewById(R.id.listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // position indexes gameList, the same list the adapter was built from in
                    // refreshList.
                    String channelId = "" + gameList.get(position).getChannelid();
                    launchApp(channelId);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the game index. GameReservasActivity later
                // parses that index and uses it as a position in the same day's list.
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedIndex = -1;
            }
        });
    }


    /**
     * Same rule as the reservation screen: a mapped app is launched only when keyApps has exactly
     * ten entries.
     */
    public final void onKeyShortcut(String key) {
        AppConfig.logDebug("<<>>--rec--keyclick=" + key);

        Map<String, String> map = MyApplication.keyApps;

        if (map == null) {
            return ;

        } else if (map.size() != 10) {
            return;
        }

        String packageName = map.get(key);

        AppUtil.launchApp(context, packageName);
    }


    /**
     * Opens the live package with the channel id in the order extra. A missing launch intent
     * throws, the catch prints it, and nothing opens.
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


    // 后台更新背景
    public Handler backgroundHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Does nothing when backgroundRes is 0 or recLayout has not been found; otherwise it
            // sets a copy blurred with radius 25 as the background.
            if(MyApplication.backgroundRes != 0){
                if(recLayout != null){
                    try {
                        Glide.with(RecmdActivity.this)
                                .load(MyApplication.backgroundRes)
                                .transform(new BlurTransformation(25))
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        recLayout.setBackground(resource);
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



    // 修改数据
    public Handler reserveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // With no row selected (an empty list) there is nothing to reserve.
            if (selectedIndex < 0) {
                return;
            }
            // The index is compared and stored as a string, so position 3 becomes "3".
            String selectedIdx = "" + selectedIndex;

            //判断是否已经预约,如果已预约则删除
            boolean hasReserved = false;
            // A null reservedGames counts as not reserved, so the branch below inserts.
            if(reservedGames != null){
                for (GameDB db:reservedGames) {
                    if(db.getGameindex().equals(selectedIdx)){
                        hasReserved = true;
                        break;
                    }
                }
            }

            // An existing reservation is deleted with no toast. A new one is inserted under the
            // current day, and a toast names both teams.
            if(hasReserved){
                MyApplication.reservationDb.delete(selectedIdx);
            }else{
                //进行预约存储
                MyApplication.reservationDb.insert(selectedIdx, MyApplication.dayMap.get(MyApplication.dayKey));

                //显示添加成功
                showToast("Sucesso das reservas de jogos de bola: \n" + gameList.get(selectedIndex).getAteam() + " x "
                        + gameList.get(selectedIndex).getBteam());
            }

            try {
                // Re-reads the reserved rows after the change. If the query fails, an empty list
                // is used, so the adapter shows nothing as reserved.
                reservedGames = MyApplication.reservationDb.queryReserved(false, MyApplication.dayMap.get(MyApplication.dayKey));
            }catch (Exception e){
                e.printStackTrace();
                reservedGames = new ArrayList<>();
            }

            adapter.setReserved(reservedGames);
        }
    };


    // 刷新列表
    public final void refreshList(boolean reload) {

        try{
            gameList = new ArrayList<>(); //初始化

            // With no data for the day, the empty layout is shown, and a fetch starts only when
            // reload is true. The fetch calls back with false, so an empty response cannot start
            // another fetch.
            if (MyApplication.gameDataMap == null || MyApplication.gameDataMap.get(MyApplication.dayMap.get(MyApplication.dayKey)) == null) {
                AppConfig.logDebug("--->rec--nodata");
                gameList = new ArrayList<>();
                noDataLayout.setVisibility(View.VISIBLE);
                if(reload) loadHandler.sendEmptyMessage(1);

            } else {
                // Uses the cached day list itself, so gameList and gameDataMap hold the same list
                // object.
                gameList = MyApplication.gameDataMap.get(MyApplication.dayMap.get(MyApplication.dayKey));
                AppConfig.logDebug("--->rec--hasdata");
                try{
                    reservedGames = MyApplication.reservationDb.queryReserved(false, MyApplication.dayMap.get(MyApplication.dayKey));
                }catch (Exception e){
                    e.printStackTrace();
                    reservedGames = new ArrayList<>();
                }
                noDataLayout.setVisibility(View.GONE);
                // A new adapter is created on each refresh with data, so the refresh from
                // loadHandler's callback replaces any earlier adapter.
                adapter = new RecmdAdapter(this, gameList, reservedGames);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                listView.requestFocus();
                listView.setSelection(0);
            }
        }catch (Exception e){
            AppConfig.logDebug("--->rec--exec=" + e.getMessage());
            e.printStackTrace();
            // Any failure in the refresh shows the empty layout.
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新远程配置文件
     */
    public Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The URL is gameDataUrl followed by the dayKey value and .txt; for a day value d it
            // ends in d.txt. Only URLs starting with http are fetched.
            String url = AppConfig.gameDataUrl + MyApplication.dayMap.get(MyApplication.dayKey) + ".txt";
            AppConfig.logInfo("step:RecmdActivity Url=" + url);
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                HttpClient.get(url, false, new HttpRequest.Callback() {

                    @Override
                    public void onSuccess(String result) {
                        // Parsing and the list refresh are posted with runOnUiThread, because they
                        // touch views and the callback thread is not guaranteed to be the main
                        // one.
                        runOnUiThread(()->{
                            try {
                                AppConfig.logInfo("RecmdActivity Success=" + result);

                                Gson gson = new Gson();
                                GameBean bean = gson.fromJson(result, GameBean.class);

                                // Only code 0 is accepted. The map is replaced by a new one
                                // holding just this day, which drops cached games for other days.
                                // refreshList(false) then cannot start another fetch.
                                if (bean.getCode() == 0) {
                                    MyApplication.gameDataMap = new HashMap();
                                    MyApplication.gameDataMap.clear();
                                    MyApplication.gameDataMap.put(MyApplication.dayMap.get(MyApplication.dayKey), bean.getData());
                                    refreshList(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(String result) {
                        // A failed download is only logged, and the empty layout stays visible.
                        AppConfig.logInfo("step:RecmdActivity onError " + result);
                    }
                });
            }
        };
    };

    /**
     * Inflates the custom toast layout, writes the text into tv_msg, and shows it for the long
     * duration, centered vertically.
     */
    public final void showToast(String text){

        //加载布局
        View layout = getLayoutInflater().inflate(R.layout.toast
                ,findViewById(R.id.custom_toast_container));

        //设置布局内容
        TextView textView = layout.findViewById(R.id.tv_msg);
        textView.setText(text);

        //创建Toast对象设置对象参数并显示
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
