/*
 * Builds one Retrofit instance with RxJava2 call adapting, Gson conversion, 60-second connect and
 * read timeouts and request logging, and hands back that same instance on every later call.
 */
package com.melsatix.alokiddymath.services

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiWorker {
    private var retrofit: Retrofit? = null

    fun getClient(baseUrl: String): Retrofit? {
        val interceptor = HttpLoggingInterceptor()
        // Bodies carry passwords and tokens, so only request lines are logged
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.addInterceptor(interceptor)
        // Only the first call builds Retrofit, so its baseUrl wins; later calls ignore their
        // argument, and the client builder made above them goes unused.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build()
        }
        // Typed nullable but never null once the check above has run, which is why ApiUtils
        // applies !! to it.
        return retrofit
    }
}
