/*
 * Tests WeChat sign-in on the login screens. signInWithWeChat plays WeChat's part: it gets a
 * sign-in code from the server for the given user and hands an OK response straight to the app's
 * callback activity. A bound user reaches home and sends the push id, and a new user is sent to
 * the bind-phone screen with the WeChat identity.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import cn.jpush.android.api.JPushInterface;
import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.activity.TeacherLoginActivity;
import com.draletro.yunchu.activity.WeChatBindPhoneActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Test;
import stubserver.StubServer;

public class WeChatLoginTest extends AppTest {

    /** WeChat hands the app's callback activity the sign-in code of a user who authorised the app. */
    static void signInWithWeChat(AppTest test, String openid, String unionid, String nickname) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        // The code comes from the server, so the app's exchange of that code resolves to the given
        // openid, unionid and nickname.
        resp.code = test.server.wechatAuthorize(openid, unionid, nickname);
        test.launch(WXEntryActivity.class).onResp(resp);
    }

    @Test
    public void wxLoginWithoutWeChatShowsItsToast() {
        // WeChat is not installed in this test, so both login screens answer the WeChat button
        // with the same toast.
        Activity login = launch(LoginActivity.class);
        login.findViewById(R.id.btnWxLogin).performClick();
        assertEquals("您没有安装微信，无法使用微信登录", lastToast());
        Activity teacherLogin = launch(TeacherLoginActivity.class);
        teacherLogin.findViewById(R.id.btnWxLogin).performClick();
        assertEquals("您没有安装微信，无法使用微信登录", lastToast());
    }

    @Test
    public void boundParentLogsInAndSendsItsPushId() {
        LoginActivity login = launch(LoginActivity.class);
        signInWithWeChat(this, StubServer.WX_BOUND_OPENID, StubServer.WX_BOUND_UNIONID, "微信家长");
        waitForStart(login, HomeActivity.class);
        assertEquals(StubServer.PARENT_ID, UserInfoStorage.INSTANCE.getParentid());
        // The app reads JPush through AppContext, which keeps this JVM's first Application.
        String pushId = JPushInterface.getRegistrationID(AppContext.INSTANCE);
        // An empty id would make the wait below compare against an empty string, so it is ruled
        // out first.
        assertFalse(pushId.isEmpty());
        waitFor(() -> pushId.equals(server.pushIdOf(StubServer.PARENT_ID)));
    }

    @Test
    public void unboundParentOpensTheBindPhoneScreen() {
        LoginActivity login = launch(LoginActivity.class);
        signInWithWeChat(this, StubServer.WX_NEW_OPENID, StubServer.WX_NEW_UNIONID, "微信新用户");
        waitForStart(login, WeChatBindPhoneActivity.class);
        Intent bind = nextStarted(login);
        // The bind screen receives the WeChat identity as the extras openid, unionid and name.
        assertEquals(StubServer.WX_NEW_OPENID, bind.getStringExtra("openid"));
        assertEquals(StubServer.WX_NEW_UNIONID, bind.getStringExtra("unionid"));
        assertEquals("微信新用户", bind.getStringExtra("name"));
        // Nobody is logged in until the phone is bound.
        assertFalse(UserInfoStorage.INSTANCE.isLogin());
    }
}
