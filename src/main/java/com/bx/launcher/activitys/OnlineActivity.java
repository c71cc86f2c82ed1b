package com.bx.launcher.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.launcher.core.util.AppUtil;
import c.b.a.j;

import com.bx.launcher.MyApplication;
import com.bx.launchers3.R;

/**
 * Shows a single remote image over the shared background.
 */
public class OnlineActivity extends AppCompatActivity {

    public ImageView onlineImage;
    public LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);

        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initViews() {

        container = findViewById(R.id.linear_online);
        // container is assigned before posting, so the handler's null check passes. The message
        // value is ignored.
        backgroundHandler.sendEmptyMessage(1000);

        onlineImage = (ImageView) findViewById(R.id.iv_online);


        ((j) ((j) c.b.a.b_2.a(this)
                .a(AppUtil.Config.onlineImageUrl + "?now=" + Math.random())
                .c(R.drawable.online))
                .a(R.drawable.online))
                .a(onlineImage);
    }


    // 后台更新背景
    public Handler backgroundHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Nothing is applied when no background resource is set. The Drawable delivered to a()
            // becomes the container background.
            if(MyApplication.backgroundRes != 0){
                if(container != null){
                    try {
                        ((j) c.b.a.b_2.a(OnlineActivity.this)
                                .a(Integer.valueOf(MyApplication.backgroundRes))
                                .a(new d.a.a.a.b_2(25)))
                                .a(new c.b.a.s.j.c_2<Drawable>() {
                                    @Override
                                    public void a(@NonNull Drawable resource, @Nullable c.b.a.s.k.b_2<? super Drawable> transition) {
                                        container.setBackground(resource);
                                    }

                                    @Override
                                    public void c_5(@Nullable Drawable placeholder) {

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

}
