// Plain stand-in for the Baidu face SDK's FaceLivenessActivity, the liveness-capture screen: it
// only says the face SDK is not available here and never captures. Written for this app, not the
// library's code.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    public static final String NOT_AVAILABLE_TEXT = "The face SDK is not available here.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(NOT_AVAILABLE_TEXT);
        setContentView(text);
    }

    /**
     * Where a capture's outcome would arrive; subclasses override it. The stand-in never captures
     * (the licence check always refuses), so it is never called here.
     */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
