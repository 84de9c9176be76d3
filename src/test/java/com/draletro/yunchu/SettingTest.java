/*
 * Drives the settings list after logging in a parent through HomeTest's helper: clearing the
 * cache, checking for updates, opening linked pages, logging out and changing the login password.
 * Items are clicked by their visible text inside the group list, and outcomes are read from
 * toasts, the next started intent and the stored login state.
 */
package com.draletro.yunchu;

import static com.draletro.yunchu.HomeTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.ResetLoginPasswordActivity;
import com.draletro.yunchu.activity.SettingActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

public class SettingTest extends AppTest {

    private SettingActivity settings() throws Exception {
        HomeTest.loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        return launch(SettingActivity.class);
    }

    private void click(SettingActivity s, String item) {
        clickText(s.findViewById(R.id.groupListView), item);
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        SettingActivity s = settings();
        // A file in a subdirectory shows that clearing removes nested content, not just top-level
        // files.
        File cached = new File(s.getCacheDir(), "web/page.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        click(s, "清除缓存");
        assertEquals("清除成功", lastToast());
        assertFalse(cached.exists());
    }

    @Test
    public void checkUpdateOffersANewerVersionOrSaysItIsCurrent() throws Exception {
        SettingActivity s = settings();
        click(s, "检查更新");
        waitFor(HomeTest::updateDialogShown);
        HomeTest.assertUpdateDownloads(server);

        // With the server's latest version set to code 1 the app reports itself current; after the
        // version is cleared the same toast shows and no update dialog appears.
        server.setLatestVersion("1", "1.0", "当前版本");
        click(s, "检查更新");
        waitFor(() -> "已是最新版本".equals(lastToast()));

        // Both resets make sure the final checks see only the dialog and toast from the third
        // click.
        ShadowDialog.reset();
        server.clearLatestVersion();
        org.robolectric.shadows.ShadowToast.reset();
        click(s, "检查更新");
        waitFor(() -> "已是最新版本".equals(lastToast()));
        assertFalse(HomeTest.updateDialogShown());
    }

    @Test
    public void itemsOpenTheirPages() throws Exception {
        SettingActivity s = settings();
        click(s, "支付密码");
        Intent pay = nextStarted(s);
        assertEquals(WebCommonActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("password_change", pay.getStringExtra("path"));
        click(s, "用户协议和隐私政策");
        assertEquals("agreement", nextStarted(s).getStringExtra("path"));
        click(s, "修改密码");
        assertEquals(ResetLoginPasswordActivity.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        SettingActivity s = settings();
        click(s, "退出登录");
        // Cancel keeps the session and starts nothing; confirm clears login and starts the login
        // screen with CLEAR_TASK, which drops the activities behind it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(UserInfoStorage.INSTANCE.isLogin());
        assertEquals(null, nextStarted(s));

        click(s, "退出登录");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
        Intent login = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static void type(ResetLoginPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changeLoginPasswordRefusesUnknownNumberAndWrongCodeThenLogsOut() throws Exception {
        HomeTest.loginParent(StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD);
        ResetLoginPasswordActivity r = launch(ResetLoginPasswordActivity.class);
        // An unregistered number is refused before any code is sent.
        type(r, R.id.etPhoneNumber, "13812345678");
        r.findViewById(R.id.btnGetVerificationCode).performClick();
        waitFor(() -> "该手机号尚未注册".equals(lastToast()));

        type(r, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        r.findViewById(R.id.btnGetVerificationCode).performClick();
        // Waiting until a code exists and the refusal toast is gone ensures the request for the
        // registered number went through.
        waitFor(() -> server.lastCode(StubServer.PARENT_PHONE) != null && !"该手机号尚未注册".equals(lastToast()));
        String code = server.lastCode(StubServer.PARENT_PHONE);
        type(r, R.id.etNewPassword, "newpass789");
        // Picks a code sure to differ from the one sent.
        type(r, R.id.etVerificationCode, code.equals("000000") ? "111111" : "000000");
        r.findViewById(R.id.btnEnter).performClick();
        assertEquals("手机号或验证码输入错误，请重新输入", lastToast());
        assertTrue(UserInfoStorage.INSTANCE.isLogin());
        // The right code with another registered number is refused too, since the code is tied to
        // the number it was sent to.
        type(r, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        type(r, R.id.etVerificationCode, code);
        // The expected toast has the same text as the last one, so toasts are reset so the check
        // needs a new toast.
        ShadowToast.reset();
        r.findViewById(R.id.btnEnter).performClick();
        assertEquals("手机号或验证码输入错误，请重新输入", lastToast());
        assertTrue(UserInfoStorage.INSTANCE.isLogin());

        type(r, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        r.findViewById(R.id.btnEnter).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));
        // Success logs the user out and leads to login; logging in with the new password at the
        // end shows the server changed it.
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
        Intent login = nextStarted(r);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        HomeTest.loginParent(StubServer.PARENT_PHONE, "newpass789");
    }
}
