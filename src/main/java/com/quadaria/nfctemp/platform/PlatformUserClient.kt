/*
 * Holds the services that act for a signed-in user, all created from one cached Retrofit and
 * OkHttpClient. The client keeps cookies in an in-memory CookieManager. As a result, cookies that
 * SignService responses set are sent with later FeatureService and UpgradeService calls, and they
 * are lost when the process ends. Each getter and createRetrofit are synchronized on the object,
 * so the shared Retrofit and each service are built once.
 */
package com.quadaria.nfctemp.platform

import okhttp3.ConnectionPool
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.net.CookieManager
import java.util.concurrent.TimeUnit

object PlatformUserClient {
    @Volatile
    private var mSignService: SignService? = null

    @Volatile
    private var mFeatureService: FeatureService? = null

    @Volatile
    private var mUpgradeService: UpgradeService? = null
    /**
     * Cached shared Retrofit; it is read and written only inside synchronized createRetrofit, so
     * it needs no volatile.
     */
    private var retrofit: Retrofit? = null

    @Synchronized
    private fun createRetrofit(): Retrofit {
        if (retrofit != null) return retrofit!!
        // The pool keeps up to 32 idle connections alive for five minutes each. Connect and read
        // time out after 60 seconds and writes after five minutes. The base URL is taken from Host
        // once, at this first build.
        val okHttpClient = OkHttpClient().newBuilder().cookieJar(JavaNetCookieJar(CookieManager()))
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(5L, TimeUnit.MINUTES)
            .connectionPool(ConnectionPool(32, 5, TimeUnit.MINUTES))
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(Host.getHost())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
        return retrofit!!
    }

    /**
     * 账号服务
     *
     * @return SignService
     */
    @get:Synchronized
    val signService: SignService
        get() {
            if (mSignService == null) {
                mSignService =
                    createRetrofit().create<SignService?>(SignService::class.java)
            }
            return mSignService!!
        }

    /**
     * 业务服务
     *
     * @return FeatureService
     */
    @get:Synchronized
    val featureService: FeatureService
        get() {
            if (mFeatureService == null) {
                mFeatureService =
                    createRetrofit().create<FeatureService?>(FeatureService::class.java)
            }
            return mFeatureService!!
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
