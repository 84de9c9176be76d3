// Stand-in for RxActivityResult: starts an intent for a result and emits that result as an
// Observable, written for this app, not the library's code.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class RxActivityResult {
    private RxActivityResult() {
    }

    /**
     * Kept for the app's startup call. This stand-in starts requests from a headless fragment of
     * the calling activity, so it needs no application-wide hook and this does nothing.
     */
    public static void register(Application app) {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<T>(activity);
    }

    public static class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        /**
         * Starts {@code intent} for a result when subscribed to (on the main thread) and emits the
         * result once, then completes.
         */
        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(new ObservableOnSubscribe<Result<T>>() {
                @Override
                public void subscribe(final ObservableEmitter<Result<T>> emitter) {
                    ResultHolderFragment.of(activity).start(intent, new ResultHolderFragment.Listener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            emitter.onNext(new Result<T>(resultCode, data));
                            emitter.onComplete();
                        }
                    });
                }
            });
        }
    }
}
