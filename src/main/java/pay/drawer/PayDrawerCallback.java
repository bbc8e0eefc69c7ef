/*
 * Declares the hook that receives the pay drawer activity and its payment parameters.
 */
package pay.drawer;

import com.obvirio.pay.model.PayParams;
import com.obvirio.pay.ui.PayDrawerActivity;

public interface PayDrawerCallback {
    void onPayDrawer(PayDrawerActivity activity, PayParams payParams);
}
