/*
 * Lets the user pick one of nine wallpapers from a grid of tiles, preview each one and apply it as
 * the theme background. initViews gives every tile the same focus listener and the same click
 * listener. When a tile gains focus, the listener posts a message whose arg1 (1 to 9) tells
 * previewHandler which preview image to show. Clicking a tile opens a confirmation dialog for that
 * tile's full-size drawable. Confirming saves the drawable id to shared preferences, writes it to
 * MyApplication.backgroundRes and messages backgroundHandler, which reloads that value and sets
 * it, blurred, as the root layout's background.
 */
package com.bx.launcher.activitys;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bx.launcher.MyApplication;
import com.bx.launchers3.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ThemeActivity extends AppCompatActivity {

    /**
     * Loaded in initViews and replayed on leftImage for each preview; previewHandler reads it, so
     * it must be set before any tile can take focus.
     */
    public Animation scaleInAnimation;
    /**
     * Root layout whose background backgroundHandler replaces; it stays null until initViews finds
     * it, which is why the handler checks it.
     */
    public RelativeLayout themeLayout;
    /**
     * Preview pane that previewHandler fills with the small image of the focused tile.
     */
    public ImageView leftImage;
    /**
     * Tiles 1 to 9; their ids R.id.wallpaper1 to R.id.wallpaper9 are the keys both listeners
     * switch on to pick the preview number and the full-size drawable.
     */
    public LinearLayout wallpaper1Layout;
    public LinearLayout wallpaper2Layout;
    public LinearLayout wallpaper3Layout;
    public LinearLayout wallpaper4Layout;
    public LinearLayout wallpaper5Layout;
    public LinearLayout wallpaper6Layout;
    public LinearLayout wallpaper7Layout;
    public LinearLayout wallpaper8Layout;
    public LinearLayout wallpaper9Layout;

    // Applies the current theme wallpaper, blurred, as the screen background
    public Handler backgroundHandler = new Handler(){
        // The message's what and args are ignored: any message, such as the 100 sent by initViews
        // or by the dialog's confirm button, reloads the current background, and Glide loads it
        // asynchronously.
        @Override
        public void handleMessage(Message msg) {
            if(themeLayout != null){
                // MyApplication.backgroundRes is loaded as a drawable resource id and blurred with
                // radius 25. A CustomTarget is used so the result can become a view background
                // rather than an ImageView source.
                Glide.with(ThemeActivity.this).load(MyApplication.backgroundRes).transform(new BlurTransformation(25))
                        .into(new CustomTarget<Drawable>() {
                            // Runs once Glide has finished; until then the layout keeps its
                            // previous background.
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                themeLayout.setBackground(resource);

                            }

                            // Left empty, so when Glide clears this target the layout keeps the
                            // drawable already set on it.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                        });
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps each tile to the full-size drawable it would apply; tile 1 uses bg_main rather than a
     * theme_big drawable, and a view with any other id does nothing.
     */
    public OnClickListener wallpaperClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.wallpaper1:
                    openThemeDialog(R.drawable.bg_main);
                    break;
                case R.id.wallpaper2:
                    openThemeDialog(R.drawable.theme_big_02);
                    break;
                case R.id.wallpaper3:
                    openThemeDialog(R.drawable.theme_big_03);
                    break;
                case R.id.wallpaper4:
                    openThemeDialog(R.drawable.theme_big_04);
                    break;
                case R.id.wallpaper5:
                    openThemeDialog(R.drawable.theme_big_05);
                    break;
                case R.id.wallpaper6:
                    openThemeDialog(R.drawable.theme_big_06);
                    break;
                case R.id.wallpaper7:
                    openThemeDialog(R.drawable.theme_big_07);
                    break;
                case R.id.wallpaper8:
                    openThemeDialog(R.drawable.theme_big_08);
                    break;
                case R.id.wallpaper9:
                    openThemeDialog(R.drawable.theme_big_09);
                    break;
            }
        }
    };

    // Shows the preview image of the focused wallpaper
    public Handler previewHandler = new Handler(){
        // arg1 picks the preview, 1 to 9 matching wallpaper1 to wallpaper9, and any other value
        // leaves the preview unchanged. For example, focusing wallpaper4 sends arg1 = 4, which
        // shows theme_left_04 and restarts the scale-in animation.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    leftImage.setImageResource(R.drawable.theme_left_01);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 2:
                    leftImage.setImageResource(R.drawable.theme_left_02);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 3:
                    leftImage.setImageResource(R.drawable.theme_left_03);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 4:
                    leftImage.setImageResource(R.drawable.theme_left_04);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 5:
                    leftImage.setImageResource(R.drawable.theme_left_05);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 6:
                    leftImage.setImageResource(R.drawable.theme_left_06);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 7:
                    leftImage.setImageResource(R.drawable.theme_left_07);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 8:
                    leftImage.setImageResource(R.drawable.theme_left_08);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
                case 9:
                    leftImage.setImageResource(R.drawable.theme_left_09);
                    leftImage.startAnimation(scaleInAnimation);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Acts only when a tile gains focus; losing focus leaves the last preview in place.
     */
    public OnFocusChangeListener wallpaperFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                // Removing any what=1000 message still in the queue means that when focus moves
                // quickly across several tiles, only the latest tile's preview is still pending.
                previewHandler.removeMessages(1000);
                // A new Message is built each time because one already sent belongs to the queue
                // and cannot be sent again.
                Message msg = new Message();
                msg.what = 1000;
                // A view whose id is not a tile sends nothing, so the message built above is just
                // dropped.
                switch (v.getId()){
                    case R.id.wallpaper1:
                        msg.arg1 = 1;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper2:
                        msg.arg1 = 2;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper3:
                        msg.arg1 = 3;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper4:
                        msg.arg1 = 4;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper5:
                        msg.arg1 = 5;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper6:
                        msg.arg1 = 6;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper7:
                        msg.arg1 = 7;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper8:
                        msg.arg1 = 8;
                        previewHandler.sendMessage(msg);
                        break;
                    case R.id.wallpaper9:
                        msg.arg1 = 9;
                        previewHandler.sendMessage(msg);
                        break;
                }
            }
        }
    };



    /**
     * The layout must be inflated before initViews, which finds its views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads scaleInAnimation before any listener is attached, so previewHandler never sees it
     * null, then finds all views and wires the nine tiles.
     */
    public final void initViews() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        scaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);

        themeLayout = findViewById(R.id.rela_theme);
        // Sent right after themeLayout is found so the handler's null check passes. The message is
        // handled after onCreate returns and shows whatever MyApplication.backgroundRes holds at
        // that time.
        backgroundHandler.sendEmptyMessage(100);
        leftImage = findViewById(R.id.iv_left);
        wallpaper1Layout = findViewById(R.id.wallpaper1);
        wallpaper2Layout = findViewById(R.id.wallpaper2);
        wallpaper3Layout = findViewById(R.id.wallpaper3);
        wallpaper4Layout = findViewById(R.id.wallpaper4);
        wallpaper5Layout = findViewById(R.id.wallpaper5);
        wallpaper6Layout = findViewById(R.id.wallpaper6);
        wallpaper7Layout = findViewById(R.id.wallpaper7);
        wallpaper8Layout = findViewById(R.id.wallpaper8);
        wallpaper9Layout = findViewById(R.id.wallpaper9);

        // All nine tiles share one focus listener and one click listener, and these tell the tiles
        // apart only by view id.
        wallpaper1Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper2Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper3Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper4Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper5Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper6Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper7Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper8Layout.setOnFocusChangeListener(wallpaperFocusListener);
        wallpaper9Layout.setOnFocusChangeListener(wallpaperFocusListener);

        wallpaper1Layout.setOnClickListener(wallpaperClickListener);
        wallpaper2Layout.setOnClickListener(wallpaperClickListener);
        wallpaper3Layout.setOnClickListener(wallpaperClickListener);
        wallpaper4Layout.setOnClickListener(wallpaperClickListener);
        wallpaper5Layout.setOnClickListener(wallpaperClickListener);
        wallpaper6Layout.setOnClickListener(wallpaperClickListener);
        wallpaper7Layout.setOnClickListener(wallpaperClickListener);
        wallpaper8Layout.setOnClickListener(wallpaperClickListener);
        wallpaper9Layout.setOnClickListener(wallpaperClickListener);
    }

    /**
     * themeID is the drawable resource id of the chosen wallpaper; the confirm handler captures it
     * and uses it only if the user confirms. Cancel shows a toast and closes the dialog without
     * changing anything.
     */
    public final void openThemeDialog(final int themeID){
        View themeDialog = getLayoutInflater().inflate(R.layout.theme_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(themeDialog);
        final Button cancelBtn = themeDialog.findViewById(R.id.btn_cancel);
        Button defineBtn = themeDialog.findViewById(R.id.btn_define);
        // The dialog is created before the button handlers are attached so that both handlers can
        // dismiss it.
        final AlertDialog dialog = builder.create();
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.theme_dialog_toast_txt1), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        defineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.theme_dialog_toast_txt2), Toast.LENGTH_SHORT).show();
                saveThemeId(themeID);
                // This must be set before the message below, because backgroundHandler reads
                // MyApplication.backgroundRes when it runs.
                MyApplication.backgroundRes = themeID;
                backgroundHandler.sendEmptyMessage(100);
                dialog.dismiss();
            }
        });
        // getWindow can return null, hence the check. A transparent window background lets the
        // inflated layout's own shape show. The width becomes WRAP_CONTENT by copying the current
        // attributes and changing only the width.
        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * Writes id under key "id" in the private "themeID" preferences file. apply() updates memory
     * at once and writes to disk in the background, so the call does not block. An exception is
     * printed and swallowed.
     */
    public final void saveThemeId(int id){
        try{
            SharedPreferences preferences = getSharedPreferences("themeID", MODE_PRIVATE);
            SharedPreferences.Editor e = preferences.edit();
            e.putInt("id", id);
            e.apply();
        }catch(Exception e ){
            e.printStackTrace();
        }
    }
}
