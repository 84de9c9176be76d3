// Stand-in for UnionPay's UPPayAssistEx: starts the payment screen, which here always answers
// "unpaid". Written for this app, not the library's code.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {
    /** The request code the payment screen is started with; its result comes back under it. */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /** Starts {@link PayActivity} for a result with request code 10; the arguments are not used. */
    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
    }
}
