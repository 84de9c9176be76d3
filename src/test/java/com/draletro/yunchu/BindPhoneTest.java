/*
 * Tests binding a phone after a WeChat sign-in, for a parent and for a teacher, against the stub
 * server. Each case first checks the validation toasts. It then checks that the code is accepted
 * only with the phone it was sent to, and finally where a successful bind leads and what is
 * stored. The teacher case also signs in again to show the binding lasts.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import cn.jpush.android.api.JPushInterface;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.TeacherLoginActivity;
import com.draletro.yunchu.activity.TeacherMainActivity;
import com.draletro.yunchu.activity.TeacherWeChatBindPhoneActivity;
import com.draletro.yunchu.activity.WeChatBindPhoneActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

public class BindPhoneTest extends AppTest {

    /**
     * Sets the text directly, without key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void parentBindsAPhoneWithTheSentCode() {
        WeChatBindPhoneActivity bind = launch(WeChatBindPhoneActivity.class, new Intent()
                .putExtra("openid", StubServer.WX_NEW_OPENID).putExtra("unionid", StubServer.WX_NEW_UNIONID)
                .putExtra("name", "微信新用户"));
        // With nothing typed yet, the empty-phone check comes first.
        bind.findViewById(R.id.tvGetVerificationCode).performClick();
        assertEquals("手机号不能为空，请重新输入", lastToast());
        type(bind, R.id.etPhoneNumber, "2380000000");
        bind.findViewById(R.id.tvGetVerificationCode).performClick();
        assertEquals("手机号输入错误，请重新输入", lastToast());
        // The bind button applies the same phone check before any code check.
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        assertEquals("手机号输入错误，请重新输入", lastToast());

        type(bind, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        bind.findViewById(R.id.tvGetVerificationCode).performClick();
        // Waits until the server has recorded a code for this phone and the presenter holds one.
        waitFor(() -> server.lastCode(StubServer.PARENT2_PHONE) != null && !bind.getPresenter().getVerificationCode().isEmpty());
        String code = server.lastCode(StubServer.PARENT2_PHONE);
        // Picks a wrong code: 654321 if the real one is 123456, otherwise 123456.
        type(bind, R.id.etVerificationCode, code.equals("123456") ? "654321" : "123456");
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        assertEquals("短信验证码错误，请重新输入", lastToast());
        // The real code paired with a different phone is also rejected.
        type(bind, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        type(bind, R.id.etVerificationCode, code);
        // The expected text matches the previous toast, so toasts are cleared to show that this
        // press made a new one.
        ShadowToast.reset();
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        assertEquals("短信验证码错误，请重新输入", lastToast());

        type(bind, R.id.etPhoneNumber, StubServer.PARENT2_PHONE);
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        waitForStart(bind, HomeActivity.class);
        assertEquals(StubServer.PARENT2_ID, UserInfoStorage.INSTANCE.getParentid());
    }

    @Test
    public void teacherBindsOnceThenWeChatLogsIn() {
        TeacherLoginActivity login = launch(TeacherLoginActivity.class);
        WeChatLoginTest.signInWithWeChat(this, StubServer.WX_NEW_OPENID, StubServer.WX_NEW_UNIONID, "微信老师");
        waitForStart(login, TeacherWeChatBindPhoneActivity.class);
        TeacherWeChatBindPhoneActivity bind = launch(TeacherWeChatBindPhoneActivity.class, nextStarted(login));
        type(bind, R.id.etPhoneNumber, StubServer.TEACHER_PHONE);
        bind.findViewById(R.id.tvGetVerificationCode).performClick();
        waitFor(() -> !bind.getPresenter().getVerificationCode().isEmpty());
        type(bind, R.id.etVerificationCode, server.lastCode(StubServer.TEACHER_PHONE));
        type(bind, R.id.etPhoneNumber, StubServer.PARENT_PHONE);
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        assertEquals("短信验证码错误，请重新输入", lastToast());
        type(bind, R.id.etPhoneNumber, StubServer.TEACHER_PHONE);
        bind.findViewById(R.id.btnBindPhoneNumber).performClick();
        waitForStart(bind, TeacherMainActivity.class);
        // Takes the TeacherMainActivity start off the queue, so the later wait needs a new start.
        nextStarted(bind);
        assertEquals(StubServer.TEACHER_ID, UserInfoStorage.INSTANCE.getParentid());
        assertEquals("1", UserInfoStorage.INSTANCE.getType());
        // The push registration id the app holds must reach the server under the teacher id, which
        // happens asynchronously, hence the wait.
        String pushId = JPushInterface.getRegistrationID(AppContext.INSTANCE);
        waitFor(() -> pushId.equals(server.pushIdOf(StubServer.TEACHER_ID)));

        // After a local logout, the same WeChat identity goes straight to TeacherMainActivity, so
        // the binding is kept by the server.
        UserInfoStorage.INSTANCE.userLogout();
        WeChatLoginTest.signInWithWeChat(this, StubServer.WX_NEW_OPENID, StubServer.WX_NEW_UNIONID, "微信老师");
        waitForStart(login, TeacherMainActivity.class);
        assertEquals(StubServer.TEACHER_ID, UserInfoStorage.INSTANCE.getParentid());
    }
}
