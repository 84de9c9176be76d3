// Plain stand-in for the Baidu face SDK's LivenessTypeEnum: the liveness actions a user can be
// asked for, written for this app, not the library's code.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadRight,
    HeadLeft,
    HeadUp,
    HeadDown
}
