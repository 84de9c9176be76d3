// Plain stand-in for JPush's JPushInterface: no push service here; it keeps a random registration
// id per install, written for this app, not the library's code.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {
    /** Broadcast action of a tapped notification, read by JPushMessageReceiver. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra: the notification's title. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** Extra: the notification's text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** Extra: the notification's custom fields as a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    private JPushInterface() {
    }

    /** When on, init logs the registration id. */
    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Creates this install's random registration id on the first call and keeps it. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debugMode) {
            Log.d("JPushInterface", "registration id " + id);
        }
    }

    /** This install's registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
