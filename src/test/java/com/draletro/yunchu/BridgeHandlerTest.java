/*
 * Each test sets up stored state, opens a WebCommonActivity on the home path and sends one call
 * with the inherited send helper. It then checks what the handler did: its reply read with answer,
 * the next started intent, a dialog, or the stored login data. AppTest's setup starts every test
 * logged out, which the isLogin and logout cases rely on. The last case uses the booking page's
 * own web view inside HomeActivity instead.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.draletro.yunchu.activity.AdActivity;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.PayActivity;
import com.draletro.yunchu.activity.SettingActivity;
import com.draletro.yunchu.activity.TeacherLoginActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.activity.WebStudyActivity;
import com.draletro.yunchu.activity.WebTeacherActivity;
import com.draletro.yunchu.fragment.BookingFragment;
import com.draletro.yunchu.localstorage.CurrentStudentInfoStorage;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.io.File;
import java.io.IOException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Every handler the bridge web views register, called the way a page calls it. */
public class BridgeHandlerTest extends WebPageTest {
    /**
     * Set by page() and reused by later sends in the same test.
     */
    private Activity page;
    private BridgeWebView web;

    /**
     * Opens the common web screen on the home path and keeps both the activity and its bridge
     * view.
     */
    private BridgeWebView page() {
        page = launch(WebCommonActivity.class, new Intent().putExtra("path", "home"));
        return web = webViewOf(page);
    }

    /**
     * Writes the login straight into storage with no server round trip; the student JSON goes
     * under the key student, which assertLoggedOut expects to be emptied.
     */
    private static void logInAsParent() {
        UserInfoStorage.INSTANCE.setParentid(StubServer.PARENT_ID);
        UserInfoStorage.INSTANCE.setNickname("家长");
        UserInfoStorage.INSTANCE.setPhonenumber(StubServer.PARENT_PHONE);
        UserInfoStorage.INSTANCE.setType("0");
        UserInfoStorage.INSTANCE.setToken("t-1");
        CurrentStudentInfoStorage.INSTANCE.setStudentid(StubServer.STUDENT_ID);
        SPUtils.INSTANCE.saveCustomJsonString("{\"key\":\"student\",\"data\":{\"schoolcode\":\"S1\"}}");
    }

