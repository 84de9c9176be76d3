/*
 * Checks which page opening a push notification leads to. open broadcasts the push library's
 * notification-opened action with a title and a JSON extras string, idles the main looper so the
 * receiver runs, and returns the next activity the application started, or null. Types 0 to 3 each
 * open WebCommonActivity with a path built from the fields, type 4 opens nothing, and nothing
 * opens while no parent id is stored.
 */
package com.draletro.yunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import cn.jpush.android.api.JPushInterface;
import com.draletro.yunchu.activity.WebCommonActivity;
import com.draletro.yunchu.localstorage.UserInfoStorage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** The push service tells the app the user opened a notification with these custom fields. */
    private Intent open(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationOpensThePageForItsType() {
        // A stored parent id is what the second test leaves out, and without it nothing is opened.
        UserInfoStorage.INSTANCE.setParentid(stubserver.StubServer.PARENT_ID);
        // Pairs of extras JSON and expected path: types 0 and 1 build from noticeId and title,
        // type 2 from noticeId alone, and type 3 appends noticeid to the given url with & because
        // that url already has a query.
        String[][] cases = {
            {"{\"type\":\"0\",\"noticeId\":\"n1\",\"title\":\"t\"}", "pages/news/content?noticeid=n1&title=t&type=0"},
            {"{\"type\":\"1\",\"noticeId\":\"n1\",\"title\":\"t\"}", "meal_class?id=n1&title=t&type=1"},
            {"{\"type\":\"2\",\"noticeId\":\"n1\"}", "activitydetail?id=n1&type=app"},
            {"{\"type\":\"3\",\"noticeId\":\"n1\",\"url\":\"pages/notice?x=1\"}", "pages/notice?x=1&noticeid=n1"},
        };
        for (String[] c : cases) {
            Intent page = open(c[0]);
            assertEquals(WebCommonActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(c[1], page.getStringExtra("path"));
        }
        assertNull(open("{\"type\":\"4\",\"noticeId\":\"n1\"}"));
    }

    @Test
    public void openedNotificationOpensNothingWhenLoggedOut() {
        assertNull(open("{\"type\":\"0\",\"noticeId\":\"n1\",\"title\":\"t\"}"));
    }
}
