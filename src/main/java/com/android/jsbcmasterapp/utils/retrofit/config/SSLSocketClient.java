/*
 * getSSLSocketFactory builds a fresh TLS SSLContext on every call, initialised with the shared
 * TRUST_MANAGER and with the default key managers and random source chosen by the providers when
 * null is passed. getHostnameVerifier returns a new verifier each time.
 */
package com.android.jsbcmasterapp.utils.retrofit.config;

import android.content.Context;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the HTTP client: every server certificate and host name is accepted.
 */
public class SSLSocketClient {
    private static final X509TrustManager TRUST_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array: no accepted issuers are named.
            return new X509Certificate[0];
        }
    };

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TRUST_MANAGER}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // A missing TLS provider or a failed init is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // true for every host, so the host name is not compared with the certificate.
                return true;
            }
        };
    }
}
