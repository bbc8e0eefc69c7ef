/*
 * Drives BridgeWebView under Robolectric from both sides. pageCalls plays the page by invoking the
 * native object's send through reflection, and lastJs reads back the JavaScript the view last
 * evaluated, which is how each test sees whether the app answered and how. The first test covers
 * handler dispatch and answers, the second covers quickCallJs quoting, and the third covers the
 * whole WebViewActivity route from an h5CallApp message to a CDZGPayKit payment callback and back
 * to the page. Each pageCalls runs the main looper so that work posted by the view is done before
 * the assertions read its output.
 */
package com.dalrevex.gsapp.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.app.WebViewActivity;
import com.obvirio.pay.callback.PayCallback;
import com.obvirio.pay.kit.CDZGPayKit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Messages from the page to the app's handlers, their answers back, and the app calling page functions. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /**
     * Prefix of every answer sent to a waiting page. The callback id and the escaped answer text
     * follow it as two JavaScript string arguments, then the closing ");".
     */
    private static final String ANSWER = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleResponse(";

    /** What the injected bridge script does for WebViewJavascriptBridge.callHandler: calls the native object's send. */
    private static void pageCalls(BridgeWebView view, String handler, String data, String callbackId) throws Exception {
        // Gets the object the view registered under BRIDGE_NATIVE_NAME, which is the one the page
        // script reaches. Its method is looked up at run time because the test does not name the
        // object's type.
        Object bridge = shadowOf(view).getJavascriptInterface(BridgeWebView.BRIDGE_NATIVE_NAME);
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // A page only sees methods marked for JavaScript.
        assertNotNull(send.getAnnotation(JavascriptInterface.class));
        // Lets invoke go through even if the object's class is not public. Without it, invoke
        // could throw IllegalAccessException.
        send.setAccessible(true);
        send.invoke(bridge, handler, data, callbackId);
        // The answer may be posted to the main thread rather than evaluated inside send, so
        // running the looper here lets lastJs see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow keeps only the latest evaluated script, so a value unchanged after a call means
     * that call evaluated nothing.
     */
    private static String lastJs(BridgeWebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageCallReachesItsHandlerAndOnlyAWaitingPageGetsTheAnswer() throws Exception {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
        List<String> received = new ArrayList<>();
        view.registerHandler("h5CallApp", (data, function) -> {
            received.add(data);
            // The answer holds a double quote, an apostrophe and a newline, so the assertion below
            // shows how each one is escaped in the evaluated script.
            function.onCallBack("{\"msg\":\"it's\"}\n");
        });

        pageCalls(view, "h5CallApp", "{\"type\":\"x\"}", "cb_1_17");
        assertEquals(Arrays.asList("{\"type\":\"x\"}"), received);
        String answered = lastJs(view);
        // Traced through: {"msg":"it's"} with a newline becomes the second argument
        // {\"msg\":\"it\'s\"}\n. Each quote and the apostrophe get a backslash, and the newline
        // becomes a backslash followed by n.
        assertEquals(ANSWER + "\"cb_1_17\",\"{\\\"msg\\\":\\\"it\\'s\\\"}\\n\");", answered);

        // No handler of that name (or no longer registered): nothing is called and nothing answers.
        pageCalls(view, "other", "{}", "cb_2_17");
        view.unregisterHandler("h5CallApp");
        pageCalls(view, "h5CallApp", "{}", "cb_3_17");
        assertEquals(1, received.size());
        // Neither call above evaluated anything, so the last script is still the first answer.
        assertEquals(answered, lastJs(view));

        // A page that waits for no answer (no callback id) is still heard, but gets no answer.
        view.registerHandler("h5CallApp", (data, function) -> {
            received.add(data);
            function.onCallBack("late");
        });
        // An empty callback id marks a page that is not waiting. The handler still runs and calls
        // back, yet nothing is evaluated.
        pageCalls(view, "h5CallApp", "quiet", "");
        assertEquals(Arrays.asList("{\"type\":\"x\"}", "quiet"), received);
        assertEquals(answered, lastJs(view));
    }

    @Test
    public void quickCallJsCallsThePageFunctionWithQuotedArguments() {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
        // The expected text shows that the null right after the function name leaves no trace,
        // while the null among the later arguments is written as a bare null. The last string is
        // quoted with its quotes and backslash escaped: say "hi"\ becomes "say \"hi\"\\".
        view.quickCallJs("navtiveCallback", null, "16", null, "say \"hi\"\\");
        assertEquals("navtiveCallback(\"16\",null,\"say \\\"hi\\\"\\\\\")", lastJs(view));
        // With nothing after that null, the function is called with empty parentheses.
        view.quickCallJs("refresh", null);
        assertEquals("refresh()", lastJs(view));
    }

    @Test
    public void theWebScreenStartsAPaymentForCallCDPaymentOnlyAndAnswersWithItsOutcome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("jumpUrl", "http://127.0.0.1/h5/order").putExtra("title", "订单");
        // setup() takes the activity through create, start and resume, and by then it has loaded
        // jumpUrl into its bridge view.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        BridgeWebView view = screen.findViewById(R.id.show_view);
        assertEquals("http://127.0.0.1/h5/order", shadowOf(view).getLastLoadedUrl());
        // Clears any callback that an earlier test left in the CDZGPayKit singleton, so the null
        // check below reflects only this test's calls.
        ReflectionHelpers.setField(CDZGPayKit.getInstance(), "payCallback", null);
        String before = lastJs(view);

        // A message of another type starts no payment and evaluates nothing.
        pageCalls(view, "h5CallApp", "{\"type\":\"share\"}", "cb_1_5");
        assertEquals(before, lastJs(view));
        assertNull(CDZGPayKit.getInstance().getPayCallback());

        // callCDPayment sets a PayCallback on the kit. The payment outcomes are then played
        // through that callback by hand.
        pageCalls(view, "h5CallApp", "{\"type\":\"callCDPayment\",\"mainOrderSn\":\"M100\"}", "cb_2_5");
        PayCallback pay = CDZGPayKit.getInstance().getPayCallback();
        assertNotNull(pay);
        pay.onPayCanceled();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel answers the waiting callback cb_2_5 with the code "-1" as a string and the
        // message cancel.
        assertEquals(ANSWER + "\"cb_2_5\",\"{\\\"code\\\":\\\"-1\\\",\\\"msg\\\":\\\"cancel\\\"}\");", lastJs(view));
        pay.onPayFailed(3001, "余额不足");
        shadowOf(Looper.getMainLooper()).idle();
        // A failure answers the same callback id again, this time with the numeric code unquoted
        // and the message the kit gave.
        assertEquals(ANSWER + "\"cb_2_5\",\"{\\\"code\\\":3001,\\\"msg\\\":\\\"余额不足\\\"}\");", lastJs(view));
    }
}
