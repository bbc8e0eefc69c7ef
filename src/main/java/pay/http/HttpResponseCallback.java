package pay.http;

import com.obvirio.pay.net.RepoCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Bridges OkHttp results to PayHttpUtils, carrying each request's callback and decrypt flag.
 */
public final class HttpResponseCallback implements Callback {
    public final RepoCallback callback;
    public final boolean decrypt;
    public final PayHttpUtils httpUtils;

    public HttpResponseCallback(PayHttpUtils httpUtils, RepoCallback callback, boolean decrypt) {
        this.httpUtils = httpUtils;
        this.callback = callback;
        this.decrypt = decrypt;
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException e) {
        this.httpUtils.handleFailure(this.callback, e);
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) throws IOException {
        // Runs on the OkHttp thread; PayHttpUtils posts the outcome to the main thread. A body that
        // breaks off (timeout or dropped connection) after the headers is a failure too.
        try {
            this.httpUtils.handleResponse(response, this.decrypt, this.callback);
        } catch (IOException e) {
            this.httpUtils.handleFailure(this.callback, e);
        }
    }
}
