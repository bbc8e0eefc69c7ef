/*
 * Logs an error under tag "CDZGPayKit", joining title and message with no separator.
 */
package pay.util;

import android.util.Log;

public abstract class PayLogUtils {
    public static void logError(String title, String msg) {
        Log.e("CDZGPayKit", title + msg);
    }
}
