package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.draletro.yunchu.activity.GuideStudentActivity;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.StrongReminderActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.fragment.BookingFragment;
import com.draletro.yunchu.fragment.HealthFragment;
import com.draletro.yunchu.fragment.MainFragment;
import com.draletro.yunchu.fragment.SupportFragment;
import com.draletro.yunchu.fragment.UserFragment;
import com.draletro.yunchu.http.Api;
import com.draletro.yunchu.http.entity.LoginAPPResp;
import com.draletro.yunchu.http.entity.TeacherLoginAPPResp;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import stubserver.StubServer;

public class HomeTest extends AppTest {
    /** The permissions a user can grant Home on this SDK (35): no storage, no system-only ones. */
    static final String[] HOME_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA
    };

    // ---- helpers shared by this tests ----

    private static RequestBody json(String... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        return RequestBody.create(o.toString(), MediaType.get("application/json"));
    }

    /** Signs a parent in through the app's API and stores the login as the login screen does. */
    static void loginParent(String account, String password) throws Exception {
        LoginAPPResp resp = Api.INSTANCE.loginAPP(json("account", account, "password", password)).blockingFirst();
        assertTrue(resp.getOpMessage(), resp.getOpFlag());
        UserInfoStorage.INSTANCE.setNickname(resp.getParentInfo().getNickName());
        UserInfoStorage.INSTANCE.setParentid(resp.getParentInfo().getParentId());
        UserInfoStorage.INSTANCE.setPhonenumber(resp.getParentInfo().getPhoneNumber());
        UserInfoStorage.INSTANCE.setToken(resp.getToken());
    }

    /** Signs the teacher in through the app's API and stores the login as the teacher login screen does. */
    static void loginTeacher() throws Exception {
        TeacherLoginAPPResp resp = Api.INSTANCE.teacherLoginAPP(
                json("account", StubServer.TEACHER_PHONE, "pwd", StubServer.TEACHER_PASSWORD)).blockingFirst();
        assertTrue(resp.getOpMessage(), resp.getOpFlag());
        UserInfoStorage.INSTANCE.setNickname(resp.getTeacherInfo().getTeacherName());
        UserInfoStorage.INSTANCE.setParentid(resp.getTeacherInfo().getTeacherId());
        UserInfoStorage.INSTANCE.setPhonenumber(resp.getTeacherInfo().getPhone());
        UserInfoStorage.INSTANCE.setToken(resp.getToken());
        UserInfoStorage.INSTANCE.setType("1");
    }

    static void grantHomePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HOME_PERMISSIONS);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static BridgeWebView webViewIn(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view under root showing exactly this text. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view with text " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the app to start an activity of this type, passing over the other starts. */
    Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            idle(50);
            for (Intent i = nextStarted(from); i != null; i = nextStarted(from)) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void drainStarts(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) { }
    }

    static boolean startedHome(Intent i) {
        return i != null && Intent.ACTION_MAIN.equals(i.getAction()) && i.hasCategory(Intent.CATEGORY_HOME);
    }

    static boolean updateDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.dialogButton) != null;
    }

    /** The update dialog is showing; its button downloads the server's APK through DownloadManager. */
    static void assertUpdateDownloads(StubServer server) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.dialogVersion)).getText().toString());
        dialog.findViewById(R.id.dialogButton).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager dm = (DownloadManager) AppContext.INSTANCE.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(sdm.getRequestCount() - 1));
        assertEquals("http://127.0.0.1:" + server.port() + "/files/app-2.apk", request.getUri().toString());
    }

    private Map<Class<?>, BridgeWebView> tabWebViews(HomeActivity home) {
        Map<Class<?>, BridgeWebView> map = new HashMap<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) map.put(f.getClass(), webViewIn(f.getView()));
        }
        return map;
    }

    private static String lastJs(BridgeWebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    // ---- jobs ----

    @Test
    public void tabsLoadTheirPagesAndTheBottomBarReloadsTheChosenTab() throws Exception {
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        HomeActivity home = launch(HomeActivity.class);
        idle(100);
        Map<Class<?>, BridgeWebView> tabs = tabWebViews(home);
        assertEquals(5, tabs.size());
        assertEquals("https://h5.example/minipro/#/home", shadowOf(tabs.get(MainFragment.class)).getLastLoadedUrl());
        assertEquals("https://h5.example/minipro/#/pages/preventionTesting/home",
                shadowOf(tabs.get(BookingFragment.class)).getLastLoadedUrl());
        assertEquals("https://h5.example/minipro/#/schoolDining", shadowOf(tabs.get(HealthFragment.class)).getLastLoadedUrl());
        assertEquals("https://app.example/minipro/#/customerService",
                shadowOf(tabs.get(SupportFragment.class)).getLastLoadedUrl());
        assertEquals("https://app.example/yunchuminipro/#/mycenter", shadowOf(tabs.get(UserFragment.class)).getLastLoadedUrl());

        ViewPager2 pager = home.findViewById(R.id.viewpager);
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigationView);
        home.findViewById(R.id.menuUser).performClick();
        idle(100);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.id.menuUser, bar.getSelectedItemId());
        assertTrue(lastJs(tabs.get(UserFragment.class)).contains("\"reloadUserData\""));
        assertFalse(lastJs(tabs.get(MainFragment.class)).contains("reloadMainData"));

        home.findViewById(R.id.menuHealth).performClick();
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.menuHealth, bar.getSelectedItemId());
        assertTrue(lastJs(tabs.get(HealthFragment.class)).contains("\"reloadHealthData\""));
    }

    @Test
    public void aTabPagesFileInputGetsThePickedFileOrNullOnCancel() throws Exception {
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        HomeActivity home = launch(HomeActivity.class);
        idle(100);
        drainStarts(home);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        for (Map.Entry<Class<?>, BridgeWebView> tab : tabWebViews(home).entrySet()) {
            String name = tab.getKey().getSimpleName();
            WebChromeClient chrome = shadowOf(tab.getValue()).getWebChromeClient();
            Object[][] picked = new Object[1][];
            ValueCallback<Uri[]> callback = uris -> picked[0] = uris == null ? new Object[0] : uris;
            chrome.onShowFileChooser(tab.getValue(), callback, WebScreenTest.chooser("image/*"));
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(name, Intent.ACTION_GET_CONTENT, started.intent.getAction());
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals(name, Arrays.asList(photo), Arrays.asList(picked[0]));

            chrome.onShowFileChooser(tab.getValue(), callback, WebScreenTest.chooser("image/*"));
            started = shadowOf(home).getNextStartedActivityForResult();
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertEquals(name + ": cancel answers null", 0, picked[0].length);
        }
    }

    @Test
    public void thirdResumeReloadsEveryTabAndChecksForAnUpdate() throws Exception {
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            idle(1500);
            Map<Class<?>, BridgeWebView> tabs = tabWebViews(c.get());
            c.pause().stop().restart().resume();
            idle(500);
            assertEquals("", lastJs(tabs.get(SupportFragment.class)));
            assertNull(ShadowDialog.getLatestDialog());
            c.pause().stop().restart().resume();
            waitFor(HomeTest::updateDialogShown);
            idle(300);
            String[][] reloads = {{"Main", "reloadMainData"}, {"Booking", "reloadOrderData"},
                {"Health", "reloadHealthData"}, {"Support", "reloadSupportData"}, {"User", "reloadUserData"}};
            for (String[] r : reloads) {
                Class<?> type = Class.forName("com.draletro.yunchu.fragment." + r[0] + "Fragment");
                assertTrue(r[1], lastJs(tabs.get(type)).contains("\"" + r[1] + "\""));
            }
            assertUpdateDownloads(server);
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void homeStaysSilentWhenNoNewerVersion() throws Exception {
        server.setLatestVersion("1", "1.0", "当前版本");
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            idle(1500);
            c.pause().stop().restart().resume();
            c.pause().stop().restart().resume();
            Thread.sleep(500); // the update check's answer arrives, then the main looper runs it
            waitFor(() -> true);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(lastToast());
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void flagsChooseTheTabOrOpenTheOrderChangePage() throws Exception {
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        String[][] cases = {{"toUser", "4"}, {"toSchoolDining", "2"}, {"toHome", "0"}};
        for (String[] c : cases) {
            HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("flag", c[0]));
            idle(100);
            assertEquals(c[0], Integer.parseInt(c[1]), ((ViewPager2) home.findViewById(R.id.viewpager)).getCurrentItem());
        }
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, new Intent()
                .putExtra("flag", "toOrderChange").putExtra("weekstart", "2024-03-04").putExtra("weekend", "2024-03-08")).setup();
        try {
            Intent next = started(c.get(), WebCommonActivity.class);
            assertEquals("order_change?weekstart=2024-03-04&weekend=2024-03-08", next.getStringExtra("path"));
            c.pause().stop().restart().resume();
            idle(500);
            assertNull("back from the page, Home stays", nextStarted(c.get()));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesToTheLauncher() throws Exception {
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        HomeActivity home = launch(HomeActivity.class);
        idle(100);
        drainStarts(home);
        pressBack(home);
        assertEquals("再按一次退出程序", lastToast());
        assertNull(nextStarted(home));
        Thread.sleep(2100);
        pressBack(home);
        assertNull(nextStarted(home));
        pressBack(home);
        assertTrue(startedHome(nextStarted(home)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void grantedPermissionsLeadAParentWithoutStudentToTheGuide() throws Exception {
        loginParent(StubServer.PARENT2_PHONE, StubServer.PARENT2_PASSWORD);
        HomeActivity home = launch(HomeActivity.class);
        idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(HOME_PERMISSIONS.length, request.requestedPermissions.length);
        int[] granted = new int[request.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) {
            granted[i] = Arrays.asList(HOME_PERMISSIONS).contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        GuideStudentActivity guide = launch(GuideStudentActivity.class, started(home, GuideStudentActivity.class));

        guide.findViewById(R.id.btnAdd).performClick();
        Intent add = nextStarted(guide);
        assertEquals(WebCommonActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("student_add?parentid=" + StubServer.PARENT2_ID + "&fals=9", add.getStringExtra("path"));
        assertTrue(guide.isFinishing());

        guide = launch(GuideStudentActivity.class);
        guide.findViewById(R.id.btnLogout).performClick();
        Intent login = nextStarted(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
    }

    @Test
    public void unreadNoticesOpenStrongRemindersWhichMarkThemRead() throws Exception {
        String noticeId = server.addNotice(StubServer.STUDENT_ID, "明日停课通知");
        loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        grantHomePermissions();
        HomeActivity home = launch(HomeActivity.class);
        StrongReminderActivity reminder = launch(StrongReminderActivity.class, started(home, StrongReminderActivity.class));
        idle(100);
        assertTrue(visibleTexts(reminder.findViewById(R.id.recyclerview)).contains("明日停课通知"));
        reminder.findViewById(R.id.btnEnter).performClick();
        waitFor(reminder::isFinishing);
        assertTrue(server.isNoticeRead(noticeId));
    }

    @Test
    public void touristIsOfferedToBindARealUser() throws Exception {
        loginParent(StubServer.TOURIST_ACCOUNT, StubServer.TOURIST_PASSWORD);
        grantHomePermissions();
        HomeActivity home = launch(HomeActivity.class);
        idle(100);
        home.findViewById(R.id.menuBooking).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickText(dialog.getWindow().getDecorView(), "立即绑定");
        assertTrue((started(home, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
    }
}
