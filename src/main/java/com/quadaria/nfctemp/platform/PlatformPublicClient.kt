/*
 * Lazily builds the Retrofit services that carry no session. Each getter is synchronized on the
 * object, creates its service on first use and returns the same instance afterwards.
 */
package com.quadaria.nfctemp.platform

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Unlike PlatformUserClient, this builds a fresh OkHttpClient and Retrofit for each service and
 * sets no cookie jar, so the two services share neither connections nor cookies.
 */
object PlatformPublicClient {
    @Volatile
    private var mSearchLabelService: SearchLabelService? = null
    @Volatile
    private var mUpgradeService: UpgradeService? = null

    /**
     * The base URL is read from Host only when a service is first requested, so a platform.host
     * property set after that has no effect. Writes get five minutes, against thirty seconds for
     * connect and read. The Scalars converter comes first, so String and primitive bodies are
     * handled as plain text before Gson is tried.
     */
    private fun createRetrofit(): Retrofit {
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(5L, TimeUnit.MINUTES)
            .build()
        return Retrofit.Builder()
            .baseUrl(Host.getHost())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @get:Synchronized
    val searchLabelService: SearchLabelService
        get() {
            if (mSearchLabelService == null) {
                mSearchLabelService =
                    createRetrofit().create<SearchLabelService?>(SearchLabelService::class.java)
            }
            return mSearchLabelService!!
        }

    @get:Synchronized
    val upgradeService: UpgradeService
        get() {
            if (mUpgradeService == null) {
                mUpgradeService =
                    createRetrofit().create<UpgradeService?>(UpgradeService::class.java)
            }
            return mUpgradeService!!
        }
}
