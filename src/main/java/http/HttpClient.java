/*
 * Sends asynchronous JSON POST requests through one shared OkHttp client and hands each result to
 * a RepoCallback on the main thread. post validates the URL, can encrypt the serialized body, adds
 * the version and token headers, and enqueues the call with a DecryptCallback that carries the
 * decrypt flag. That callback routes transport errors to handleFailure and responses to
 * handleResponse. handleResponse reads the body on the OkHttp thread, then parses it on the main
 * thread into a BaseResponse typed by the callback's generic argument.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.wallet.net.BaseResponse;
import com.obvirio.wallet.repo.RepoCallback;
import com.obvirio.core.utils.AppUtil;
import com.obvirio.core.utils.GsonUtils;
import com.obvirio.core.utils.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求工具类
 * 提供异步POST请求方法
 *
 */
public final class HttpClient {
    /**
     * Used by every request; it bypasses any system proxy and allows 10 seconds each for connect,
     * read and write.
     */
    public final OkHttpClient client;
    public final Handler mainHandler;
    private static final String TAG = "HttpUtils-Wallet-"; // 日志标签常量

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so every callback.onSuccess and onError call runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient instance;

    /**
     * The lock is taken only while no instance exists, and the second check inside it stops
     * threads that race past the first check from each building a client.
     */
    public static HttpClient getInstance(){
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }


    /**
     * 发送POST请求
     * @param url 请求地址
     * @param requestParam 请求参数对象或RequestBody
     * @param encrypted 是否加密请求数据
     * @param decrypted 是否解密响应数据
     * @param callback 回调接口
     */
    public final void post(String url, Object requestParam, boolean encrypted, boolean decrypted, RepoCallback callback) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            if (callback != null) {
                callback.onError(-1, "URL不能为空");
            }
            return;
        }
        String requestParamJson = "";
        RequestBody body = null;
        // A ready RequestBody is sent as given, the encrypted flag has no effect, and the logged
        // parameter stays empty.
        if(requestParam instanceof RequestBody){
            body =  (RequestBody) requestParam;
        }else{
            // A null parameter is sent as "{}"; when encrypted, the KeyUtil.encrypt output
            // replaces the JSON but is still labelled as JSON.
            requestParamJson = requestParam != null ? GsonUtils.toJson(requestParam) : "{}" ;
            if(encrypted){
                LogUtil.d(TAG , "加密前数据: " + requestParamJson);
                requestParamJson = KeyUtil.encrypt(requestParamJson);
            }
            body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestParamJson);
        }

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);

        builder.addHeader("version" , AppUtil.getSdkVersion());
        builder.addHeader("tenantversion" , AppUtil.getAppVersion());
        // The token is read from the core kit at call time, so each request carries the current
        // value.
        builder.addHeader("sdkToken" , CDZGCoreKit.getInstance().getSDKToken());

        Request request = builder.build();

        LogUtil.d(TAG, "post: " + request);
        LogUtil.d(TAG, "requestParam: " + requestParamJson);
        client.newCall(request).enqueue(new DecryptCallback(this,callback, decrypted));
    }


    /**
     * 处理请求失败的情况
     * @param callback 回调接口
     * @param e 异常信息
     */
    public final void handleFailure(RepoCallback callback, IOException e) {
        LogUtil.e(TAG, "请求失败: " + e.getMessage());
        if (callback != null) {
            // The failure is reported as code -1 with the exception message, delivered through the
            // main handler.
            mainHandler.post(() -> callback.onError(-1,e.getMessage()));
        }
    }

    /**
     * 处理响应结果
     * @param response 响应对象
     * @param decrypted 是否需要解密
     * @param callback 回调接口
     * @throws IOException IO异常
     */
    public final void handleResponse(Response response, boolean decrypted, RepoCallback callback) throws IOException {
        // Without a callback the body is not read, only closed.
        if (callback == null) {
            // Closing the unread response releases its connection.
            response.close();
            return;
        }
        int responseCode = response.code();
        // The body is read here, on the OkHttp thread, because string() blocks and can consume the
        // body only once.
        String respBody = response.body() != null ? response.body().string() : "";
        HashMap<String, String> headerMaps = new HashMap<>();
        for (String key : response.headers().names()) {
            headerMaps.put(key, response.header(key));
        }
        LogUtil.d(TAG, "返回数据: " + respBody);
        // 主线程回调
        mainHandler.post(() -> {
            try {
                if (response.isSuccessful()) { // 2xx状态码表示成功
                    // 从回调的泛型参数解析数据类型
                    Type dataType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0])
                            .getActualTypeArguments()[0];
                    // The data type comes from the first type argument of the callback class's
                    // first generic interface; a callback implementing RepoCallback<User> yields
                    // BaseResponse<User>. If that interface is not parameterized, the cast throws
                    // and the catch below reports -1.
                    Type wrappedType = TypeToken.getParameterized(BaseResponse.class, dataType).getType();
                    BaseResponse resp = null;
                    // An encrypted reply is first parsed with a String data field, then that
                    // string is decrypted and parsed as the real data type, while code and msg are
                    // copied over unchanged.
                    if (decrypted) {
                        Type encryptedWrappedType = TypeToken.getParameterized(BaseResponse.class, String.class).getType();
                        BaseResponse<String> encryptedResp = GsonUtils.fromJson(respBody, encryptedWrappedType);
                        if (null != encryptedResp) {
                            resp = new BaseResponse<>();
                            resp.code = encryptedResp.code;
                            resp.msg = encryptedResp.msg;
                            String decodeJsonStr = KeyUtil.decrypt(encryptedResp.data);
                            LogUtil.d(TAG, "解密后的数据: " + decodeJsonStr);
                            resp.data = GsonUtils.fromJson(decodeJsonStr, dataType);
                        }
                    } else {
                        resp = GsonUtils.fromJson(respBody, wrappedType);
                    }
                    // When typed parsing yields null, code and msg are read from the raw JSON and
                    // data stays null; a missing msg throws and ends in the catch.
                    if(resp == null){
                        JsonObject jsonObject = GsonUtils.fromJson(respBody, JsonObject.class);
                        if(jsonObject != null && jsonObject.has("code")){
                            resp = new BaseResponse<>();
                            resp.code = jsonObject.get("code").getAsInt();
                            resp.msg = jsonObject.get("msg").getAsString();
                        }
                    }
                    if (resp != null) {
                        // Both 200 and 0 count as success, and data may be null.
                        if (resp.code == 200 || resp.code == 0) {
                            callback.onSuccess(resp.data);
                        } else {
                            // Code 5026 first triggers the core kit's token-error handling, and
                            // then the error still reaches the callback.
                            if (resp.code == 5026) {
                                CDZGCoreKit.getInstance().handleSDKTokenError();
                            }
                            callback.onError(resp.code,resp.msg);
                        }
                    } else {
                        LogUtil.e(TAG, "解析响应失败: 响应体为空");
                        callback.onError(-1,"");
                    }
                } else {
                    // A non-2xx status is reported with the HTTP code itself.
                    callback.onError(responseCode,"HTTP请求失败: " + responseCode);
                }
            } catch (Exception e) {
                // Any parsing or decryption exception ends as code -1 with an empty message.
                LogUtil.e(TAG, "处理响应异常: " + e.getMessage());
                callback.onError(-1,"");
            }
        });
    }
}
