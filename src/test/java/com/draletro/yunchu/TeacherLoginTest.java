/*
 * Tests the teacher login screen: switching to and from parent login, the first-run dialog that
 * reports the version, and password and SMS login into the teacher main screen. It reuses
 * LoginTest's helpers to type, click and request codes on the pager's pages, with page 0 holding
 * the SMS form and page 1 the password form. A successful login must leave the teacher's id and
 * type "1" in UserInfoStorage.
 */
package com.draletro.yunchu;

import static com.draletro.yunchu.LoginTest.click;
import static com.draletro.yunchu.LoginTest.page;
import static com.draletro.yunchu.LoginTest.passwordLogin;
import static com.draletro.yunchu.LoginTest.requestCode;
import static com.draletro.yunchu.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import cn.jpush.android.api.JPushInterface;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.TeacherLoginActivity;
import com.draletro.yunchu.activity.TeacherMainActivity;
import com.draletro.yunchu.localstorage.Setting;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

public class TeacherLoginTest extends AppTest {

    @Test
    public void switchesBetweenParentAndTeacherLogin() {
        LoginActivity parent = launch(LoginActivity.class);
        // Each screen's switch button starts the other login screen and finishes itself, checked
        // in both directions.
        parent.findViewById(R.id.btnSwitch).performClick();
        TeacherLoginActivity teacher = launch(TeacherLoginActivity.class, nextStarted(parent));
        assertTrue(parent.isFinishing());
        teacher.findViewById(R.id.btnSwitch).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(teacher).getComponent().getClassName());
        assertTrue(teacher.isFinishing());
    }

    @Test
    public void firstRunDialogOnTheTeacherScreenReportsTheVersion() {
        // A stored old version code of 0 makes this launch a first run, so the dialog appears;
        // confirming it must report to the server and store a code above zero.
        Setting.INSTANCE.setOldVersionCode(0);
        launch(TeacherLoginActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.updateReports().isEmpty());
        assertTrue(Setting.INSTANCE.getOldVersionCode() > 0);
    }

    @Test
    public void passwordLoginOpensTeacherMainWrongPasswordStays() {
        TeacherLoginActivity login = launch(TeacherLoginActivity.class);
        View page = page(login, 1);
        type(page, R.id.etPhoneNumber, StubServer.TEACHER_PHONE);
        type(page, R.id.etPassword, "wrong-password");
        click(page, R.id.btnLogin);
        // A wrong password shows the server's error toast and starts nothing, so the screen stays
        // open for the retry below.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertNull(nextStarted(login));

        passwordLogin(this, login, StubServer.TEACHER_PHONE, StubServer.TEACHER_PASSWORD, TeacherMainActivity.class);
        assertEquals(StubServer.TEACHER_ID, UserInfoStorage.INSTANCE.getParentid());
        assertEquals("1", UserInfoStorage.INSTANCE.getType());
        // The push registration id is read through AppContext, and the test waits until the server
        // has recorded that same id for the teacher.
        String pushId = JPushInterface.getRegistrationID(AppContext.INSTANCE);
        waitFor(() -> pushId.equals(server.pushIdOf(StubServer.TEACHER_ID)));
    }

    @Test
    public void smsLoginOpensTeacherMain() {
        TeacherLoginActivity login = launch(TeacherLoginActivity.class);
        View page = page(login, 0);
        // requestCode asks the server for a code for the teacher's phone and returns it, so it can
        // be typed before the number is changed.
        type(page, R.id.etVerificationCode, requestCode(this, login, page, StubServer.TEACHER_PHONE));
        // After a code request, switching to another number leaves the get-code link disabled; the
        // teacher's number is then restored before logging in.
        type(page, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        assertFalse(page.findViewById(R.id.tvGetVerificationCode).isEnabled());
        type(page, R.id.etPhoneNumber, StubServer.TEACHER_PHONE);
        click(page, R.id.btnLogin);
        waitForStart(login, TeacherMainActivity.class);
        assertEquals(StubServer.TEACHER_ID, UserInfoStorage.INSTANCE.getParentid());
        assertEquals("1", UserInfoStorage.INSTANCE.getType());

        // "f0" is the tag ViewPager2's fragment adapter gives page 0. Detaching it, idling two
        // seconds and attaching it again rebuilds its view, and the rebuilt get-code link must be
        // enabled again.
        FragmentManager fragments = login.getSupportFragmentManager();
        Fragment codePage = fragments.findFragmentByTag("f0");
        fragments.beginTransaction().detach(codePage).commitNow();
        HomeTest.idle(2000);
        fragments.beginTransaction().attach(codePage).commitNow();
        assertTrue(codePage.requireView().findViewById(R.id.tvGetVerificationCode).isEnabled());
    }
}
