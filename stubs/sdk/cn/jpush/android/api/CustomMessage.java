// Stand-in for JPush's CustomMessage (cn.jpush.android.api, JPush Android SDK, which no registry serves): a custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
