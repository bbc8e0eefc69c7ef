/*
 * Process-wide holder of the "cdzg_pay_prefs" SharedPreferences and one Editor shared by every
 * caller. DeviceUtils reads and writes its device id through these fields.
 */
package pay.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    public static PrefsHelper instance;

    /**
     * Double-checked creation means the first caller's context decides the instance and later
     * contexts are ignored. The constructor keeps only the application context's preferences.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null)
                    instance = new PrefsHelper(context);
            }
        }
        return instance;
    }

    public final SharedPreferences preferences;

    public final SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("cdzg_pay_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
