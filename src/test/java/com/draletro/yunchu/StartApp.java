package com.draletro.yunchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.draletro.yunchu.activity.WelcomeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host, Robolectric, against the stub server named by -Dyunchu.server, and
 * prints each screen it reaches with its visible texts. Run by the README, not by the test suite.
 */
@RunWith(AppTest.Runner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; screen != null && i < 3; i++) {
            for (int s = 0; s < 40; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                sleep();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println("Texts: " + AppTest.visibleTexts(screen.getWindow().getDecorView()));
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
