/*
 * Chained builder for a Retrofit service. The setters store the log switch and level, the api
 * interface and the base URL, and setupComplete turns the log settings into the OkHttp client.
 * create reads the lateinit client, api and baseUrl. Reading any of them before it is set throws
 * UninitializedPropertyAccessException, so setupComplete and both setters must run before create.
 */
package com.pelraren.networklib

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit api of type T: Gson for the bodies, OkHttp for the calls.
 */
class NetworkFactory<T> {
    private var isOpenLog = false
    /**
     * Priority passed to Log.println, for example Log.DEBUG; it is read only when isOpenLog is
     * true.
     */
    private var logLevel = Log.DEBUG
    private lateinit var client: OkHttpClient
    private lateinit var api: Class<T>
    private lateinit var baseUrl: String

    /**
     * Changes made after setupComplete reach the client only when setupComplete runs again.
     */
    fun setLogLevel(isOpenLog: Boolean, level: Int) = apply {
        this.isOpenLog = isOpenLog
        logLevel = level
    }

    /**
     * Makes the OkHttp client from the settings given so far.
     */
    fun setupComplete() = apply {
        val builder = OkHttpClient.Builder()
        if (isOpenLog) {
            val logger = object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    // At level BODY every request and response line, bodies included, is printed
                    // at the chosen priority under the tag NetworkFactory.
                    Log.println(logLevel, "NetworkFactory", message)
                }
            }
            builder.addInterceptor(HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        client = builder.build()
    }

    fun setApi(api: Class<T>) = apply { this.api = api }

    fun setBaseUrl(url: String) = apply { baseUrl = url }

    fun create(): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(api)
}
