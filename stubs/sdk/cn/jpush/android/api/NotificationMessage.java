// Stand-in for JPush's NotificationMessage (cn.jpush.android.api, JPush Android SDK, which no registry serves): a notification.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
