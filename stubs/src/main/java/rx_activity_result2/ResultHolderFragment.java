// Part of the RxActivityResult stand-in: a headless platform fragment that starts intents for a
// result on behalf of its activity and hands the results back, written for this app, not the
// library's code.
package rx_activity_result2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/** One per activity, added under {@link #TAG}; results come back through the platform. */
public class ResultHolderFragment extends Fragment {
    static final String TAG = "rx_activity_result2.ResultHolderFragment";

    interface Listener {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<Listener> listeners = new SparseArray<Listener>();
    private int nextRequestCode = 1;

    static ResultHolderFragment of(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        ResultHolderFragment fragment = (ResultHolderFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultHolderFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    void start(Intent intent, Listener listener) {
        int requestCode = nextRequestCode++;
        listeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Listener listener = listeners.get(requestCode);
        if (listener != null) {
            listeners.remove(requestCode);
            listener.onResult(resultCode, data);
        }
    }
}
