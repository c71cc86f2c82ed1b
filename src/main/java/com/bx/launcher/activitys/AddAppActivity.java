/*
 * Keeps two pieces of state. appBeans holds the installed apps in the order AppUtil returns them,
 * and selectedPkgs holds the checked package names, starting from the caller's extra. A click
 * toggles a package in the set and redraws, and the adapter derives each checkbox from the set, so
 * the set alone decides what is checked. finish turns the set back into beans by walking appBeans,
 * so packages in the set that are not installed are dropped. The wallpaper is blurred
 * asynchronously and replaces the layout background when it is ready.
 */
package com.bx.launcher.activitys;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bx.launcher.MyApplication;
import com.bx.launcher.model.AppBean;
import com.bx.launcher.utils.AppUtil;
import com.bx.launchers3.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Picks the apps of the second page's apps row. The installed apps are listed, those passed in
 * "select_pkgname" checked; OK toggles a row. On leaving, the checked apps, in list order, go
 * into MyApplication.apps and the result is 202.
 */
public class AddAppActivity extends AppCompatActivity {

    public LinearLayout addAppLayout;
    public ListView appListView;
    public AppListAdapter appAdapter;
    /**
     * Replaced in onCreate by the installed app list; the empty list covers any use before that.
     */
    public List<AppBean> appBeans = new ArrayList<>();
    public Set<String> selectedPkgs = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);
        addAppLayout = findViewById(R.id.linear_add_app);
        appListView = findViewById(R.id.lv_add_app);
        loadBackground();

        // Null when the caller sent no selection, in which case every app starts unchecked.
        ArrayList<String> selected = getIntent().getStringArrayListExtra("select_pkgname");
        if (selected != null) {
            selectedPkgs.addAll(selected);
        }
        appBeans = AppUtil.getAppList(this);
        appAdapter = new AppListAdapter();
        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = appBeans.get(position).getPkgName();
                // remove returns true if the package was checked, and removing it unchecks it;
                // otherwise the package is added. Example: clicking a checked app removes it, and
                // a second click adds it back.
                if (!selectedPkgs.remove(pkg)) {
                    selectedPkgs.add(pkg);
                }
                // Redraws the visible rows so each checkbox follows the set.
                appAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        // Walks appBeans rather than the set, so the result keeps list order and holds each app
        // once.
        List<AppBean> checked = new ArrayList<>();
        for (AppBean bean : appBeans) {
            if (selectedPkgs.contains(bean.getPkgName())) {
                checked.add(bean);
            }
        }
        // Replaced on every exit, including leaving with back, so the caller receives the current
        // selection.
        MyApplication.apps = checked;
        // SecondPageActivity saves MyApplication.apps on result 202
        setResult(202);
        super.finish();
    }

    // The chosen wallpaper, blurred, as the screen background
    public final void loadBackground() {
        if (MyApplication.backgroundRes != 0) {
            // The blur is applied to the bitmap before it is delivered; 25 is the radius passed to
            // the transformation.
            Glide.with(this).asBitmap().load(MyApplication.backgroundRes).transform(new BlurTransformation(25))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            addAppLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * An inner class, so it reads appBeans and selectedPkgs straight from the activity and holds
     * no copy of its own.
     */
    public class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return appBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row exists; the child views are looked up again on
            // every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddAppActivity.this).inflate(R.layout.item_add_app, parent, false);
            }
            // The checkbox is set from selectedPkgs, not from its own state, so row clicks are
            // what change it.
            AppBean bean = appBeans.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_add_app_icon)).setImageDrawable(bean.getIcon());
            ((TextView) convertView.findViewById(R.id.tv_add_app_name)).setText(bean.getName());
            ((CheckBox) convertView.findViewById(R.id.cb_add_app)).setChecked(selectedPkgs.contains(bean.getPkgName()));
            return convertView;
        }
    }
}
