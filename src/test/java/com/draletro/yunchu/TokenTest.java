/*
 * Runs one parent session through the network layer to check its headers, token refresh and plain
 * calls. A saved school code S9, which the server maps to the gather "union", shows through
 * getGatherList that the school header is sent. After the server expires all tokens, the same call
 * still returns "union" with a new stored token, so the expired call was refreshed and retried.
 * Finally, the app's OkHttp call factory fetches a missing file and must pass the 404 and its body
 * through unchanged.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.draletro.yunchu.activity.HomeActivity;
import com.draletro.yunchu.activity.LoginActivity;
import com.draletro.yunchu.http.Api;
import com.draletro.yunchu.http.RetrofitsKt;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.draletro.yunchu.utils.SPUtils;
import java.util.Collections;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import stubserver.StubServer;

public class TokenTest extends AppTest {

    @Test
    public void tokenAndSchoolHeadersAreSentAndAnExpiredTokenIsRefreshedAndRetried() throws Exception {
        // The custom JSON under key "student" supplies the school code that the gather lookup on
        // the server depends on.
        SPUtils.INSTANCE.saveCustomJsonString("{\"key\":\"student\",\"data\":{\"schoolcode\":\"S9\"}}");
        server.setGather("S9", "union");
        LoginTest.passwordLogin(this, launch(LoginActivity.class), StubServer.PARENT_PHONE,
                StubServer.PARENT_PASSWORD, HomeActivity.class);
        assertEquals(Collections.singletonList("union"), Api.INSTANCE.getGatherList().blockingFirst().getData());

        String old = UserInfoStorage.INSTANCE.getToken();
        server.expireTokens();
        assertEquals(Collections.singletonList("union"), Api.INSTANCE.getGatherList().blockingFirst().getData());
        assertNotEquals(old, UserInfoStorage.INSTANCE.getToken());
        // A further call with the refreshed token also succeeds, so the new token is used from
        // then on.
        assertTrue(Api.INSTANCE.checkParentStudent(StubServer.PARENT_ID).blockingFirst().getOpFlag());

        Request page = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/files/none").build();
        try (Response notFound = RetrofitsKt.getRetrofit().callFactory().newCall(page).execute()) {
            assertEquals(404, notFound.code());
            assertEquals("not found", notFound.body().string());
        }
    }
}
