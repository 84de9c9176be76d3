// Plain stand-in for the Baidu face SDK's IInitCallback: the outcome of the SDK's licence check,
// written for this app, not the library's code.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
