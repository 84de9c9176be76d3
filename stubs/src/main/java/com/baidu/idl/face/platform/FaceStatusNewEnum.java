// Plain stand-in for the Baidu face SDK's FaceStatusNewEnum: how a liveness capture ended, written
// for this app, not the library's code.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeNoFaceDetected,
    DetectRemindCodeTimeout,
    FaceLivenessActionCodeTimeout
}
