// Plain stand-in for the Baidu face SDK's BaseActivity: the plain platform Activity the app's face
// screens build on, written for this app, not the library's code.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
