// Stand-in for JsBridge's DefaultHandler: answers every message that no named handler takes,
// written for this app, not the library's code.
package com.github.lzyzsd.jsbridge;

/** Replies to each unhandled message with a fixed short text. */
public class DefaultHandler implements BridgeHandler {
    public static final String RESPONSE = "DefaultHandler response data";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(RESPONSE);
        }
    }
}
