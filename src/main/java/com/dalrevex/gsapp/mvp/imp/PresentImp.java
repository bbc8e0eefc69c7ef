/*
 * Turns one call with loose MessageInfo parameters into a Retrofit request built fresh for each
 * call, and reports back through the ViewImp given at construction. sendRequest sorts out the
 * target, headers and body, and backCallback wraps the outcome. backResult parses the reply
 * envelope, and backFail pairs the toast with doAfterRequestFail for each failure it reports. The
 * progress dialog opened in sendRequest is closed only through the callback's onFinish, including
 * on the path where the request cannot be built.
 */
package com.dalrevex.gsapp.mvp.imp;

import android.os.Handler;
import android.os.Looper;

import com.dalrevex.gsapp.network.AllRequestApi;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.AssembleRequestBody;
import com.dalrevex.gsapp.network.BaseService;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.network.RetrofitCallback;
import com.dalrevex.gsapp.network.RetrofitService;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * description:发送请求并把结果（主线程）交给界面
 * 请求方式取自 key 为 AllRequestApplication.requestType 的参数：GET 参数拼在地址后，POST 参数为JSON请求体，
 * requestSendUrl 按 key 为 requestSendUrl 的参数给出的完整地址POST；这两个参数本身不发送。相同key后面的值覆盖前面的值。
 * 返回 {code,msg,data}：code 为 "0"/"200" 时把 data 原文交给 doAfterRequestSuccess；
 * "401"/"10401"/"10021" 调 enterLoginPageActivity；其余提示 msg 并调 doAfterRequestFail。
 */
public class PresentImp {

    /**
     * Header name under which a non-empty token is sent; a null or empty token sends no header.
     */
    private static final String TOKEN_HEADER = "token";
    private final ViewImp viewImp;

    public PresentImp(ViewImp viewImp) {
        this.viewImp = viewImp;
    }

    /**
     * 发送请求
     *
     * @param token       登录token，为空时不带
     * @param application 接口名称（AllRequestApplication），原样回调
     * @param isShowLoading 是否显示加载中
     * @param infos       参数
     */
    public void sendRequest(String token, String application, boolean isShowLoading, MessageInfo... infos) {
        // Stays GET unless a requestType entry says otherwise, and any value other than the POST
        // or requestSendUrl markers also lands in the GET branch.
        String requestType = AllRequestApplication.requestTypeGet;
        String sendUrl = "";
        List<MessageInfo> fieldList = new ArrayList<>();
        if (infos != null) {
            for (MessageInfo info : infos) {
                // Entries with no key are dropped silently, so they reach neither the query nor
                // the body.
                if (info == null || info.getKey() == null) {
                    continue;
                }
                if (AllRequestApplication.requestType.equals(info.getKey())) {
                    // A null value becomes the text "null", which matches neither marker, so the
                    // request is sent as GET.
                    requestType = String.valueOf(info.getValue());
                } else if (AllRequestApplication.requestSendUrl.equals(info.getKey())) {
                    // Left as "" when no requestSendUrl entry is given.
                    sendUrl = String.valueOf(info.getValue());
                } else {
                    fieldList.add(info);
                }
            }
        }
        Map<String, String> headers = new HashMap<>();
        if (token != null && !token.isEmpty()) {
            headers.put(TOKEN_HEADER, token);
        }
        // The dialog is shown before the request is built, which is why the catch block must still
        // close it.
        if (isShowLoading) {
            viewImp.showProgressDialog();
        }
        // Created before the try so the catch block can call its onFinish.
        RetrofitCallback<String> callback = backCallback(application, isShowLoading);
        try {
            AllRequestApi allRequestApi = new RetrofitService(NetworkConfig.getHost()).onCreateAllRequestApi();
            Call<String> call;
            // The type value is compared with the requestSendUrl marker. A caller therefore needs
            // two entries: requestType with value requestSendUrl, and requestSendUrl with the full
            // address as its value.
            if (AllRequestApplication.requestSendUrl.equals(requestType)) {
                LogUtil.showLog("sendRequest", "POST " + sendUrl);
                call = allRequestApi.postRequest(sendUrl, headers, backJsonBody(fieldList));
            } else if (AllRequestApplication.requestTypePost.equals(requestType)) {
                String url = BaseService.backRequestUrl(application);
                LogUtil.showLog("sendRequest", "POST " + url);
                call = allRequestApi.postRequest(url, headers, backJsonBody(fieldList));
            } else {
                String url = BaseService.backRequestUrl(application);
                LogUtil.showLog("sendRequest", "GET " + url);
                // LinkedHashMap keeps the caller's order in the query string. A repeated key keeps
                // the position of its first entry and the value of its last.
                Map<String, String> params = new LinkedHashMap<>();
                for (MessageInfo info : fieldList) {
                    // A null value is sent as an empty parameter, so the key still appears.
                    params.put(info.getKey(), info.getValue() == null ? "" : String.valueOf(info.getValue()));
                }
                call = allRequestApi.getRequest(url, headers, params);
            }
            call.enqueue(callback);
        } catch (Exception e) {
            //地址或参数不能组成请求
            LogUtil.showLog("sendRequest", String.valueOf(e));
            // Posted to the main looper so the view callbacks run on the UI thread even when the
            // failure happens during building.
            new Handler(Looper.getMainLooper()).post(() -> {
                backFail(application, NetworkConfig.NET_WRONG_PARAM_STATUS, "参数错误");
                // Called by hand because no call was enqueued to trigger it; this closes the
                // dialog when one was shown.
                callback.onFinish();
            });
        }
    }

