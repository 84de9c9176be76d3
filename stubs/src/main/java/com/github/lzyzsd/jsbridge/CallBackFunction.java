// Stand-in for JsBridge's CallBackFunction: carries one answer across the bridge, written for this
// app, not the library's code.
package com.github.lzyzsd.jsbridge;

/** Receives the answer to one bridge message. */
public interface CallBackFunction {
    void onCallBack(String data);
}
