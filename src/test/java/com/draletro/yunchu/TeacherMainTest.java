/*
 * Tests the teacher main screen and the web screen's checkUpdate handler. pageCalls plays the
 * page's side of the bridge by sending a handler message straight to the JavaScript interface. The
 * tests cover the teacher portal URL with the update offer, the up-to-date toast, back-twice exit
 * and logout after confirmation. Most tests log a teacher in through HomeTest before launching.
 */
package com.draletro.yunchu;

import static com.draletro.yunchu.HomeTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.draletro.yunchu.activity.TeacherLoginActivity;
import com.draletro.yunchu.activity.TeacherMainActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeacherMainTest extends AppTest {

    /** The page sends a bridge message to the app, as its JavaScript does. */
    static void pageCalls(Activity activity, String handlerName) {
        // The message uses the bridge's JSON form with empty data and callback id "cb_1"; the
        // short idle lets the main thread run the handler before the caller inspects dialogs.
        BridgeWebView webView = HomeTest.webViewIn(activity.findViewById(R.id.llWebView));
        ((BridgeWebView.JavascriptBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME))
                .send("{\"handlerName\":\"" + handlerName + "\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        HomeTest.idle(10);
    }

    @Test
    public void teacherPageLoadsAndANewerVersionIsOffered() throws Exception {
        HomeTest.loginTeacher();
        TeacherMainActivity main = launch(TeacherMainActivity.class);
        BridgeWebView webView = HomeTest.webViewIn(main.findViewById(R.id.llWebView));
        assertEquals("https://school-portal.example/teacherroomui/#/", shadowOf(webView).getLastLoadedUrl());
        waitFor(HomeTest::updateDialogShown);
        HomeTest.assertUpdateDownloads(server);
    }

    @Test
    public void sameVersionIsReportedCurrent() throws Exception {
        // With the server's latest version set to the app's own, the check ends in the up-to-date
        // toast and no dialog.
        server.setLatestVersion("1", "1.0", "当前版本");
        HomeTest.loginTeacher();
        launch(TeacherMainActivity.class);
        waitFor(() -> "已是最新版本".equals(lastToast()));
        assertFalse(HomeTest.updateDialogShown());
    }

    @Test
    public void backTwiceGoesToTheLauncher() throws Exception {
        HomeTest.loginTeacher();
        TeacherMainActivity main = launch(TeacherMainActivity.class);
        // The first back press only shows the toast and starts nothing; the second starts the home
        // launcher.
        HomeTest.pressBack(main);
        assertEquals("再按一次退出程序", lastToast());
        assertNull(nextStarted(main));
        HomeTest.pressBack(main);
        assertTrue(HomeTest.startedHome(nextStarted(main)));
    }

    @Test
    public void pageLogsTheTeacherOutAfterConfirmation() throws Exception {
        // With no latest version on the server, the check still ends in a toast. Waiting for that
        // toast makes getLatestDialog below return the logout dialog, not one from the check.
        server.clearLatestVersion();
        HomeTest.loginTeacher();
        TeacherMainActivity main = launch(TeacherMainActivity.class);
        waitFor(() -> lastToast() != null);
        pageCalls(main, "teacherLogout");
        // Cancelling the confirmation must leave the user logged in; only "确定" logs out.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(UserInfoStorage.INSTANCE.isLogin());

        pageCalls(main, "teacherLogout");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
        Intent login = nextStarted(main);
        assertEquals(TeacherLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so screens from the logged-in
        // session are removed.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void webPageCheckUpdateHandlerOffersANewerVersion() throws Exception {
        // The about page needs no login, and the same screen is checked twice: first a newer
        // version is offered, then, after the server's version is set to the app's own, only the
        // toast appears.
        WebCommonActivity web = launch(WebCommonActivity.class, new Intent().putExtra("path", "about"));
        pageCalls(web, "checkUpdate");
        waitFor(HomeTest::updateDialogShown);
        HomeTest.assertUpdateDownloads(server);

        server.setLatestVersion("1", "1.0", "当前版本");
        pageCalls(web, "checkUpdate");
        waitFor(() -> "已是最新版本".equals(lastToast()));
    }
}
