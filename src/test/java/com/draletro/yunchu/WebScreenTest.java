/*
 * Tests the behaviour that the four web screens share, looping over them where each must behave
 * alike. The page URL built from the "path" extra, the loading and failure views and reload on
 * coming back are covered. Full-screen video, the file picker and the ad screen's top bar are
 * covered too. The page's web clients are driven directly through the WebView shadow, with
 * hand-built requests, errors and chooser parameters.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import com.draletro.yunchu.activity.AdActivity;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.activity.WebStudyActivity;
import com.draletro.yunchu.activity.WebTeacherActivity;
import com.draletro.yunchu.utils.CodeUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The four web screens: page, loading and failure views, reload on return, video, files, ad bar. */
public class WebScreenTest extends WebPageTest {
    /**
     * The screens that each looping test runs through; AdActivity takes a full URL as its path.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(WebCommonActivity.class, WebStudyActivity.class, WebTeacherActivity.class, AdActivity.class);

    /**
     * Every screen reads its page from the "path" extra.
     */
    private Activity open(Class<? extends Activity> type, String path) {
        return launch(type, new Intent().putExtra("path", path));
    }

    /**
     * Only isForMainFrame varies; it decides whether an error counts as a page failure or only a
     * failed resource.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://h5.example/x"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * The same host-lookup error is used for both main-frame and resource failures.
     */
    private static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void eachScreenLoadsThePageOfItsPath() {
        assertEquals("https://h5.example/app/#/order?id=1",
                shadowOf(webViewOf(open(WebCommonActivity.class, "order?id=1"))).getLastLoadedUrl());
        assertEquals("https://studyroom.example/studentroomui/#/room",
                shadowOf(webViewOf(open(WebStudyActivity.class, "room"))).getLastLoadedUrl());
        assertEquals("https://school-portal.example/teacherroomui/#/room",
                shadowOf(webViewOf(open(WebTeacherActivity.class, "room"))).getLastLoadedUrl());
        assertEquals("https://ads.example/a.html",
                shadowOf(webViewOf(open(AdActivity.class, "https://ads.example/a.html"))).getLastLoadedUrl());
    }

    @Test
    public void loadingViewStaysUntilThePageFinishesDespiteAFailedImage() {
        // A resource error, such as a failed image, must neither end the loading view early nor
        // show the failure view; onPageFinished alone hides it.
        for (Class<? extends Activity> type : SCREENS) {
            Activity a = open(type, "p");
            BridgeWebView web = webViewOf(a);
            QMUIEmptyView empty = a.findViewById(R.id.emptyView);
            assertTrue(type.getSimpleName(), empty.isLoading());
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedError(web, request(false), ERROR);
            client.onPageFinished(web, "https://h5.example/x");
            assertFalse(type.getSimpleName(), empty.isShowing());
        }
    }

    @Test
    public void mainFrameErrorShowsTheFailureViewAndATapRetries() {
        // A main-frame error followed by onPageFinished must leave the failure title showing. A
        // tap reloads once, and the next finished page hides the view.
        for (Class<? extends Activity> type : SCREENS) {
            Activity a = open(type, "p");
            BridgeWebView web = webViewOf(a);
            QMUIEmptyView empty = a.findViewById(R.id.emptyView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedError(web, request(true), ERROR);
            client.onPageFinished(web, "https://h5.example/x");
            assertTrue(type.getSimpleName(), visibleTexts(empty).contains(a.getString(R.string.emptyView_mode_desc_fail_title)));
            empty.performClick();
            assertEquals(1, shadowOf(web).getReloadInvocations());
            client.onPageFinished(web, "https://h5.example/x");
            assertFalse(type.getSimpleName(), empty.isShowing());
        }
    }

    @Test
    public void comingBackAsksThePageToReloadItsData() {
        // The first resume evaluates no JavaScript. Only a full stop-and-restart cycle makes the
        // screen send the page a reloadData message.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Class<? extends Activity> type : SCREENS) {
            Activity a = open(type, "p");
            BridgeWebView web = webViewOf(a);
            assertNull(shadowOf(web).getLastEvaluatedJavascript());
            instrumentation.callActivityOnPause(a);
            instrumentation.callActivityOnStop(a);
            instrumentation.callActivityOnRestart(a);
            instrumentation.callActivityOnStart(a);
            instrumentation.callActivityOnResume(a);
            assertTrue(type.getSimpleName(), shadowOf(web).getLastEvaluatedJavascript().contains("\"handlerName\":\"reloadData\""));
        }
    }

