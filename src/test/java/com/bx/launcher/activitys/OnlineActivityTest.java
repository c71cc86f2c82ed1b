/*
 * Tests the online screen's image loaded from `AppConfig.onlineImageUrl`: the served image when
 * the server is up, the placeholder when nothing listens.
 */
package com.bx.launcher.activitys;

import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bx.launcher.TestServer;
import com.bx.launcher.utils.AppConfig;
import com.bx.launchers3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {
    /**
     * The URL is saved when the test instance is created and put back after each test, because one
     * test points it elsewhere.
     */
    String url = AppConfig.onlineImageUrl;

    @After
    public void restoreUrl() {
        AppConfig.onlineImageUrl = url;
    }

    @Test
    public void showsTheServedImage() throws Exception {
        TestServer.start();
        // The loaded drawable's color must match the image served from `stubs/data`.
        assertEquals(0xfff4511e, ThemeActivityTest.color(loadedImage().getDrawable()));
    }

    @Test
    public void serverDownShowsThePlaceholder() throws Exception {
        // Binding port 0 gets a free port, and closing it right away leaves a port nothing listens
        // on, so the load fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppConfig.onlineImageUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/online.png";
        assertEquals(R.drawable.online, shadowOf(loadedImage().getDrawable()).getCreatedFromResId());
    }

    private ImageView loadedImage() throws InterruptedException {
        ImageView iv = Robolectric.buildActivity(OnlineActivity.class).setup().get().findViewById(R.id.iv_online);
        // Glide keeps the view's request in this tag. The test waits until it stops running,
        // whether the load succeeded or failed.
        Request r = (Request) iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(ThemeActivityTest.await(100, () -> !r.isRunning()));
        return iv;
    }
}
