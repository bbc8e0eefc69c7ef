/*
 * Provides a static joiner for request addresses and, for subclasses, Retrofit instances. Each
 * instance uses a 15-second client and a scalars converter, so replies arrive as raw strings, and
 * delivers callbacks through the main looper. A subclass must call setUrl before either factory,
 * because buildRetrofit reads baseUrl.
 */
package com.dalrevex.gsapp.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * description:Retrofit基类，回调在主线程
 */
public class BaseService {

    private String baseUrl;

    /**
     * 拼接请求地址：NetworkConfig.getHost() + publicApi() + application，每两段之间只有一个"/"
     *
     * @param application 接口路径，可带"?"参数
     */
    public static String backRequestUrl(String application) {
        String url = "";
        for (String part : new String[]{NetworkConfig.getHost(), NetworkConfig.publicApi(), application}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (url.isEmpty()) {
                url = part;
            } else {
                // Trailing slashes on the text so far and leading slashes on the next part are
                // both removed, so exactly one slash joins them.
                url = url.replaceAll("/+$", "") + "/" + part.replaceAll("^/+", "");
            }
        }
        return url;
    }

    /**
     * 设置基地址，Retrofit要求以"/"结尾，没有就补上
     */
    protected void setUrl(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * 使用系统默认证书校验的Retrofit
     */
    protected Retrofit baseJsonRetrofit() {
        return buildRetrofit(backClientBuilder());
    }

    /**
     * 不配置自有证书的Retrofit
     */
    protected Retrofit setNoCertificates() {
        OkHttpClient.Builder builder = backClientBuilder();
        SSlUtils.setNoCertificates(builder);
        return buildRetrofit(builder);
    }

    private OkHttpClient.Builder backClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
    }

    private Retrofit buildRetrofit(OkHttpClient.Builder builder) {
        // Used as the callback executor, so Retrofit's onResponse and onFailure run on the UI
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
