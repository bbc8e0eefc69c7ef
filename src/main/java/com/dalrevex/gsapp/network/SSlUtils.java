/*
 * Configures TLS trust on an OkHttp builder in one of three ways: the platform's default trust
 * store, a single certificate file from the app assets, or several asset certificates. Each method
 * builds a TrustManagerFactory and takes its first trust manager as the X509TrustManager that
 * OkHttp needs. It then installs that trust manager and the matching socket factory on the
 * builder. Any exception is printed and swallowed before the builder is touched, so the builder
 * keeps its earlier SSL settings and the caller gets no signal that the custom trust did not
 * apply.
 */
package com.dalrevex.gsapp.network;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * description:SSL工具类
 */
public class SSlUtils {

    /**
     * 不配置自有证书,使用系统默认的证书校验
     */
    public static void setNoCertificates(OkHttpClient.Builder builder){
        try {
            TrustManagerFactory trustManagerFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager defaultTrustManager=(X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new X509TrustManager[]{defaultTrustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(),defaultTrustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置证书
     */
    public static void setCertificate(Context context,OkHttpClient.Builder builder,String fileName){
        try {
            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");
            InputStream inputStream=context.getAssets().open(fileName);
            Certificate certificate=certificateFactory.generateCertificate(inputStream);

            KeyStore keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, so the trusted set is exactly
            // the asset certificate and not the system CAs.
            keyStore.load(null, null);

            // The alias only has to be unique in this fresh store. Servers whose chain does not
            // lead to this certificate fail the handshake.
            keyStore.setCertificateEntry("ca", certificate);

            inputStream.close();

            TrustManagerFactory trustManagerFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext=SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置多个证书
     */
    public static void setCertificates(Context context,OkHttpClient.Builder builder,String... fileNames){
        try {
            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");

            KeyStore keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            for (int i = 0; i<fileNames.length; i++){
                Certificate certificate=certificateFactory.generateCertificate(context.getAssets().open(fileNames[i]));
                // The loop index gives aliases ca0, ca1 and so on, so each file becomes its own
                // entry and none overwrites another.
                keyStore.setCertificateEntry("ca"+i, certificate);
            }


            TrustManagerFactory trustManagerFactory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext=SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
