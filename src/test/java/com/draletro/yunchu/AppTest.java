package com.draletro.yunchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.draletro.yunchu.localstorage.Setting;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.AppUtils;
import com.draletro.yunchu.utils.SPUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against a fresh stub server on this machine for each test.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    protected StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Integer.getInteger("yunchu.testPort"));
        server.start();
        // The app's storage objects outlive one test in this JVM: start each test logged out.
        UserInfoStorage.INSTANCE.userLogout();
        SPUtils.INSTANCE.clearCustomJsonString();
        Setting.INSTANCE.setOldVersionCode(AppUtils.INSTANCE.getAppVersionCode(AppContext.INSTANCE));
    }

    /**
     * Points the app's backend, WeChat and crash-report addresses at the stub server before the app
     * starts: at -Dyunchu.server when given, else at a free port where each test starts its own.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            try (ServerSocket socket = new ServerSocket(0)) {
                String host = System.getProperty("yunchu.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                System.setProperty("yunchu.testPort", String.valueOf(socket.getLocalPort()));
                System.setProperty("yunchu.baseUrl", host + "yunchumobile/CkAppController/");
                System.setProperty("yunchu.wechatApi", host);
                System.setProperty("yunchu.buglyUrl", host + "bugly");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @After
    public void stopAll() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        Glide.tearDown();
        server.stop();
    }

    /** Starts an activity the way the system does, and keeps it to destroy after the test. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(AppContext.INSTANCE, type)).setup();
        controllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected void waitForStart(Activity from, Class<?> type) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        });
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible text views under a view. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