    /**
     * Consumes the next started intent and checks its class; if nothing was started, this throws
     * NullPointerException.
     */
    private Intent started(Class<?> type) {
        Intent i = nextStarted(page);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * A logged-out app has no login flag and an empty token, and the student JSON reads back as
     * {}.
     */
    private void assertLoggedOut() {
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
        assertEquals("", UserInfoStorage.INSTANCE.getToken());
        assertEquals("{}", SPUtils.INSTANCE.loadCustomJsonString("student"));
    }

    @Test
    public void startSettingActivityOpensSettings() throws Exception {
        // Handlers that take no payload are sent an empty string.
        send(page(), "startSettingActivity", "");
        started(SettingActivity.class);
    }

    @Test
    public void callPhoneOpensTheDialer() throws Exception {
        send(page(), "callPhone", "4008001234");
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
    }

    @Test
    public void getUserInfoAnswersTheStoredParent() throws Exception {
        logInAsParent();
        send(page(), "getUserInfo", "");
        // The answer is a JSON string of the stored user.
        JSONObject user = new JSONObject(answer(web));
        assertEquals(StubServer.PARENT_ID, user.getString("parentid"));
        assertEquals(StubServer.PARENT_PHONE, user.getString("phonenumber"));
    }

    @Test
    public void getTeacherInfoJsonStrAnswersTheStoredTeacher() throws Exception {
        // A teacher is stored in the same parentid field; the answer renames it teacherid and the
        // phone number phone.
        UserInfoStorage.INSTANCE.setParentid(StubServer.TEACHER_ID);
        UserInfoStorage.INSTANCE.setPhonenumber(StubServer.TEACHER_PHONE);
        UserInfoStorage.INSTANCE.setType("1");
        send(page(), "getTeacherInfoJsonStr", "");
        JSONObject teacher = new JSONObject(answer(web));
        assertEquals(StubServer.TEACHER_ID, teacher.getString("teacherid"));
        assertEquals(StubServer.TEACHER_PHONE, teacher.getString("phone"));
        assertEquals("1", teacher.getString("type"));
    }

    @Test
    public void isLoginAnswersOneOnlyWhenLoggedIn() throws Exception {
        send(page(), "isLogin", "");
        // Answers are the strings 0 and 1, not booleans.
        assertEquals("0", answer(web));
        logInAsParent();
        send(web, "isLogin", "");
        assertEquals("1", answer(web));
    }

    @Test
    public void startLoginActivityLogsOutIntoAFreshLoginTask() throws Exception {
        logInAsParent();
        send(page(), "startLoginActivity", "");
        assertLoggedOut();
        // The current student id is cleared too, and only the two task flags are compared, so
        // other flags may vary.
        assertEquals("", CurrentStudentInfoStorage.INSTANCE.getStudentid());
        int flags = started(LoginActivity.class).getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                flags & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void logoutLogsOutAndOpensLogin() throws Exception {
        logInAsParent();
        send(page(), "logout", "");
        assertLoggedOut();
        assertEquals("", CurrentStudentInfoStorage.INSTANCE.getStudentid());
        // logout sets CLEAR_TOP, unlike startLoginActivity's fresh task.
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void teacherLogoutAsksFirstAndOnlyConfirmLogsOut() throws Exception {
        logInAsParent();
        send(page(), "teacherLogout", "");
        // Cancel leaves the login in place and starts nothing.
        tap(dialogRoot(), "取消");
        assertTrue(UserInfoStorage.INSTANCE.isLogin());
        assertNull(nextStarted(page));

        // Each call shows the dialog again.
        send(web, "teacherLogout", "");
        assertTrue(visibleTexts(dialogRoot()).contains("确定要退出登录吗"));
        tap(dialogRoot(), "确定");
        assertLoggedOut();
        assertTrue((started(TeacherLoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void customJsonIsSavedUnderItsKeyAndLoadedBack() throws Exception {
        // The key field picks the storage key and only data is stored; an unknown key answers {}.
        send(page(), "saveCustomJsonString", "{\"key\":\"cart\",\"data\":{\"items\":[1,2]}}");
        send(web, "loadCustomJsonString", "cart");
        assertEquals(2, new JSONObject(answer(web)).getJSONArray("items").length());
        send(web, "loadCustomJsonString", "other");
        assertEquals("{}", answer(web));
    }

    @Test
    public void tokenIsSavedAndLoadedBack() throws Exception {
        send(page(), "saveToken", "tok-9");
        // saveToken answers an empty string.
        assertEquals("", answer(web));
        assertEquals("tok-9", UserInfoStorage.INSTANCE.getToken());
        send(web, "loadToken", "");
        assertEquals("tok-9", answer(web));
    }

    @Test
    public void openPageHandlersStartTheirScreensWithThePath() throws Exception {
        page();
        // Each open handler reads the path field of its JSON and passes it on as the path extra;
        // started() takes each intent in turn.
        send(web, "startCommonActivity", "{\"path\":\"notice?id=3\"}");
        assertEquals("notice?id=3", started(WebCommonActivity.class).getStringExtra("path"));
        send(web, "studyActivity", "{\"path\":\"room\"}");
        assertEquals("room", started(WebStudyActivity.class).getStringExtra("path"));
        send(web, "teacherActivity", "{\"path\":\"class\"}");
        assertEquals("class", started(WebTeacherActivity.class).getStringExtra("path"));
        send(web, "startAdActivity", "{\"path\":\"https://ads.example/a.html\"}");
        assertEquals("https://ads.example/a.html", started(AdActivity.class).getStringExtra("path"));
    }

    /**
     * back has the device's input tool inject the back key; the host has no such tool, so the
     * attempt to run it is what can be seen here.
     */
    @Test
    public void backRunsTheInputToolForTheBackKey() throws Exception {
        try {
            send(page(), "back", "");
            // AssertionError is an Error, not an Exception, so if send returns normally it escapes
            // the catch and fails the test.
            throw new AssertionError("input ran");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), e instanceof IOException && e.getMessage().startsWith("Cannot run program \"input\""));
        }
    }

    @Test
    public void backToHandlersReturnToHomeOnTheirTab() throws Exception {
        page();
        // Pairs of a handler name and the flag extra it sends to HomeActivity.
        for (String[] flag : new String[][] {{"backToUser", "toUser"}, {"backToHome", "toHome"},
                {"backToSchoolDining", "toSchoolDining"}}) {
            send(web, flag[0], "");
            Intent home = started(HomeActivity.class);
            assertEquals(flag[1], home.getStringExtra("flag"));
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void showDialogAnswersWhenItsButtonIsPressed() throws Exception {
        // The message carries HTML tags but shows as plain text, so it is parsed as HTML rather
        // than shown raw.
        send(page(), "showDialog", "{\"title\":\"缴费提醒\",\"message\":\"<b>本周</b>餐费未缴\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialogRoot()).contains("缴费提醒"));
        assertTrue(visibleTexts(dialogRoot()).contains("本周餐费未缴"));
        // No answer comes until the button is pressed; pressing it answers an empty string and
        // closes the dialog.
        assertNull(answer(web));
        dialog.findViewById(R.id.dialogButton).performClick();
        assertEquals("", answer(web));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startMobilePayOpensPayWithTheOrder() throws Exception {
        // out_trade_no and total_fee arrive as outTradeNo and totalFee; the other fields keep
        // their names.
        send(page(), "startMobilePay", "{\"out_trade_no\":\"" + StubServer.ORDER_NO + "\",\"total_fee\":\""
                + StubServer.ORDER_FEE + "\",\"attach\":\"meal\",\"attachtype\":\"1\",\"weekstart\":\"2024-03-04\","
                + "\"weekend\":\"2024-03-08\"}");
        Intent pay = started(PayActivity.class);
        assertEquals(StubServer.ORDER_NO, pay.getStringExtra("outTradeNo"));
        assertEquals(StubServer.ORDER_FEE, pay.getStringExtra("totalFee"));
        assertEquals("meal", pay.getStringExtra("attach"));
        assertEquals("1", pay.getStringExtra("attachtype"));
        assertEquals("2024-03-04", pay.getStringExtra("weekstart"));
        assertEquals("2024-03-08", pay.getStringExtra("weekend"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndAnswersSuccess() throws Exception {
        // A file in a subdirectory of the cache shows that nested content is removed too.
        File cached = new File(AppContext.INSTANCE.getCacheDir(), "web/page.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        send(page(), "clearCache", "");
        assertFalse(cached.exists());
        assertEquals("success", answer(web));
    }

    @Test
    public void bookingPageAnswersCallAndroid() throws Exception {
        logInAsParent();
        FragmentActivity home = launch(HomeActivity.class);
        // Runs pending main-looper work so HomeActivity's fragments are attached before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment booking = null;
        // The last BookingFragment found is used; with none, booking stays null and the lookup
        // below throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookingFragment) booking = f;
        }
        // find searches the fragment's view tree for its BridgeWebView.
        BridgeWebView bookingWeb = find(booking.getView(), BridgeWebView.class);
        send(bookingWeb, "callAndroid", "hello");
        assertEquals("js调用Android成功", answer(bookingWeb));
    }
}
