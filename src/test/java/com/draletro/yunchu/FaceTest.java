/*
 * Drives the web pages' faceCamera bridge call either to the face SDK's home screen or to the
 * app's own camera, then checks what the page is answered. faceCamera sends the call and asserts
 * which activity was started for a result. camera grants the camera permission, hands in a blank
 * JPEG, launches CustomFaceCamera and presses the shutter. Robolectric only records starts, so
 * each started intent is launched by hand, and results go back through receiveResult on the page's
 * shadow. The upload test installs DeviceFaceDetector so the blank picture passes the face check;
 * the dialog test runs without it and sees the rejection.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.camera.view.CameraView;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.activity.WebStudyActivity;
import com.draletro.yunchu.activity.WebTeacherActivity;
import com.draletro.yunchu.camera.CustomFaceCamera;
import com.draletro.yunchu.faceplatform.FaceHomeActivity;
import com.draletro.yunchu.faceplatform.FaceHomeAgreementActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import stubserver.StubServer;

/** faceCamera: the face SDK's home screen, and the app's own camera with its face check and upload. */
public class FaceTest extends WebPageTest {

    /**
     * android.media.FaceDetector searches natively; Robolectric has no such library and answers 0
     * faces for every picture. This stands in for the device's detector finding the face.
     */
    @Implements(FaceDetector.class)
    public static class DeviceFaceDetector {
        /**
         * Robolectric calls this in place of the native search. Returning 1 reports one face for
         * every bitmap, so the camera screen accepts even the blank test picture.
         */
        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            return 1;
        }
    }

    /**
     * A 480x640 TYPE_INT_RGB image starts with every pixel zero, so this is a plain black JPEG
     * held in memory and used as the captured picture.
     */
    private static byte[] picture() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * The bridge data is empty. The popped IntentForResult is returned so the caller can later
     * pass its intent to receiveResult. If nothing was started, reading started.intent throws a
     * NullPointerException.
     */
    private ShadowActivity.IntentForResult faceCamera(Activity page, Class<?> expected) throws Exception {
        send(webViewOf(page), "faceCamera", "");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private Activity camera(Intent intent) throws Exception {
        // The permission is granted before launch, so the camera screen has it from the start
        // rather than asking for it as in the dialog test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraView.handIn(picture());
        Activity camera = launch(CustomFaceCamera.class, intent);
        camera.findViewById(R.id.btnTakePic).performClick();
        return camera;
    }

    @Test
    public void commonPageOpensFaceHome() throws Exception {
        // From the common page, the same call opens the face SDK's home screen instead of
        // CustomFaceCamera.
        faceCamera(launch(WebCommonActivity.class), FaceHomeActivity.class);
    }

    @Test
    public void faceHomeWantsTheAgreementThenWaitsOnTheRefusedLicence() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = launch(FaceHomeActivity.class);
        // With the agreement checkbox still unchecked, the click only toasts.
        home.findViewById(R.id.but_start_gather).performClick();
        assertEquals("请先同意《人脸验证协议》", lastToast());
        ((CheckBox) home.findViewById(R.id.is_check_box)).setChecked(true);
        home.findViewById(R.id.but_start_gather).performClick();
        // Once the box is checked, the click reports initialising. SDK start-up then fails with
        // the refused-licence code, so no activity is started, and the failure is the first log
        // entry under the facePlatform tag.
        assertEquals("正在初始化请稍后", lastToast());
        assertNull(nextStarted(home));
        assertEquals("初始化失败 = " + FaceSDKManager.ERROR_LICENSE_REFUSED + " " + FaceSDKManager.ERROR_LICENSE_REFUSED_MESSAGE,
                ShadowLog.getLogsForTag("facePlatform").get(0).msg);
    }

    @Test
    public void agreementPageOpensFromFaceHomeAndGoesBack() {
        Activity home = launch(FaceHomeActivity.class);
        home.findViewById(R.id.face_agreement).performClick();
        // Robolectric records starts without running them, so the recorded intent is launched here
        // as the agreement screen.
        waitForStart(home, FaceHomeAgreementActivity.class);
        Activity agreement = launch(FaceHomeAgreementActivity.class, nextStarted(home));
        QMUITopBar bar = agreement.findViewById(R.id.topBar);
        assertEquals("人脸验证协议", bar.getTitle().toString());
        // The top bar's back arrow is found by its button type, and clicking it finishes the
        // agreement screen.
        find(bar, com.qmuiteam.qmui.alpha.QMUIAlphaImageButton.class).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void teacherPageOpensTheCameraAndAnswersOnlyAResultTen() throws Exception {
        Activity page = launch(WebTeacherActivity.class);
        BridgeWebView web = webViewOf(page);
        ShadowActivity.IntentForResult started = faceCamera(page, CustomFaceCamera.class);
        // A cancelled result (code 0, no data) leaves the page unanswered.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(answer(web));
        // A fresh faceCamera call gives a new started intent for the second result to match.
        started = faceCamera(page, CustomFaceCamera.class);
        // Result code 10 with a path extra answers the page with that path as given.
        shadowOf(page).receiveResult(started.intent, 10, new Intent().putExtra("path", "http://x/files/face-1.jpg"));
        assertEquals("http://x/files/face-1.jpg", answer(web));
    }

    @Test
    public void cameraGrantedInTheDialogTakesAPictureWithoutAFaceAndAsksForAnother() throws Exception {
        CameraView.handIn(picture());
        // The camera permission is not granted at setup, so the screen asks for it. The test then
        // grants it and replays the callback with PERMISSION_GRANTED.
        ActivityController<CustomFaceCamera> controller = Robolectric.buildActivity(CustomFaceCamera.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Runs whatever the grant posted to the main looper before the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        Activity camera = controller.get();
        camera.findViewById(R.id.btnTakePic).performClick();
        // Without DeviceFaceDetector, Robolectric finds no face in the black picture. The screen
        // therefore toasts, keeps the shutter visible and leaves the confirm button hidden.
        waitFor(() -> "无法识别人脸信息，请重新录入".equals(lastToast()));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btnTakePic).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.btnEnter).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = DeviceFaceDetector.class)
    public void facePictureIsUploadedAndItsPathReachesThePage() throws Exception {
        UserInfoStorage.INSTANCE.setParentid(StubServer.PARENT_ID);
        Activity page = launch(WebStudyActivity.class);
        ShadowActivity.IntentForResult started = faceCamera(page, CustomFaceCamera.class);
        Activity camera = camera(started.intent);
        // A drawable on the preview marks the picture as taken and accepted, and the confirm
        // button is then expected to be visible.
        waitFor(() -> ((ImageView) camera.findViewById(R.id.imageView)).getDrawable() != null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btnEnter).getVisibility());
        camera.findViewById(R.id.btnEnter).performClick();
        // Confirm uploads the picture to the stub server, and the screen finishes once the upload
        // answers.
        waitFor(camera::isFinishing);
        assertEquals(10, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        String path = result.getStringExtra("path");
        assertTrue(path, path.startsWith("http://127.0.0.1:" + server.port() + "/files/face-"));

        // The camera's own result intent is passed back unchanged, so the page's answer must be
        // that same path.
        shadowOf(page).receiveResult(started.intent, 10, result);
        assertEquals(path, answer(webViewOf(page)));
    }
}
