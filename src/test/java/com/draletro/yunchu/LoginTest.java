/*
 * Drives the login screen through its two pages (SMS code and password), the first-run version
 * dialog, the tourist button and the forgotten-password screen, then checks what each leaves in
 * stored user info and on the stub server. The static helpers find a page fragment, fill fields by
 * id and click buttons only after asserting they are enabled. requestCode and passwordLogin chain
 * those helpers into whole steps that end by waiting on a toast or a started activity. Each test
 * starts from a freshly launched activity and reads sent codes, reports and push ids from the
 * shared server.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import cn.jpush.android.api.JPushInterface;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.ResetPasswordActivity;
import com.draletro.yunchu.activity.SetPasswordActivity;
import com.draletro.yunchu.localstorage.Setting;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.AppUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

public class LoginTest extends AppTest {

    /** Taps the title of a login screen's page (0 SMS code, 1 password) and returns the page. */
    static View page(FragmentActivity screen, int index) {
        // The navigator's title container holds one clickable title per page, so the child index
        // selects the page; idling the main looper lets the switch finish and the fragment attach
        // before it is looked up.
        MagicIndicator indicator = screen.findViewById(R.id.magicIndicator);
        ((CommonNavigator) indicator.getNavigator()).getTitleContainer().getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the fragment tagged "f" plus the index has no view, so a page that
        // never came up fails here instead of yielding null.
        return screen.getSupportFragmentManager().findFragmentByTag("f" + index).requireView();
    }

    static View root(Activity screen) {
        // The decor view is the window's top view, so findViewById on it reaches every laid-out
        // view; screens without pages use this as their root.
        return screen.getWindow().getDecorView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        View button = root.findViewById(id);
        // Checking enabled first means a test cannot pass by clicking a button the user could not
        // press.
        assertTrue(button.isEnabled());
        button.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String otherThan(String code) {
        // Gives a six-digit code sure to differ from the given one: "111111" yields "222222",
        // anything else yields "111111".
        return "111111".equals(code) ? "222222" : "111111";
    }

    /** Asks for an SMS code on a code page and returns the code the server sent. */
    static String requestCode(AppTest test, FragmentActivity screen, View page, String phone) {
        type(page, R.id.etPhoneNumber, phone);
        click(page, R.id.tvGetVerificationCode);
        String sent = screen.getString(R.string.toast_send_verification_code_success_login_phone_fragment);
        // The code is read only after the success toast shows, so the request has reached the
        // server; lastCode is looked up by phone number.
        test.waitFor(() -> sent.equals(test.lastToast()));
        return test.server.lastCode(phone);
    }

    /** Logs in on a login screen's password page. */
    static void passwordLogin(AppTest test, FragmentActivity screen, String phone, String password, Class<?> next) {
        // Switches to page 1 first, so callers may pass a screen still showing the SMS page.
        View page = page(screen, 1);
        type(page, R.id.etPhoneNumber, phone);
        type(page, R.id.etPassword, password);
        click(page, R.id.btnLogin);
        // next is the activity class expected to be started from screen.
        test.waitForStart(screen, next);
    }

    @Test
    public void firstRunDialogConfirmStoresAndReportsTheVersionCancelCloses() {
        // The installed code is read first so the stored value can be compared with it later;
        // setting the stored old version to 0 makes the launch behave as a first run, which is
        // when the dialog shows.
        long installed = AppUtils.INSTANCE.getAppVersionCode(AppContext.INSTANCE);
        Setting.INSTANCE.setOldVersionCode(0);
        LoginActivity login = launch(LoginActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(installed, Setting.INSTANCE.getOldVersionCode());
        // The report reaches the server asynchronously, so the test waits for at least one and
        // reads newAPKCode from the first as a string.
        waitFor(() -> !server.updateReports().isEmpty());
        assertEquals(String.valueOf(installed), server.updateReports().get(0).get("newAPKCode"));
        assertFalse(login.isFinishing());

        // Reset again so the second launch shows the dialog too; declining must finish the
        // activity and leave the stored version at 0.
        Setting.INSTANCE.setOldVersionCode(0);
        LoginActivity refused = launch(LoginActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted work, so finishing has taken effect before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertEquals(0, Setting.INSTANCE.getOldVersionCode());
    }

    @Test
    public void passwordLoginGoesHomeWrongPasswordStays() {
        LoginActivity login = launch(LoginActivity.class);
        View page = page(login, 1);
        type(page, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        type(page, R.id.etPassword, "wrong-password");
        click(page, R.id.btnLogin);
        // A wrong password must show the error toast, start nothing and leave the user logged out.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertNull(nextStarted(login));
        assertFalse(UserInfoStorage.INSTANCE.isLogin());

        // Only the password is retyped; the phone field keeps its value from the failed attempt.
        type(page, R.id.etPassword, StubServer.PARENT_PASSWORD);
        click(page, R.id.btnLogin);
        waitForStart(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(StubServer.PARENT_ID, UserInfoStorage.INSTANCE.getParentid());
        // The push registration id held locally must reach the server under the parent's id; it is
        // waited for because it arrives asynchronously.
        String pushId = JPushInterface.getRegistrationID(AppContext.INSTANCE);
        waitFor(() -> pushId.equals(server.pushIdOf(StubServer.PARENT_ID)));
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndLogsInAKnownNumber() {
        LoginActivity login = launch(LoginActivity.class);
        View page = page(login, 0);
        String code = requestCode(this, login, page, StubServer.PARENT_PHONE);
        // Once a code has been sent, the get-code button stays disabled even when a different
        // number is typed.
        type(page, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        assertFalse(page.findViewById(R.id.tvGetVerificationCode).isEnabled());
        type(page, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        // otherThan guarantees a wrong code; the toast is checked at once with no wait, so the
        // mismatch is caught without a server round trip.
        type(page, R.id.etVerificationCode, otherThan(code));
        click(page, R.id.btnLogin);
        assertEquals(login.getString(R.string.toast_input_check_verification_code_login_phone_fragment), lastToast());
        assertNull(nextStarted(login));

        type(page, R.id.etVerificationCode, code);
        click(page, R.id.btnLogin);
        waitForStart(login, HomeActivity.class);
        assertEquals(StubServer.PARENT_ID, UserInfoStorage.INSTANCE.getParentid());
    }

    @Test
    public void smsLoginOfANewNumberSignsUpWithAPassword() {
        // A number the stub server has no account for, so a correct code leads to the set-password
        // screen rather than home.
        String phone = "13700000007";
        LoginActivity login = launch(LoginActivity.class);
        View page = page(login, 0);
        type(page, R.id.etVerificationCode, requestCode(this, login, page, phone));
        click(page, R.id.btnLogin);
        // The next activity is only recorded, not run, so the test launches it itself from the
        // same intent, extras included.
        Intent next = nextStarted(login);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

        SetPasswordActivity set = launch(SetPasswordActivity.class, next);
        String refused = set.getString(R.string.btn_login_check_toast_password_activity);
        // Two refused pairs: a matching five-character password and two differing ones; toasts are
        // reset each time so the check sees only the toast from that click.
        String[][] bad = {{"12345", "12345"}, {"secret1", "secret2"}};
        for (String[] pair : bad) {
            ShadowToast.reset();
            type(root(set), R.id.etPassword, pair[0]);
            type(root(set), R.id.etRepeatPassword, pair[1]);
            click(root(set), R.id.btnLogin);
            assertEquals(refused, lastToast());
        }
        // etPassword still holds "secret1" from the last bad pair, so matching the repeat field is
        // enough.
        type(root(set), R.id.etRepeatPassword, "secret1");
        click(root(set), R.id.btnLogin);
        waitForStart(set, HomeActivity.class);
        assertEquals(phone, UserInfoStorage.INSTANCE.getPhonenumber());
        assertTrue(UserInfoStorage.INSTANCE.isLogin());
    }

    @Test
    public void touristLoginGoesHome() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.btnTouristLogin).performClick();
        waitForStart(login, HomeActivity.class);
        // The tourist button logs in as the server's tourist parent id.
        assertEquals(StubServer.TOURIST_ID, UserInfoStorage.INSTANCE.getParentid());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        // The forgotten-password link sits on the password page.
        click(page(login, 1), R.id.tvForgetPassword);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, nextStarted(login));
        View form = root(reset);
        type(form, R.id.etPhoneNumber, "13700000008");
        click(form, R.id.btnGetVerificationCode);
        // An unregistered number is refused and the get-code button stays enabled so the user can
        // retry.
        waitFor(() -> "该手机号尚未注册".equals(lastToast()));
        assertTrue(form.findViewById(R.id.btnGetVerificationCode).isEnabled());

        type(form, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        click(form, R.id.btnGetVerificationCode);
        // On success the tip text names the number and the button turns disabled.
        waitFor(() -> text(form, R.id.tvTip).contains(StubServer.PARENT2_PHONE));
        assertFalse(form.findViewById(R.id.btnGetVerificationCode).isEnabled());
        type(form, R.id.etVerificationCode, server.lastCode(StubServer.PARENT2_PHONE));
        type(form, R.id.etNewPassword, "newpass9");
        // The code is right for the second parent but the phone is switched, so the pair no longer
        // matches and the reset is refused on the spot, with no wait.
        type(form, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        click(form, R.id.btnEnter);
        assertEquals("手机号或验证码输入错误，请重新输入", lastToast());
        assertNull(nextStarted(reset));
        type(form, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        click(form, R.id.btnEnter);
        waitForStart(reset, LoginActivity.class);
        assertEquals("密码修改成功", lastToast());

        // The reset ends by starting the login screen; logging in there with the new password
        // shows the server stored it.
        LoginActivity again = launch(LoginActivity.class, nextStarted(reset));
        passwordLogin(this, again, StubServer.PARENT2_PHONE, "newpass9", HomeActivity.class);
        assertEquals(StubServer.PARENT2_ID, UserInfoStorage.INSTANCE.getParentid());
    }
}
