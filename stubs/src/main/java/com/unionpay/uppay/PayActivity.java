// Stand-in for UnionPay's payment screen: at once returns RESULT_OK with "pay_result" = "fail" and
// closes, since no payment can be made here. Written for this app, not the library's code.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String PAY_RESULT_FAIL = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, PAY_RESULT_FAIL);
        setResult(RESULT_OK, data);
        finish();
    }
}
