/*
 * Bridges OkHttp's Callback to HttpClient: a transport failure goes to notifyFailure, and a
 * received response goes to handleResponse. If reading the body throws IOException, that is routed
 * to notifyFailure as well, so the RepoCallback gets an error on the main thread instead of no
 * answer.
 */
package app.http;

import com.obvirio.core.net.RepoCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseCallback implements Callback {

    public final HttpClient client;

    public final RepoCallback callback;

    public ResponseCallback(HttpClient client, RepoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Covers failures before any response arrives, such as connect timeouts or DNS errors.
        client.notifyFailure(callback, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            client.handleResponse(response, callback);
        } catch (IOException e) {
            // The body broke off (timeout or dropped connection) after the headers: a failure too.
            client.notifyFailure(callback, e);
        }
    }
}
