// Stand-in for JsBridge's BridgeWebViewClient: injects the page side of the bridge when a page
// finishes loading, written for this app, not the library's code.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Injects {@link BridgeWebView#BRIDGE_JS} into every finished page. */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BridgeWebView.BRIDGE_JS, null);
    }
}
