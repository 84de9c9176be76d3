// Part of the RxPermissions stand-in: a headless fragment that requests permissions through the
// platform and reports whether all were granted, written for this app, not the library's code.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** One per activity, added under {@link #TAG}. */
public class RxPermissionsFragment extends Fragment {
    static final String TAG = "com.tbruyelle.rxpermissions2.RxPermissionsFragment";

    interface Listener {
        void onResult(boolean allGranted);
    }

    private final SparseArray<Listener> listeners = new SparseArray<Listener>();
    private int nextRequestCode = 1;

    static RxPermissionsFragment of(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    void request(String[] permissions, Listener listener) {
        // Each request gets its own code, counting up from 1, and its listener is kept under that
        // code until the answer arrives. The library's fragment instead uses one fixed request
        // code and tracks answers by permission name.
        int requestCode = nextRequestCode++;
        listeners.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Listener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        listener.onResult(allGranted);
    }
}
