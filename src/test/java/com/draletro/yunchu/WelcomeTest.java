/*
 * Runs WelcomeActivity under Robolectric against the stub backend and checks which screens it
 * starts: the ad page, or the login, parent home or teacher main screen beneath it. Before each
 * launch a test sets the backend's ad (setAd, clearAd) and the stored login state
 * (UserInfoStorage, Setting). Time then moves only when the main looper is idled, so every delay
 * in the activity runs in the test's own steps. welcomeWithAd is the common start for the ad
 * cases. started reads back every screen that was launched, so the screen underneath and the page
 * on top can both be checked in order.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.draletro.yunchu.activity.AdActivity;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.TeacherMainActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.activity.WelcomeActivity;
import com.draletro.yunchu.localstorage.Setting;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.SPUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

public class WelcomeTest extends AppTest {

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due, so the
     * activity's timed steps happen without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the welcome screen and lets its 4 s pass and the ad (if any) load and count down. */
    private WelcomeActivity welcomeWithAd() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Waits until the presenter holds a non-empty ad path, so the ad is known before the 4 s
        // are spent.
        waitFor(() -> !welcome.getPresenter().getAdPath().isEmpty());
        // Passes the whole welcome wait in one step; the countdown view may need more looper
        // turns, hence the polling below.
        idle(4000);
        View skip = welcome.findViewById(R.id.llCountDown);
        waitFor(() -> {
            // Each poll adds 10 ms, giving the image load and the switch to the countdown view
            // looper time that a single fixed idle could miss.
            idle(10);
            return skip.getVisibility() == View.VISIBLE;
        });
        return welcome;
    }

    /** The screens the activity started, oldest first. */
    private List<Intent> started(WelcomeActivity welcome) {
        List<Intent> all = new ArrayList<>();
        // Inserting each result at index 0 reverses the order nextStarted yields, which leaves the
        // list oldest first; the loop stops at the first null.
        for (Intent i; (i = nextStarted(welcome)) != null; ) all.add(0, i);
        return all;
    }

    private static String name(Intent intent) {
        // Only the class name is compared; extras are checked separately where a test needs them.
        return intent.getComponent().getClassName();
    }

    @Test
    public void adLoadsWithCountdownAndTapOpensTheAdPage() {
        WelcomeActivity welcome = welcomeWithAd();
        ImageView image = welcome.findViewById(R.id.bgImg);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // With the default 5 s ad, the counter already reads 4 once the skip view is showing.
        assertEquals("4", ((TextView) welcome.findViewById(R.id.tvCountDown)).getText().toString());
        // The tap starts two screens: the one for the stored login underneath, then the ad page,
        // whose path here is built from the ad id as "ad?id=1".
        image.performClick();
        List<Intent> next = started(welcome);
        assertEquals(LoginActivity.class.getName(), name(next.get(0)));
        assertEquals(WebCommonActivity.class.getName(), name(next.get(1)));
        assertEquals("ad?id=1", next.get(1).getStringExtra("path"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void adTapOpensAnHttpLinkInAdActivityOverHome() {
        // forwardto "3" opens the URL unchanged in AdActivity, with HomeActivity underneath
        // because a parent id is stored.
        server.setAd("7", 3, "3", "https://example.org/promo");
        UserInfoStorage.INSTANCE.setParentid(StubServer.PARENT_ID);
        WelcomeActivity welcome = welcomeWithAd();
        welcome.findViewById(R.id.bgImg).performClick();
        List<Intent> next = started(welcome);
        assertEquals(HomeActivity.class.getName(), name(next.get(0)));
        assertEquals(AdActivity.class.getName(), name(next.get(1)));
        assertEquals("https://example.org/promo", next.get(1).getStringExtra("path"));
    }

    @Test
    public void adTapOpensAnAppPageOverTeacherMain() {
        // forwardto "2" passes visitUrl unchanged as the page path, and type "1" selects the
        // teacher screen underneath.
        server.setAd("8", 3, "2", "notice?id=8");
        UserInfoStorage.INSTANCE.setParentid(StubServer.TEACHER_ID);
        UserInfoStorage.INSTANCE.setType("1");
        WelcomeActivity welcome = welcomeWithAd();
        welcome.findViewById(R.id.bgImg).performClick();
        List<Intent> next = started(welcome);
        assertEquals(TeacherMainActivity.class.getName(), name(next.get(0)));
        assertEquals(WebCommonActivity.class.getName(), name(next.get(1)));
        assertEquals("notice?id=8", next.get(1).getStringExtra("path"));
    }

    @Test
    public void countdownEndOrSkipGoesOnOnce() {
        WelcomeActivity welcome = welcomeWithAd();
        // The 5 s ad runs out within these 5000 ms, so the next screen starts without a tap.
        idle(5000);
        assertEquals(LoginActivity.class.getName(), name(nextStarted(welcome)));
        assertTrue(welcome.isFinishing());

        WelcomeActivity skipped = welcomeWithAd();
        // Skipping starts the next screen at once; the 6 s idle after it shows that the countdown,
        // which ends in that time, does not start a second one.
        skipped.findViewById(R.id.llCountDown).performClick();
        assertEquals(LoginActivity.class.getName(), name(nextStarted(skipped)));
        idle(6000);
        assertNull(nextStarted(skipped));

        // setup() creates, starts and resumes the activity, and it is torn down before any idle,
        // so its pending 4 s step is what is being tested.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.pause().stop().destroy();
        idle(5000);
        assertNull("left within 4 s", nextStarted(left.get()));
    }

    @Test
    public void withoutAdTheStoredLoginPicksTheScreen() {
        // With no ad, the 4 s wait alone leads on, and a stored parent id goes to HomeActivity.
        server.clearAd();
        UserInfoStorage.INSTANCE.setParentid(StubServer.PARENT_ID);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        idle(4000);
        assertEquals(HomeActivity.class.getName(), name(nextStarted(welcome)));

        // Same stored id, now with type "1": the target becomes TeacherMainActivity, so the type
        // rather than the id picks the teacher screen.
        UserInfoStorage.INSTANCE.setType("1");
        WelcomeActivity teacher = launch(WelcomeActivity.class);
        idle(4000);
        assertEquals(TeacherMainActivity.class.getName(), name(nextStarted(teacher)));
    }

    @Test
    public void newVersionLogsOutAndClearsCaches() throws IOException {
        // An old version code of 0 sets up the new-version case; the login, token, saved JSON and
        // cache file below are planted so that each can be seen removed afterwards.
        Setting.INSTANCE.setOldVersionCode(0);
        UserInfoStorage.INSTANCE.setParentid(StubServer.PARENT_ID);
        UserInfoStorage.INSTANCE.setToken("old");
        // Saved under the JSON's key field, "student", which is read back at the end.
        SPUtils.INSTANCE.saveCustomJsonString("{\"key\":\"student\",\"data\":{\"schoolcode\":\"S1\"}}");
        // A file in the app's cache dir, which must no longer exist once the welcome screen has
        // run.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[] {1});
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        idle(4000);
        assertEquals(LoginActivity.class.getName(), name(nextStarted(welcome)));
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
        assertEquals("", UserInfoStorage.INSTANCE.getToken());
        // After the reset, the saved JSON for "student" reads back as "{}".
        assertEquals("{}", SPUtils.INSTANCE.loadCustomJsonString("student"));
        assertFalse(cached.exists());
    }
}