    @Test
    public void fullScreenVideoIsShownAndHidden() {
        for (Class<? extends Activity> type : SCREENS) {
            // Starting in portrait makes the landscape request on show, and the portrait request
            // on hide, observable.
            RuntimeEnvironment.setQualifiers("port");
            Activity a = open(type, "p");
            WebChromeClient chrome = shadowOf(webViewOf(a)).getWebChromeClient();
            FrameLayout flVideo = a.findViewById(R.id.flVideo);
            View video = new View(a);
            boolean[] hidden = new boolean[2];
            chrome.onShowCustomView(video, () -> hidden[0] = true);
            assertEquals(View.VISIBLE, flVideo.getVisibility());
            assertSame(flVideo, video.getParent());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            // While one video shows, a second one is refused at once by invoking its hide
            // callback.
            chrome.onShowCustomView(new View(a), () -> hidden[1] = true);
            assertTrue("a second video is refused", hidden[1]);

            // Hiding while the qualifier reads landscape must still restore portrait, move the
            // video out of flVideo and call the first video's callback.
            RuntimeEnvironment.setQualifiers("land");
            chrome.onHideCustomView();
            assertEquals(View.GONE, flVideo.getVisibility());
            assertNull(video.getParent());
            assertTrue(hidden[0]);
            assertEquals(type.getSimpleName(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

            // Showing again while already landscape still requests landscape and sets the
            // full-screen window flag.
            chrome.onShowCustomView(video, () -> { });
            assertEquals("held in landscape", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
    }

    @Test
    public void fileInputPicksThroughThePickerAndAnswersThePage() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity a = open(type, "p");
            WebChromeClient chrome = shadowOf(webViewOf(a)).getWebChromeClient();
            Object[][] picked = new Object[1][];
            // A null answer is stored as an empty array, so a cancel (length 0) can be told apart
            // from no answer.
            ValueCallback<Uri[]> callback = uris -> picked[0] = uris == null ? new Object[0] : uris;
            chrome.onShowFileChooser(webViewOf(a), callback, chooser("image/*"));
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
            assertEquals("image/*", started.intent.getType());
            assertEquals(CodeUtils.FILE_CHOOSER_RESULT_CODE, started.requestCode);
            Uri photo = Uri.parse("content://media/external/images/media/7");
            // RESULT_OK with data must hand the page exactly that one URI.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals(type.getSimpleName(), Arrays.asList(photo), Arrays.asList(picked[0]));

            chrome.onShowFileChooser(webViewOf(a), callback, chooser("video/mp4"));
            started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("video/*", started.intent.getType());
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertEquals("cancel answers null", 0, picked[0].length);
        }
    }

    /**
     * Only the accept types matter to the screens; the remaining members return fixed or null
     * values.
     */
    static WebChromeClient.FileChooserParams chooser(String accept) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void adBarIsHiddenForTheAppsOwnHosts() {
        Activity a = open(AdActivity.class, "https://app-main.example/yunchuminipro/#/pages/ad");
        assertEquals(View.GONE, a.findViewById(R.id.topBar).getVisibility());
    }

    @Test
    public void adBarOtherwiseTakesThePageTitleAndGoesBack() {
        // For other hosts the bar shows, its title follows the page's title, and its back button
        // finishes the screen.
        Activity a = open(AdActivity.class, "https://ads.example/a.html");
        QMUITopBar bar = a.findViewById(R.id.topBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(webViewOf(a)).getWebChromeClient().onReceivedTitle(webViewOf(a), "春季活动");
        assertEquals("春季活动", bar.getTitle().toString());
        find(bar, com.qmuiteam.qmui.alpha.QMUIAlphaImageButton.class).performClick();
        assertTrue(a.isFinishing());
    }
}
