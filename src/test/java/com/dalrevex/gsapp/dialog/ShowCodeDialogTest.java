/*
 * Drives ShowCodeDialog under Robolectric and records each callback in one shared list: item
 * indexes as they arrive, the left button as -1 and the right button as -2. The tests type into
 * the code field, tap its views and advance the paused main looper's clock. From the recorded
 * order they check which codes are accepted, the double-tap guard and the resend countdown.
 */
package com.dalrevex.gsapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.gsapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device-change code dialog as LoginActivity uses it: 0 send code, 1 confirm, 2 code not valid, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ShowCodeDialogTest {

    /**
     * Callbacks in arrival order. The negative markers keep button taps apart from the item
     * indexes 0, 1 and 2.
     */
    private final List<Integer> items = new ArrayList<>();
    private ShowCodeDialog dialog;

    @Before
    public void show() {
        // setup() takes the plain Activity through its start-up, so the dialog has a running
        // window to attach to when show() is called.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // The show title is the phone number that the first test expects inside the phone text
        // view.
        dialog = new ShowCodeDialog(new ShowCodeDialog.Builder().setShowTitle("13912345678").setBuilderContext(login)
                .setCallBack(new InfoDialogListener() {
                    @Override
                    public void onLeftButtonClicked() {
                        // The cancel view reports here, so a cancel tap appears in the list as -1.
                        items.add(-1);
                    }

                    @Override
                    public void onRightButtonClicked() {
                        items.add(-2);
                    }

                    @Override
                    public void onDialogItemClicked(int index) {
                        items.add(index);
                    }
                }).builder());
        dialog.show();
    }

    /**
     * Moves the main looper's clock forward and runs every task posted for that span, such as
     * countdown ticks or the end of the double-tap window.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types the code and taps confirm (after the half second that tells a tap from a double tap). */
    private void confirmWith(String code) {
        ((EditText) dialog.findViewById(R.id.show_code_et)).setText(code);
        // Each call waits this long before its tap, so three confirmWith calls in a row are all
        // accepted.
        idleFor(500);
        dialog.findViewById(R.id.show_code_confirm_tv).performClick();
    }

    @Test
    public void itemsSendConfirmAndInvalidCodeThenCancel() {
        assertEquals("验证码将发送至手机 13912345678", ((TextView) dialog.findViewById(R.id.show_code_phone_tv)).getText().toString());
        dialog.findViewById(R.id.show_code_send_tv).performClick();
        // An empty code and then a five-digit code each report item 2. The six-digit code reports
        // 1, which gives the list 0, 2, 2, 1.
        confirmWith("");
        confirmWith("12345");
        confirmWith("654321");
        assertEquals("654321", dialog.backCode());
        assertEquals(Arrays.asList(0, 2, 2, 1), items);

        // No time has passed since the last confirmWith tap, so this tap falls inside the
        // half-second window.
        dialog.findViewById(R.id.show_code_confirm_tv).performClick();
        assertEquals("a second tap within half a second is dropped", 4, items.size());

        // Cancel both closes the dialog and reports through the left-button callback.
        dialog.findViewById(R.id.show_code_cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(0, 2, 2, 1, -1), items);
    }

    @Test
    public void sendIsDisabledWhileTheResendCountdownRuns() {
        TextView send = dialog.findViewById(R.id.show_code_send_tv);
        assertTrue(send.isEnabled());
        // Starting the countdown disables the send view at once, before any tick has run.
        dialog.startCutDown();
        assertFalse(send.isEnabled());
        // Traced: at 1000 ms the text reads "180s", at 180000 ms it reads "1s", and at 181000 ms
        // the label is back and the view is enabled again.
        idleFor(1000);
        assertEquals("180s", send.getText().toString());
        idleFor(179_000);
        assertEquals("1s", send.getText().toString());
        assertFalse(send.isEnabled());
        idleFor(1000);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        // A new code starts the count over; closing the dialog stops it.
        dialog.startCutDown();
        idleFor(1000);
        assertEquals("180s", send.getText().toString());
        // Dismissing stops the ticks but does not reset the view. After 200 s the text is still
        // "180s" and sending stays disabled.
        dialog.dismiss();
        idleFor(200_000);
        assertEquals("180s", send.getText().toString());
        assertFalse(send.isEnabled());
    }
}
