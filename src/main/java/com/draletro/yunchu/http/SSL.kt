/*
 * Builds the http client's TLS settings from platform defaults: a trust manager from the default
 * TrustManagerFactory, a TLS socket factory on that trust manager, and the default host name
 * verifier.
 */
package com.draletro.yunchu.http

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The TLS settings of the http client: the platform's trust store and host name check.
 */
object SSL {

    fun trustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory yields no X509TrustManager.
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    fun sslSocketFactory(): SSLSocketFactory {
        val context = SSLContext.getInstance("TLS")
        // Each call builds a new context and trust manager. The null key managers mean no client
        // certificate is offered.
        context.init(null, arrayOf(trustManager()), null)
        return context.socketFactory
    }

    fun hostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
}
