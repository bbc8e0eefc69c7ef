/*
 * Forwards OkHttp results to HttpClient with response decryption turned off.
 */
package http;

import com.obvirio.wallet.repo.RepoCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP回调实现，用于处理不需要解密的响应
 *
 * <p>实现OkHttp的Callback接口，用于处理返回明文数据的HTTP请求。</p>
 *
 */
public final class PlainCallback implements Callback {

    public final RepoCallback callback;
    public final HttpClient httpClient;

    /**
     * 创建回调实例
     *
     * @param httpClient 处理结果的HTTP客户端
     * @param callback 业务回调
     */
    public PlainCallback(HttpClient httpClient , RepoCallback callback) {
        this.httpClient = httpClient;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        httpClient.handleFailure(callback, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Unlike DecryptCallback, an IOException thrown while reading the body is not routed to
        // handleFailure but propagates back to OkHttp.
        httpClient.handleResponse(response, false, callback);
    }
}
