/*
 * Label lookup and download endpoints, built by PlatformPublicClient and so sent without session
 * cookies.
 */
package com.quadaria.nfctemp.platform

import com.quadaria.nfctemp.platform.search.LabelSearchBean
import com.quadaria.nfctemp.platform.search.PullLabelBean
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface SearchLabelService {
    //region search
    @FormUrlEncoded
    @POST("/driver/labelselect")
    fun searchLabelId(@Field("labelId") labelId: String): Observable<LabelSearchBean>
    //endregion

    //region download
    @FormUrlEncoded
    @POST("/file/downLbrecord")
    fun pullLabelIntro(@Field("labelId") labelId: String, @Field("confId") confId: String): Observable<PullLabelBean>

    /**
     * The full URL given here replaces the base URL, and the body comes back as an unparsed
     * ResponseBody for the caller to read.
     */
    @GET
    fun downloadData(@Url url: String): Observable<ResponseBody>
    //endregion
}
