// Stand-in for JsBridge's BridgeWebView: a WebView with a two-way message bridge to its page over a
// JavaScript interface, written for this app, not the library's code.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages are JSON objects. The page sends {"handlerName","data","callbackId"} to ask a native
 * handler, and {"responseId","responseData"} to answer a native callHandler. Native sends the same
 * two shapes to the page by calling WebViewJavascriptBridge._handleMessageFromNative(message).
 */
public class BridgeWebView extends WebView {

    /** Name under which {@link JavascriptBridge} is added to the page. */
    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side of the bridge, injected by {@link BridgeWebViewClient} when a page finishes. */
    public static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + JS_INTERFACE_NAME + ",cbs={},hs={},id=0;"
            + "function send(m){n.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='cb_'+(++id)+'_'+Date.now();cbs[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var f=cbs[m.responseId];delete cbs[m.responseId];if(f)f(m.responseData);return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(r){"
            + "if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private long lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public BridgeHandler getDefaultHandler() {
        return defaultHandler;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler; the page's answer reaches {@code callback}. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        StringBuilder message = new StringBuilder("{\"handlerName\":").append(JSONObject.quote(handlerName))
                .append(",\"data\":").append(JSONObject.quote(data));
        if (callback != null) {
            String callbackId = "java_cb_" + (++lastCallbackId);
            responseCallbacks.put(callbackId, callback);
            message.append(",\"callbackId\":").append(JSONObject.quote(callbackId));
        }
        dispatchToPage(message.append('}').toString());
    }

    private void dispatchToPage(String messageJson) {
        evaluateJavascript("window.WebViewJavascriptBridge&&"
                + "WebViewJavascriptBridge._handleMessageFromNative(" + messageJson + ");", null);
    }

    private void sendResponse(String callbackId, String responseData) {
        dispatchToPage("{\"responseId\":" + JSONObject.quote(callbackId)
                + ",\"responseData\":" + JSONObject.quote(responseData) + "}");
    }

    /** Runs one message from the page; called on the main thread. */
    void handleMessageFromPage(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            return;
        }
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(text(message, "responseData"));
            }
            return;
        }
        final String callbackId = text(message, "callbackId");
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) {
                    sendResponse(callbackId, data);
                }
            }
        };
        String handlerName = text(message, "handlerName");
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(text(message, "data"), responder);
        }
    }

    private static String text(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The object the page talks to as window.{@value #JS_INTERFACE_NAME}. */
    public class JavascriptBridge {
        /** Takes one JSON message from the page (on the WebView's bridge thread). */
        @JavascriptInterface
        public void send(final String messageJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(messageJson);
                }
            });
        }
    }
}
