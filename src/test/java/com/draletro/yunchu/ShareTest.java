/*
 * Drives the page's "share" bridge call on a web screen through the real WeChat SDK and checks the
 * request the SDK hands to WeChat. share installs a package under WeChat's package name, sends the
 * share message with an image URL on the test server and taps one of the sheet's two targets. It
 * then waits for an activity in WeChat's package to be started and rebuilds the request from that
 * intent's extras. The three tests vary the screen, the target and the image, and check the scene
 * and the thumbnail.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.activity.WebStudyActivity;
import com.draletro.yunchu.activity.WebTeacherActivity;
import com.draletro.yunchu.mvp.impl.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;

/**
 * share: the sheet's two targets, the thumbnail, and the message the real WeChat SDK hands to
 * WeChat. WeChat is "installed" as a package with the signature the SDK checks, so the SDK goes on
 * to start WeChat's entry activity with the message in its extras, read back by the SDK's own Req.
 */
public class ShareTest extends WebPageTest {

    /**
     * The SDK's private WX_APP_SIGNATURE constant is read by reflection, so the installed package
     * carries exactly the signature the SDK compares against.
     */
    private static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        // The package goes into the package manager of AppContext.INSTANCE, the context the app
        // itself reads, so the SDK sees WeChat as installed.
        shadowOf(AppContext.INSTANCE.getPackageManager()).installPackage(weChat);
    }

    private SendMessageToWX.Req share(Class<? extends Activity> type, String target, String image) throws Exception {
        installWeChat();
        Activity page = launch(type);
        // The image is fetched from the test server's /files/ path, so the image name decides
        // whether the thumbnail download succeeds or fails.
        send(webViewOf(page), "share", new JSONObject().put("title", "本周食谱").put("description", "营养搭配")
                .put("imageUrl", "http://127.0.0.1:" + server.port() + "/files/" + image)
                .put("url", "https://h5.example/app/#/menu").toString());
        View sheet = dialogRoot();
        assertTrue(visibleTexts(sheet).containsAll(Arrays.asList("分享到微信", "分享到朋友圈")));
        // The tapped item picks the scene, chat or timeline, that the tests assert on the returned
        // request.
        tap(sheet, target);
        // The start is polled rather than asserted at once; peekNextStartedActivity leaves the
        // intent queued, so nextStarted can still read it below.
        waitFor(() -> {
            Intent i = shadowOf(page).peekNextStartedActivity();
            return i != null && "com.tencent.mm".equals(i.getComponent().getPackageName());
        });
        assertFalse(((BaseActivity<?>) page).getTipDialog().isShowing());
        // The Req(Bundle) constructor reads back the same extras the SDK wrote, so these fields
        // are what WeChat would receive.
        SendMessageToWX.Req req = new SendMessageToWX.Req(nextStarted(page).getExtras());
        assertEquals("本周食谱", req.message.title);
        assertEquals("营养搭配", req.message.description);
        assertEquals("https://h5.example/app/#/menu", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        return req;
    }

    @Test
    public void shareToAChatSendsThePageWithItsThumbnail() throws Exception {
        SendMessageToWX.Req req = share(WebCommonActivity.class, "分享到微信", "ad1.png");
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareToMomentsSendsToTheTimeline() throws Exception {
        SendMessageToWX.Req req = share(WebStudyActivity.class, "分享到朋友圈", "ad1.png");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    @Test
    public void failedImageStillSharesWithoutAThumbnail() throws Exception {
        SendMessageToWX.Req req = share(WebTeacherActivity.class, "分享到微信", "missing.png");
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A missing image still produces a share, only with thumbData left null.
        assertNull(req.message.thumbData);
    }
}
