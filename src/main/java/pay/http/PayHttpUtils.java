/*
 * Sends JSON POST requests through one OkHttp client and hands parsed results to a RepoCallback on
 * the main thread. postRequest checks the URL, builds and optionally encrypts the body, adds
 * headers and enqueues the call with an HttpResponseCallback. That callback runs on the OkHttp
 * thread and routes into handleResponse or handleFailure. handleResponse reads the body there,
 * then posts parsing to the main handler, optionally decrypting the data field, and maps codes 0
 * and 200 to onSuccess and all others to onError.
 */
package pay.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obvirio.core.kit.CDZGCoreKit;
import com.obvirio.core.utils.AppUtil;
import com.obvirio.core.utils.KeyUtil;
import com.obvirio.pay.net.BaseResponse;
import com.obvirio.pay.net.RepoCallback;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pay.util.GsonUtils;
import pay.util.PayLogUtils;

public final class PayHttpUtils {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static PayHttpUtils instance;
    public final OkHttpClient okHttpClient;
    public final Handler mainHandler;

    public PayHttpUtils() {
        // NO_PROXY makes requests connect directly, ignoring system proxy settings.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY);
        // A timeout in any of these phases reaches handleFailure as an IOException.
        builder.connectTimeout(10L, TimeUnit.SECONDS)
               .readTimeout(10L, TimeUnit.SECONDS)
               .writeTimeout(10L, TimeUnit.SECONDS);
        this.okHttpClient = builder.build();
        // Bound to the main looper, so posted callbacks run on the UI thread whatever thread the
        // network work used.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The lock is taken only while the instance is still null, and the second check keeps two
     * racing threads from each building a client.
     */
    public static PayHttpUtils getInstance() {
        if (instance == null) {
            synchronized (PayHttpUtils.class) {
                if (instance == null) {
                    instance = new PayHttpUtils();
                }
            }
        }
        return instance;
    }

    public final void postRequest(String url, Object requestParams, boolean encrypt, boolean decrypt, RepoCallback callback) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            if (callback != null) {
                callback.onError(-1, "URL不能为空");
                return;
            }
            return;
        }
        
        RequestBody requestBody;
        // A ready RequestBody is sent as is, never serialized or encrypted even when encrypt is
        // true.
        if (requestParams instanceof RequestBody) {
            requestBody = (RequestBody) requestParams;
        } else {
            // Null params send "{}", and if Gson throws, the error is logged and "{}" is still
            // sent.
            String json = "{}";
            if (requestParams != null) {
                try {
                    json = GsonUtils.gson.toJson(requestParams);
                } catch (Exception e) {
                    Log.e("GsonUtils", "toJson转换异常: " + e.getMessage());
                }
            }
            // Encryption covers the whole JSON text, which is still labelled as JSON.
            if (encrypt) {
                json = KeyUtil.encrypt(json);
            }
            requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json
            );
        }
        
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);

        // 添加自定义header
        builder.addHeader("version", "1.1.2");
        builder.addHeader("tenantversion", AppUtil.getAppVersion());
        // The token is read on every request, not cached in this class.
        builder.addHeader("sdkToken", CDZGCoreKit.getInstance().getSDKToken());
        Request request = builder.build();
        Objects.toString(request);

        Call call = okHttpClient.newCall(request);
        HttpResponseCallback responseCallback = new HttpResponseCallback(this, callback, decrypt);
        // Returns at once; the outcome arrives later through HttpResponseCallback.
        call.enqueue(responseCallback);
    }


    /**
     * Logs even without a callback; the callback gets code -1 and the exception message, which may
     * be null.
     */
    public final void handleFailure(RepoCallback callback, IOException e) {
        PayLogUtils.logError("HttpUtils-Pay-", "请求失败: " + e.getMessage());
        if (callback != null) {
            mainHandler.post(() -> {
                callback.onError(-1, e.getMessage());
            });
        }
    }

    /**
     * Runs on the OkHttp thread so that the blocking body read stays off the main thread; an
     * IOException from it propagates to HttpResponseCallback, which turns it into handleFailure.
     */
    public final void handleResponse(Response response, boolean decrypt, RepoCallback callback) throws IOException {
        // Without a callback the body is not read, only closed.
        if (callback == null) {
            response.close();
            return;
        }
        int statusCode = response.code();
        String responseBody = response.body() != null ? response.body().string() : "";
        HashMap<String, String> headersMap = new HashMap<>();
        for (String key : response.headers().names()) {
            headersMap.put(key, response.header(key));
        }
        mainHandler.post(() -> {
            try {
                // Non-2xx statuses skip parsing: a 404 yields onError(404, "HTTP请求失败: 404").
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = null;
                    // 获取实际响应数据类型
                    Type dataType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                    // The data type is the first type argument of the callback class's first
                    // generic interface, so the callback's class must directly implement
                    // RepoCallback<T>; otherwise the cast fails and the catch reports onError(-1,
                    // "").
                    Type baseResponseType = TypeToken.getParameterized(BaseResponse.class, dataType).getType();
                    if (decrypt) {
                        // In decrypt mode the envelope is parsed with data as a String, code and
                        // msg are copied, and the decrypted text is parsed as the real data type.
                        Type encryptedType = TypeToken.getParameterized(BaseResponse.class, String.class).getType();
                        BaseResponse<String> encryptedResponse = (BaseResponse<String>) GsonUtils.fromJson(responseBody, encryptedType);
                        if (encryptedResponse != null) {
                            baseResponse = new BaseResponse<>();
                            baseResponse.code = encryptedResponse.code;
                            baseResponse.msg = encryptedResponse.msg;
                            String decrypted = KeyUtil.decrypt(encryptedResponse.data);
                            baseResponse.data = GsonUtils.fromJson(decrypted, dataType);
                        }
                    } else {
                        baseResponse = (BaseResponse) GsonUtils.fromJson(responseBody, baseResponseType);
                    }
                    if (baseResponse == null) {
                        // Fallback when typed parsing gave null: code and msg are read from the
                        // raw JSON and data stays null; a missing "msg" throws into the catch.
                        JsonObject jsonObject = (JsonObject) GsonUtils.fromJsonObject(responseBody);
                        if (jsonObject != null && jsonObject.has("code")) {
                            baseResponse = new BaseResponse<>();
                            baseResponse.code = jsonObject.get("code").getAsInt();
                            baseResponse.msg = jsonObject.get("msg").getAsString();
                        }
                    }
                    if (baseResponse != null) {
                        // Code 200 with null data still calls onSuccess(null).
                        if (baseResponse.code == 0 || baseResponse.code == 200) {
                            ((RepoCallback<Object>)callback).onSuccess(baseResponse.data);
                        } else {
                            // 处理token验证错误
                            if (baseResponse.code == 5026) {
                                // Code 5026 triggers the SDK token handling before the error
                                // reaches the callback.
                                CDZGCoreKit.getInstance().handleSDKTokenError();
                            }
                            callback.onError(baseResponse.code, baseResponse.msg);
                        }
                    } else {
                        PayLogUtils.logError("HttpUtils-Pay-", "解析响应失败: 响应体为空");
                        // No envelope could be recovered, so the caller gets code -1 with an empty
                        // message.
                        callback.onError(-1, "");
                    }
                } else {
                    callback.onError(statusCode, "HTTP请求失败: " + statusCode);
                }
            } catch (Exception e) {
                // Exceptions from parsing, reflection, decryption or from onSuccess itself all end
                // here and become onError(-1, "").
                PayLogUtils.logError("HttpUtils-Pay-", "处理响应异常: " + e.getMessage());
                callback.onError(-1, "");
            }
        });
    }
}
