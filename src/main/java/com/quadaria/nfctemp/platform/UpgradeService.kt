/*
 * Version check, package upload and download endpoints, created by both PlatformPublicClient and
 * PlatformUserClient.
 */
package com.quadaria.nfctemp.platform

import com.quadaria.nfctemp.platform.upgrade.UpgradeInfoBean
import com.quadaria.nfctemp.platform.upgrade.UploadResultBean
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface UpgradeService {
    @POST("/client/apk/checkVersion")
    fun checkUpgrade(): Observable<UpgradeInfoBean>

    /**
     * Because Scalars is the first converter, the String and Int parts are sent as plain text
     * rather than JSON.
     */
    @Multipart
    @POST("/client/apk/upload")
    fun upload(
        @Part("versionName") versionName: String,
        @Part("versionCode") versionCode: Int,
        @Part("fileName") fileName: String,
        @Part file: MultipartBody.Part
    ): Observable<UploadResultBean>

    /**
     * The absolute URL overrides the base, so the package is fetched from whatever URL the caller
     * passes.
     */
    @GET
    fun download(@Url url: String): Observable<ResponseBody>
}