    private RequestBody backJsonBody(List<MessageInfo> fieldList) {
        // The list no longer holds the two control keys, so they never reach the body.
        String json = AssembleRequestBody.jsonPostData(fieldList.toArray(new MessageInfo[0]));
        return RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
    }

    private RetrofitCallback<String> backCallback(String application, boolean isShowLoading) {
        return new RetrofitCallback<String>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                try {
                    // A missing data entry becomes the text "null". Gson parses that as JSON null,
                    // getAsJsonObject then throws, and the request is reported as a JSON failure.
                    backResult(application, String.valueOf(map.get(NetworkConfig.dataKey)));
                } catch (Exception e) {
                    //界面处理结果时的异常不再交给RetrofitCallback，避免重复回调
                    LogUtil.showLog("sendRequest result", String.valueOf(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(String url, String err) {
                // The url and err arguments are not passed on; the view sees only the
                // unknown-error status.
                backFail(application, NetworkConfig.NET_UNKNOWN_ERROR_STATUS, NetworkConfig.NET_UN_KNOW_HOST);
            }

            @Override
            public void onThrowable(Throwable t) {
                // SocketTimeoutException is itself an IOException, so it must be tested first or
                // timeouts would be reported as unknown host.
                if (t instanceof SocketTimeoutException) {
                    backFail(application, NetworkConfig.NET_TIMEOUT_STATUS, NetworkConfig.NET_TIMEOUT);
                } else if (t instanceof IOException) {
                    backFail(application, NetworkConfig.NET_UNKNOWN_HOST_STATUS, NetworkConfig.NET_UN_KNOW_HOST);
                } else {
                    backFail(application, NetworkConfig.NET_UNKNOWN_ERROR_STATUS, NetworkConfig.NET_UN_KNOW_HOST);
                }
            }

            @Override
            public void onFinish() {
                // Uses the flag captured at send time, so the dialog is dismissed only for
                // requests that showed it.
                if (isShowLoading) {
                    viewImp.dismissProgressDialog();
                }
            }
        };
    }

    /**
     * 解析 {code,msg,data}
     */
    private void backResult(String application, String responseText) {
        JsonObject jsonObject;
        try {
            // Any reply whose top level is not a JSON object, such as an array, a bare value or
            // malformed text, ends here as a JSON failure.
            jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
        } catch (Exception e) {
            backFail(application, NetworkConfig.NET_ANOMALY_STATUS, NetworkConfig.NET_JSON_FAIL);
            return;
        }
        // Code is compared as text, so both the number 200 and the string "200" match, while 200.0
        // does not.
        String code = backText(jsonObject.get(NetworkConfig.codeKey));
        String msg = backText(jsonObject.get(NetworkConfig.netToastMessageKey));
        if (NetworkConfig.SUCCESS_0.equals(code) || NetworkConfig.SUCCESS_200.equals(code)) {
            viewImp.doAfterRequestSuccess(application, backText(jsonObject.get(NetworkConfig.dataKey)));
        } else if (NetworkConfig.ToLoginStatus.equals(code) || NetworkConfig.ToLoginStatus2.equals(code)
                || NetworkConfig.ToLoginStatus3.equals(code)) {
            // Login statuses bypass backFail, so no toast and no doAfterRequestFail are produced.
            viewImp.enterLoginPageActivity();
        } else {
            // Any other code, including a missing one read as "", is reported with the server's
            // msg.
            backFail(application, code, msg);
        }
    }

    private void backFail(String application, String code, String msg) {
        // The toast is shown before the view handles the failure.
        viewImp.showToast(msg);
        viewImp.doAfterRequestFail(application, code, msg);
    }

    /**
     * 对象、数组为JSON文本，其余为不带引号的值，null为""
     */
    private static String backText(JsonElement jsonElement) {
        // An absent field and an explicit JSON null both give "".
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return "";
        }
        if (jsonElement.isJsonPrimitive()) {
            // Primitives lose their quotes: "abc" gives abc, 5 gives 5 and true gives true.
            return jsonElement.getAsString();
        }
        // Objects and arrays are re-serialized by Gson into compact JSON text.
        return jsonElement.toString();
    }
}
