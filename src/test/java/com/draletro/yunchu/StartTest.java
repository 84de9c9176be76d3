/*
 * Checks the cold start with no ad on the server. Five seconds of main-looper time let the welcome
 * screen's delayed work run, after which it starts the login screen. The test then launches that
 * screen and checks that its pager has an adapter with two pages.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.viewpager2.widget.ViewPager2;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.WelcomeActivity;
import java.time.Duration;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startReachesLoginWithItsTwoPages() {
        server.clearAd();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForStart(welcome, LoginActivity.class);
        Intent next = nextStarted(welcome);
        LoginActivity login = launch(LoginActivity.class, next);
        ViewPager2 pager = login.findViewById(R.id.viewpager);
        assertNotNull(pager.getAdapter());
        assertEquals(2, pager.getAdapter().getItemCount());
    }
}
