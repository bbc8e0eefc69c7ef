/*
 * Sends JSON POST requests through OkHttp and hands parsed results to a RepoCallback on the main
 * thread. post checks the URL, builds the body and headers, and enqueues the call with a
 * ResponseCallback. The OkHttp worker thread then calls handleResponse or notifyFailure, which
 * read everything off the main thread and post only the callback dispatch to mainHandler. One
 * shared instance from getInstance owns both the client and the handler.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.crypto.StringCipher;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.net.BaseResponse;
import com.obvirio.core.net.RepoCallback;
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

public final class HttpClient {

    private static final String TAG = "HttpUtils-Core-";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static HttpClient instance;
    public final OkHttpClient httpClient;
    public final Handler mainHandler;

    public HttpClient() {
        // NO_PROXY makes requests ignore any system proxy, and the connect, read and write phases
        // each fail after 10 seconds.
        this.httpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // The handler is bound to the main looper, so callbacks run on the UI thread whichever
        // thread built this object.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two threads that both saw null from
            // building two clients.
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public final void post(String url, HashMap params, RepoCallback callback) {
        // A check for the "http" prefix also accepts https. This error reaches the callback
        // synchronously on the caller's thread, unlike every later error, and a non-http URL gets
        // the same empty-URL message.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            callback.onError(-1, "URL不能为空");
            return;
        }
        final RequestBody body;
        String requestParam;
        if ((Object) params instanceof RequestBody) {
            body = (RequestBody) (Object) params;
            requestParam = "";
        } else {
            // A null map is sent as an empty JSON object "{}" rather than an empty body.
            requestParam = params != null ? GsonUtils.toJson(params) : "{}";
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        // 添加通用请求头
        builder.addHeader("version", AppUtil.getSdkVersion());
        builder.addHeader("tenantversion", AppUtil.getAppVersion());
        // The token is read on every request, so a token refreshed after a 5026 error is picked up
        // by the next call.
        builder.addHeader("sdkToken", CDZGCoreKit.getInstance().getSDKToken());

        Request request = builder.build();
        LogUtil.d(TAG, "post: " + request);
        LogUtil.d(TAG, "requestParam: " + requestParam);

        // enqueue returns at once; the result comes back later on an OkHttp thread through
        // ResponseCallback.
        httpClient.newCall(request).enqueue(new ResponseCallback(this, callback));
    }

    /**
     * 通知请求失败
     *
     * @param callback 回调接口
     * @param e        异常信息
     */
    public final void notifyFailure(RepoCallback callback, IOException e) {
        LogUtil.e(TAG, "请求失败: " + e.getMessage());
        // e.getMessage() may be null, and every transport failure is reported with code -1.
        mainHandler.post(() -> callback.onError(-1, e.getMessage()));
    }


    /**
     * 处理响应
     */
    @SuppressWarnings("unchecked")
    public final void handleResponse(Response response, RepoCallback callback) throws IOException {
        final int statusCode = response.code();
        // string() blocks and consumes the body, so it runs here on the worker thread before the
        // post; an IOException from it goes back to ResponseCallback.
        final String responseData = response.body() != null ? response.body().string() : "";
        final HashMap<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        LogUtil.d(TAG, "返回数据: " + responseData);
        mainHandler.post(() -> {
            try {
                if (response.isSuccessful()) {
                    // The data type comes from the callback class's first generic interface; for
                    // example, an anonymous RepoCallback<User> yields User. A lambda or a raw
                    // implementation makes the cast or the index throw, and the catch below
                    // reports -1.
                    final Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                    final Type responseType = TypeToken.getParameterized(BaseResponse.class, type).getType();
                    BaseResponse baseResponse = null;
                    if (false) {
                        BaseResponse encryptedResponse = GsonUtils.fromJson(responseData, TypeToken.getParameterized(BaseResponse.class, String.class).getType());
                        // 解密 data 字段
                        if (encryptedResponse != null) {
                            baseResponse = new BaseResponse<>();
                            baseResponse.code = encryptedResponse.code;
                            baseResponse.msg = encryptedResponse.msg;
                            String decryptedData = StringCipher.decrypt((String) encryptedResponse.data);
                            LogUtil.d(TAG, "解密后的数据: " + decryptedData);
                            baseResponse.data = GsonUtils.fromJson(decryptedData, type);
                        }
                    } else {
                        baseResponse = GsonUtils.fromJson(responseData, responseType);
                    }

                    // 特殊处理 直接返回 code 和 msg 的情况
                    if (baseResponse == null) {
                        // This fallback runs when Gson yields null, for example on an empty body.
                        // A "code" key with no "msg" key throws, and the catch turns that into -1.
                        JsonObject jsonObject = GsonUtils.fromJson(responseData, JsonObject.class);
                        if (jsonObject != null && jsonObject.has("code")) {
                            baseResponse = new BaseResponse<>();
                            baseResponse.code = jsonObject.get("code").getAsInt();
                            baseResponse.msg = jsonObject.get("msg").getAsString();
                        }
                    }

                    if (baseResponse != null) {
                        // Both 0 and 200 count as success, and data may be null when the fallback
                        // path built the response.
                        if (baseResponse.code == 0 || baseResponse.code == 200) {
                            callback.onSuccess(baseResponse.data);
                        } else {
                            if (baseResponse.code == 5026) {
                                // Code 5026 triggers the kit's token handling before the caller
                                // still receives the error.
                                CDZGCoreKit.getInstance().handleSDKTokenError();
                            }
                            callback.onError(baseResponse.code, baseResponse.msg);
                        }
                    } else {
                        LogUtil.e(TAG, "解析响应失败: 响应体为空");
                        callback.onError(-1, "");
                    }
                } else {
                    // A non-2xx status passes the HTTP status itself as the error code.
                    callback.onError(statusCode, "HTTP请求失败: " + statusCode);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "处理响应异常: " + e.getMessage());
                // Any parse or dispatch exception reaches the caller only as -1 with an empty
                // message.
                callback.onError(-1, "");
            }
        });
    }
}
