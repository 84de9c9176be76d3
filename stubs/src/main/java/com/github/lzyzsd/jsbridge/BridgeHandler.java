// Stand-in for JsBridge's BridgeHandler: the handler a page message is given to, written for this
// app, not the library's code.
package com.github.lzyzsd.jsbridge;

/** Handles one message from the page; the answer goes back through {@code function}. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
