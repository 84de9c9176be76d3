// Stand-in for RxActivityResult's Result: the result code and data a started activity returned,
// written for this app, not the library's code.
package rx_activity_result2;

import android.content.Intent;

/** {@code T} is the activity that started the request. */
public class Result<T> {
    private final int resultCode;
    private final Intent data;

    public Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    /** The result's data Intent as the started activity set it (null when it set none). */
    public Intent data() {
        return data;
    }
}
