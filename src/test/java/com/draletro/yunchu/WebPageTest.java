package com.draletro.yunchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the web screens share: the page's side of the bridge. */
abstract class WebPageTest extends AppTest {

    static BridgeWebView webViewOf(Activity activity) {
        return find(activity.getWindow().getDecorView(), BridgeWebView.class);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sends what the page's callHandler(handler, data, callback) sends, and lets the app run it. */
    static void send(BridgeWebView web, String handler, String data) throws JSONException {
        String message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1").toString();
        ((BridgeWebView.JavascriptBridge) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME)).send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's latest answer to the page's callback "cb_1", or null if it has not answered. */
    static String answer(BridgeWebView web) throws JSONException {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        if (js == null || !js.contains("{\"responseId\":\"cb_1\"")) return null;
        return new JSONObject(js.substring(js.indexOf("({") + 1, js.lastIndexOf("})") + 1)).optString("responseData", null);
    }

    /** Taps the clickable view that holds the given text, as a user taps a button or a sheet item. */
    static void tap(View root, String text) {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
