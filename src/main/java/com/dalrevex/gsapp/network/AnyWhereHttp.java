/*
 * Sends requests outside PresentImp through one OkHttpClient owned by a lazily created singleton.
 * A caller sets a callback and then calls sendGetRequest or sendPostRequest. That call removes the
 * callback from the shared field straight away, so a later setter cannot redirect an earlier
 * request. Every result, including local failures, is posted to the main looper. A request sent
 * with no callback set still runs, but its result is only logged.
 */
package com.dalrevex.gsapp.network;

import android.os.Handler;
import android.os.Looper;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description:不经过PresentImp的请求（任意地址的GET、带自定义请求头的POST），回调在主线程
 * 回调只对设置之后的下一次请求有效
 */
public class AnyWhereHttp {

    /**
     * Created on first use by getInstance, which holds the class lock.
     */
    private static AnyWhereHttp anyWhereHttp;
    /**
     * One client serves every request, with 15-second connect, read and write timeouts.
     */
    private final OkHttpClient okHttpClient;
    private SendRequestCallBack sendRequestCallBack;

    public interface SendRequestCallBack {
        /**
         * @param code HTTP状态码
         * @param body 返回的原始文本
         */
        void onSuccess(String code, Object body);

        /**
         * @param code  HTTP状态码，或 NetworkConfig 的网络错误码
         * @param error 返回的原始文本，或错误提示
         */
        void onFailure(String code, Object error);
    }

    private AnyWhereHttp() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized AnyWhereHttp getInstance() {
        if (anyWhereHttp == null) {
            anyWhereHttp = new AnyWhereHttp();
        }
        return anyWhereHttp;
    }

    /**
     * Returns this so the calls chain, as in
     * getInstance().setSendRequestCallBack(cb).sendGetRequest(url).
     */
    public AnyWhereHttp setSendRequestCallBack(SendRequestCallBack sendRequestCallBack) {
        this.sendRequestCallBack = sendRequestCallBack;
        return this;
    }

    /**
     * GET请求
     *
     * @param fullUrl 完整地址
     * @param infos   拼在地址后面的参数
     */
    public void sendGetRequest(String fullUrl, MessageInfo... infos) {
        // Taken before validation, so even a URL that fails to parse uses up the callback.
        SendRequestCallBack callBack = takeCallBack();
        // OkHttp returns null for text that is not a valid http or https address.
        HttpUrl httpUrl = HttpUrl.parse(fullUrl);
        if (httpUrl == null) {
            backFailure(callBack, NetworkConfig.NET_WRONG_PARAM_STATUS, "参数错误");
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (infos != null) {
            for (MessageInfo info : infos) {
                if (info != null && info.getKey() != null) {
                    // The key and value are encoded by OkHttp and appended after any query already
                    // in fullUrl; a null value becomes an empty parameter.
                    urlBuilder.addQueryParameter(info.getKey(), info.getValue() == null ? "" : String.valueOf(info.getValue()));
                }
            }
        }
        send(new Request.Builder().url(urlBuilder.build()).get().build(), callBack);
    }

    /**
     * POST请求，地址为 NetworkConfig.getHost() + publicApi() + application，参数为JSON请求体
     *
     * @param application 接口路径（AllRequestApplication）
     * @param headers     请求头（如 token、appId）
     * @param infos       请求体参数
     */
    public void sendPostRequest(String application, Map<String, Object> headers, MessageInfo... infos) {
        SendRequestCallBack callBack = takeCallBack();
        // Built the same way PresentImp builds addresses, so both agree on the path.
        HttpUrl httpUrl = HttpUrl.parse(BaseService.backRequestUrl(application));
        if (httpUrl == null) {
            backFailure(callBack, NetworkConfig.NET_WRONG_PARAM_STATUS, "参数错误");
            return;
        }
        // With no usable infos the body is "{}".
        Request.Builder builder = new Request.Builder().url(httpUrl)
                .post(RequestBody.create(AssembleRequestBody.jsonPostData(infos), MediaType.parse("application/json; charset=utf-8")));
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // header() replaces any earlier value with the same name; entries with a null
                    // key or value are skipped.
                    builder.header(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        send(builder.build(), callBack);
    }

    /**
     * Reading and clearing happen together under the lock, so two concurrent sends cannot both
     * receive the same callback.
     */
    private synchronized SendRequestCallBack takeCallBack() {
        SendRequestCallBack callBack = sendRequestCallBack;
        sendRequestCallBack = null;
        return callBack;
    }

    private void send(Request request, SendRequestCallBack callBack) {
        LogUtil.showLog("AnyWhereHttp", request.method() + " " + request.url());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.showLog("AnyWhereHttp onFailure", String.valueOf(e));
                // Only timeouts are reported separately; every other I/O error is reported as
                // unknown host.
                if (e instanceof SocketTimeoutException) {
                    backFailure(callBack, NetworkConfig.NET_TIMEOUT_STATUS, NetworkConfig.NET_TIMEOUT);
                } else {
                    backFailure(callBack, NetworkConfig.NET_UNKNOWN_HOST_STATUS, NetworkConfig.NET_UN_KNOW_HOST);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on OkHttp's thread, before posting,
                // because a body can be read only once.
                String code = String.valueOf(response.code());
                String body = response.body() != null ? response.body().string() : "";
                // True for 200–299. For example, a 404 goes to onFailure with code "404" and the
                // reply text.
                boolean isSuccessful = response.isSuccessful();
                response.close();
                LogUtil.showLog("AnyWhereHttp onResponse", code + " " + body);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // With no callback set, the result is dropped here after having been logged.
                    if (callBack == null) {
                        return;
                    }
                    if (isSuccessful) {
                        callBack.onSuccess(code, body);
                    } else {
                        callBack.onFailure(code, body);
                    }
                });
            }
        });
    }

    /**
     * Posting even the local parse failures means callers never get a callback synchronously
     * inside sendGetRequest or sendPostRequest.
     */
    private void backFailure(SendRequestCallBack callBack, String code, String error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) {
                callBack.onFailure(code, error);
            }
        });
    }
}
