package http;

import com.obvirio.wallet.repo.RepoCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP回调实现，用于处理可选解密的响应
 *
 * <p>实现OkHttp的Callback接口，用于处理返回加密数据的HTTP请求，
 * 可以根据decrypt参数决定是否对响应数据进行解密。</p>
 *
 */
public final class DecryptCallback implements Callback {

    public final RepoCallback callback;
    /**
     * Fixed per request. post sets it from its decrypted argument.
     */
    public final boolean decrypt;
    public final HttpClient httpClient;

    /**
     * 创建回调实例
     *
     * @param httpClient 处理结果的HTTP客户端
     * @param callback 业务回调
     * @param decrypt 是否需要解密响应数据
     */
    public DecryptCallback(HttpClient httpClient, RepoCallback callback, boolean decrypt) {
        this.httpClient = httpClient;
        this.callback = callback;
        this.decrypt = decrypt;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        httpClient.handleFailure(callback, e);
    }

    /**
     * Delegates with the stored flag. True means the body's data field is a string that is
     * decrypted before being parsed. A body that breaks off after the headers is a failure too.
     */
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            httpClient.handleResponse(response, decrypt, callback);
        } catch (IOException e) {
            httpClient.handleFailure(callback, e);
        }
    }
}
