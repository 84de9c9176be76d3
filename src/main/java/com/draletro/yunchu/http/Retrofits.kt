/*
 * Builds one shared Retrofit instance on first access, with OkHttp timeouts, logging, token
 * handling and custom SSL settings. Two helpers serve calls made through it: one turns an object
 * into a JSON request body, and one runs an Observable on io threads and delivers results on the
 * main thread.
 */
package com.draletro.yunchu.http

import android.util.Log

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.http.entity.TokenInterceptor
import com.draletro.yunchu.utils.AppUtils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * lazy is synchronized by default, so concurrent first accesses still build only one client.
 */
val retrofit by lazy {
    val interceptor = HttpLoggingInterceptor {
        logMessage(it)
    }

    // Debug builds log full request and response bodies, while release builds log nothing.
    if (AppUtils.isApkDebugMode(AppContext)) {
        interceptor.level = HttpLoggingInterceptor.Level.BODY
    } else {
        interceptor.level = HttpLoggingInterceptor.Level.NONE
    }

    // Application interceptors run before network ones, so the logger sees headers that
    // TokenInterceptor adds.
    val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addNetworkInterceptor(interceptor)
        .addInterceptor(TokenInterceptor())
        .sslSocketFactory(SSL.sslSocketFactory(), SSL.trustManager())
        .hostnameVerifier(SSL.hostnameVerifier())
        .build()

    // Retrofit rejects a base URL that does not end in "/", and this also applies to the
    // system-property override.
    Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(client)
        .baseUrl(System.getProperty("yunchu.baseUrl") ?: "https://app-server.example/yunchumobile/CkAppController/")
        .build()
}
private fun logMessage(line: String) {
    try {
        // A malformed escape such as a lone "%" makes decoding throw, and the raw line is then
        // logged instead.
        val message = URLDecoder.decode(line, "utf-8")
        Log.d("OKHttp-----", message)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.d("OKHttp-----", line)
    }
}

/**
 * The Any adapter serializes by runtime type, so mapOf("phonenumber" to "1") becomes
 * {"phonenumber":"1"}; a new Moshi is built on each call.
 */
inline fun <reified T> T.toRequestBody(): RequestBody {
    val moshi = Moshi.Builder().build()
    val jsonAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)
    return jsonAdapter.toJson(this).toRequestBody("application/json".toMediaTypeOrNull())
}

/**
 * With the default factory, Retrofit runs the call on the subscribing thread, so subscribeOn keeps
 * network work off the main thread.
 */
fun <T> applySchedulers(): ObservableTransformer<T, T> {
    return ObservableTransformer {
        it.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
