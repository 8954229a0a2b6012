/*
 * Retrofit endpoints for label upload and count reporting, built by PlatformUserClient so requests
 * share its cookie store.
 */
package com.quadaria.nfctemp.platform

import com.quadaria.nfctemp.platform.feature.entity.CountDataBean
import com.quadaria.nfctemp.platform.feature.entity.PushResultBean
import okhttp3.MultipartBody
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * pushLabel sends the file part plus OldUpdateTime as a multipart field. The two count methods hit
 * the same endpoint, one as a Call the caller must execute or enqueue, the other as an RxJava
 * Observable.
 */
interface FeatureService {
    //region upload
    @Multipart
    @POST("/file/read")
    fun pushLabel(@Part file: MultipartBody.Part, @Part("OldUpdateTime") oldUpdateTime: String): Call<PushResultBean?>
    //endregion

    //region count
    @FormUrlEncoded
    @POST("/device/countData")
    fun countData(@Field("labelId") labelId: String, @Field("confId") confId: String): Call<CountDataBean?>

    @FormUrlEncoded
    @POST("/device/countData")
    fun countDataObservable(@Field("labelId") labelId: String, @Field("confId") confId: String): Observable<CountDataBean>
    //endregion
}
