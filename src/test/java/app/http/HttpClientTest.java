/*
 * Runs the core kit's HttpClient under Robolectric against a local HttpServer on a free port. For
 * each request the handler records the body and sdkToken header, then answers by path: /ok with a
 * success envelope, /down with status 500, /cut with a body broken off after one byte, and
 * anything else with a 5026 error envelope. The post helper pumps the main looper until the
 * callback answers, so callbacks posted to the main thread get to run. The tests check the data
 * mapping, the JSON request body, how error codes and statuses are mapped, the broken body in all
 * three clients, and an empty URL.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvirio.core.model.PayUrlResponse;
import com.obvirio.core.net.RepoCallback;
import com.sun.net.httpserver.HttpServer;

import pay.http.PayHttpUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core kit's HTTP client against a local server: the envelope's data or its error reaches the callback; a broken-off body in all three clients. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private final AtomicReference<String> lastBody = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst returns null for a missing header, which would print "null". The expected
            // "sdkToken=" means the client sends the header with an empty value.
            lastBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " sdkToken=" + exchange.getRequestHeaders().getFirst("sdkToken"));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cut")) { // the headers promise 100 bytes, then the connection drops
                // The headers promise 100 bytes, but only one byte is written before closing, so
                // the client hits the end of the stream early.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write('{');
                exchange.getResponseBody().flush();
                exchange.close();
                return;
            }
            int status = path.equals("/down") ? 500 : 200;
            // Every path except /ok, /down included, gets the 5026 envelope.
            String answer = path.equals("/ok")
                    ? "{\"code\":0,\"msg\":\"ok\",\"data\":{\"domain\":\"http://d\",\"offlineDomain\":\"http://o\"}}"
                    : "{\"code\":5026,\"msg\":\"token expired\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Posts and runs the main looper until the callback has answered: "data:..." or "error:code:msg". */
    private String post(String path, HashMap<String, String> params) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        HttpClient.getInstance().post(url(path), params, new RepoCallback<PayUrlResponse>() {
            @Override
            public void onError(int code, String msg) {
                result.set("error:" + code + ":" + msg);
            }

            @Override
            public void onSuccess(PayUrlResponse data) {
                result.set("data:" + data.domain + "," + data.offlineDomain);
            }
        });
        // Up to 500 rounds of 10 ms, about 5 seconds. Each round runs the tasks queued on the main
        // looper. On timeout the result is null and the assertion fails.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void postHandsTheEnvelopeDataToTheCallback() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("tenantId", "1000100");
        assertEquals("data:http://d,http://o", post("/ok", params));
        // The params map is sent as a JSON object, and the next test shows null params sent as
        // "{}".
        assertEquals("{\"tenantId\":\"1000100\"} sdkToken=", lastBody.get());
    }

    @Test
    public void errorCodesAndFailedStatusesReachOnError() throws Exception {
        assertEquals("error:5026:token expired", post("/expired", null));
        assertEquals("{} sdkToken=", lastBody.get());
        // For status 500 the callback gets the status as its code and a fixed message, not the
        // body's 5026 envelope.
        assertEquals("error:500:HTTP请求失败: 500", post("/down", null));
        // The body breaks off after the headers: the callback hears of it, from the pay kit's and the wallet's clients too.
        String cut = post("/cut", null);
        // Putting cut in the assertion message shows the actual result if the -1 code is missing.
        assertTrue(cut, String.valueOf(cut).startsWith("error:-1:"));
        AtomicReference<String> payCut = new AtomicReference<>();
        // The pay kit's client takes two boolean flags and its own callback type. Both flags are
        // false here.
        PayHttpUtils.getInstance().postRequest(url("/cut"), null, false, false, new com.obvirio.pay.net.RepoCallback<PayUrlResponse>() {
            @Override
            public void onError(int code, String msg) {
                payCut.set(code + ":" + msg);
            }

            @Override
            public void onSuccess(PayUrlResponse data) {
                payCut.set("success");
            }
        });
        AtomicReference<String> walletCut = new AtomicReference<>();
        http.HttpClient.getInstance().post(url("/cut"), null, false, false, new com.obvirio.wallet.repo.RepoCallback<PayUrlResponse>() {
            @Override
            public void onError(int code, String msg) {
                walletCut.set(code + ":" + msg);
            }

            @Override
            public void onSuccess(PayUrlResponse data) {
                walletCut.set("success");
            }
        });
        // Both calls run together, and the loop waits until both have answered.
        for (int i = 0; i < 500 && (payCut.get() == null || walletCut.get() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(payCut.get(), String.valueOf(payCut.get()).startsWith("-1:"));
        assertTrue(walletCut.get(), String.valueOf(walletCut.get()).startsWith("-1:"));

        AtomicReference<String> refused = new AtomicReference<>();
        // The empty URL is rejected before any request is made.
        HttpClient.getInstance().post("", null, new RepoCallback<PayUrlResponse>() {
            @Override
            public void onError(int code, String msg) {
                refused.set(code + ":" + msg);
            }

            @Override
            public void onSuccess(PayUrlResponse data) {
                assertNull(data);
            }
        });
        // The result is checked without pumping the looper, so onError must run on the calling
        // thread before post returns.
        assertEquals("-1:URL不能为空", refused.get());
    }
}
