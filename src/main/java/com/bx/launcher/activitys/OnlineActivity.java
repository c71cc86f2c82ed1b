/*
 * Shows a single image fetched from AppConfig.onlineImageUrl over a blurred background. initViews
 * finds the container and posts to backgroundHandler. That handler loads
 * MyApplication.backgroundRes through Glide, blurs it and sets it as the container background.
 * initViews then loads the remote image into onlineImage, with the bundled online drawable as both
 * placeholder and error image.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bx.launcher.MyApplication;
import com.bx.launcher.utils.AppConfig;
import com.bx.launchers3.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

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
        // The post runs after initViews returns. container is found first so that the handler's
        // null check passes when the message arrives.
        backgroundHandler.sendEmptyMessage(1000);

        onlineImage = findViewById(R.id.iv_online);


        Glide.with(this)
                .load(AppConfig.onlineImageUrl + "?now=" + Math.random())
                .placeholder(R.drawable.online)
                .error(R.drawable.online)
                .into(onlineImage);
    }


    // 后台更新背景
    public Handler backgroundHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Nothing is applied when no background resource is set. The Drawable delivered to
            // onResourceReady becomes the container background.
            if(MyApplication.backgroundRes != 0){
                if(container != null){
                    try {
                        // Blurs the background resource with radius 25. onLoadCleared leaves the
                        // current background in place.
                        Glide.with(OnlineActivity.this)
                                .load(MyApplication.backgroundRes)
                                .transform(new BlurTransformation(25))
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        container.setBackground(resource);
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

}
