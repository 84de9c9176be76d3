/*
 * Launches both notice screens with the same notice id, title and type extras and checks neither
 * finishes on start.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import com.draletro.yunchu.activity.NotificationActivity;
import com.draletro.yunchu.activity.NotificationPaymentActivity;
import org.junit.Test;

public class NoticeTest extends AppTest {

    @Test
    public void noticeScreensOpenWithTheirExtras() {
        Intent extras = new Intent().putExtra("noticeId", "n1").putExtra("title", "缴费通知").putExtra("type", "2");
        for (Class<? extends Activity> type : java.util.Arrays.asList(NotificationActivity.class, NotificationPaymentActivity.class)) {
            // Each launch gets its own copy of the extras, so one screen cannot change what the
            // next receives.
            Activity a = launch(type, new Intent(extras));
            assertFalse(type.getSimpleName(), a.isFinishing());
        }
    }
}
