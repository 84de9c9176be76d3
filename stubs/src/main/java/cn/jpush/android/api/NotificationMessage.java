// Plain stand-in for JPush's NotificationMessage: the fields of a notification, written for this
// app, not the library's code.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** The notification's custom fields as a JSON string. */
    public String notificationExtras;
}
