// Stand-in for CheckVersionLib's ForceUpdateListener: told when a forced update is turned down,
// written for this app, not the library's code.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
