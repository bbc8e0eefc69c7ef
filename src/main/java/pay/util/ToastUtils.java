/*
 * Shows short toasts with either a given context or the one held by CDZGPayKit. It does nothing
 * when the context is null or the message is empty.
 */
package pay.util;

import android.content.Context;
import android.widget.Toast;

import com.obvirio.pay.kit.CDZGPayKit;

public abstract class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }

        // message must be non-null here; only showKitToast also accepts a null message.
        if (message.isEmpty()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showKitToast(String message) {
        Context context = CDZGPayKit.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (message == null || message.isEmpty()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


}
