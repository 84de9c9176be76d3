// Stand-in for RxPermissions: asks for runtime permissions and emits whether all were granted,
// written for this app, not the library's code.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * When subscribed to (on the main thread): emits true at once if every permission is already
     * granted, otherwise requests them and emits true only if the user granted all. Then completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                boolean allGranted = true;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                RxPermissionsFragment.of(activity).request(permissions, new RxPermissionsFragment.Listener() {
                    @Override
                    public void onResult(boolean granted) {
                        emitter.onNext(granted);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
