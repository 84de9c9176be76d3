package com.draletro.yunchu.webview

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

/**
 * The app's client for its bridge web views; the screens override the error and finish callbacks.
 */
open class YunchuWebViewClient(webView: BridgeWebView) : BridgeWebViewClient(webView)
