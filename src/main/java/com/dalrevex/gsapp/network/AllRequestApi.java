package com.dalrevex.gsapp.network;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * description:所有请求（地址由调用方给出完整路径，返回原始文本）
 */
public interface AllRequestApi {

    /**
     * GET请求，参数拼在地址后面
     */
    @GET
    Call<String> getRequest(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * POST请求，参数为JSON请求体
     */
    @POST
    Call<String> postRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
