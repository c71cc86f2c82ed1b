/*
 * Lists installed apps and starts uninstalling the one the user clicks, refreshing the list when
 * packages are added or removed. onCreate registers a package receiver, then builds the views and
 * loads the list, and onDestroy unregisters the receiver. Each time loadApps gets a list, it
 * replaces appBeans and builds a new adapter from it, so click positions index the list currently
 * shown. backgroundHandler sets the blurred theme wallpaper as the root layout's background.
 */
package com.bx.launcher.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.core.app.adapter.UninstallAppAdapter;

import com.bx.launcher.MyApplication;
import com.bx.launcher.model.AppBean;
import com.bx.launcher.utils.AppUtil;
import com.bx.launchers3.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.List;

public class UninstallAppActivity extends AppCompatActivity {

    public LinearLayout uninstallLayout;
    public ListView appListView;
    public UninstallAppAdapter appAdapter;
    /**
     * Backs the adapter; itemClickListener indexes it by row position, so it is replaced together
     * with the adapter.
     */
    public List<AppBean> appBeans;


    // Applies the current theme wallpaper, blurred, as the screen background
    public Handler backgroundHandler = new Handler(){
        // When MyApplication.backgroundRes is 0, no load starts and the layout keeps its default
        // background. An exception thrown while starting the load is printed and ignored.
        @Override
        public void handleMessage(Message msg) {
            if(MyApplication.backgroundRes != 0 && uninstallLayout != null){
                try{
                    Glide.with(UninstallAppActivity.this).load(MyApplication.backgroundRes).transform(new BlurTransformation(25))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    uninstallLayout.setBackground(resource);

                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }

                            });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Both callbacks are empty, so selection changes in the list have no effect.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes appBeans, which matches the rows because loadApps sets the list and
            // its adapter together. The list itself changes only when the package receiver sees
            // the removal.
            AppUtil.uninstallApp(UninstallAppActivity.this, appBeans.get(position).getPkgName());
        }
    };

    /**
     * Both added and removed packages rebuild the whole list through loadApps.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PACKAGE_REMOVED receiver
            if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)){
                loadApps();
            }
            if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)){
                System.out.println("ACTION_PACKAGE_ADDED");
                loadApps();
            }
        }
    };

    public final void registerPackageReceiver(){
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or it
        // matches none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_app);
        registerPackageReceiver();
        initViews();
        loadApps();
    }

    @Override
    public void onDestroy() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        super.onDestroy();

    }

    /**
     * A null result from AppUtil.getAppList leaves the current list and adapter in place.
     * Otherwise a new adapter is built and the selection is reset to the first row, so the scroll
     * position goes back to the top on every refresh.
     */
    public final void loadApps() {
        List<AppBean> apps = AppUtil.getAppList(this);
        if(apps == null){
            return;
        }
        appBeans = apps;
        appAdapter = new UninstallAppAdapter(this, appBeans);
        appListView.setAdapter(appAdapter);
        appListView.setSelection(0);
    }

    public final void initViews() {
        uninstallLayout = findViewById(R.id.linear_uninstall);
        // Sent right after uninstallLayout is found so the handler's null check passes; the
        // message is handled after onCreate returns.
        backgroundHandler.sendEmptyMessage(1000);
        appListView = findViewById(R.id.uninstall_app_lv);
        appListView.setOnItemClickListener(itemClickListener);
        appListView.setOnItemSelectedListener(itemSelectedListener);

    }
}
