// Plain stand-in for the Baidu face SDK's FaceSDKManager: holds the face config; its licence check
// always refuses, since the SDK is not available here. Written for this app, not the library's code.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public final class FaceSDKManager {
    /** The code initialize reports: the licence was refused. */
    public static final int ERROR_LICENSE_REFUSED = -1;
    public static final String ERROR_LICENSE_REFUSED_MESSAGE =
            "License refused: the face SDK is not available in this build";

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /** Always refuses the licence: calls {@code callback.initFailure} at once, never initSuccess. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE_REFUSED, ERROR_LICENSE_REFUSED_MESSAGE);
        }
    }

    /** Nothing was started, so there is nothing to release. */
    public void release() {
    }
}
