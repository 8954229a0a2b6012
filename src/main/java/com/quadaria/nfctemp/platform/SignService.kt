/*
 * Account endpoints, built by PlatformUserClient so that cookies returned by a sign-in are kept
 * for later requests. There are three sign-in routes: by password, by phone code and by token. All
 * of them yield a SignInBean.
 */
package com.quadaria.nfctemp.platform

import com.quadaria.nfctemp.platform.sign.CheckValidBean
import com.quadaria.nfctemp.platform.sign.ForgetPwdBean
import com.quadaria.nfctemp.platform.sign.LogoutBean
import com.quadaria.nfctemp.platform.sign.RegisterBean
import com.quadaria.nfctemp.platform.sign.ResetPwdBean
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.quadaria.nfctemp.platform.sign.UserInfoBean
import com.quadaria.nfctemp.platform.sign.VerifyCodeBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SignService {
    /**
     * Username and password go out as form fields in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<SignInBean>

    @FormUrlEncoded
    @POST("/user/register")
    fun register(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("nickname") nickname: String,
        @Field("phone") phone: String,
        @Field("code") verifyCode: String
    ): Observable<RegisterBean>

    @FormUrlEncoded
    @POST("/user/getCode")
    fun getVerifyCode(@Field("phone") phone: String): Observable<VerifyCodeBean>

    @FormUrlEncoded
    @POST("/user/getregisterCode")
    fun getVerifyCodeRegister(@Field("phone") phone: String): Observable<VerifyCodeBean>

    @FormUrlEncoded
    @POST("/user/yanlogin")
    fun verifySignIn(
        @Field("phone") phone: String,
        @Field("code") verifyCode: String
    ): Observable<SignInBean>

    @FormUrlEncoded
    @POST("/user/tokenLogin")
    fun loginByToken(@Field("token") token: String): Observable<SignInBean>

    /**
     * The username argument is sent under the form field named str, together with type.
     */
    @FormUrlEncoded
    @POST("/user/check_valid")
    fun checkValid(
        @Field("str") username: String,
        @Field("type") type: String
    ): Observable<CheckValidBean>

    @FormUrlEncoded
    @POST("/user/forget_password")
    fun forgetPwd(
        @Field("username") username: String,
        @Field("passwordNew") passwordNew: String,
        @Field("forgetToken") forgetToken: String
    ): Observable<ForgetPwdBean>

    /**
     * The request names no user, so any identity comes from the shared client's cookies.
     */
    @FormUrlEncoded
    @POST("/user/reset_password")
    fun resetPwd(
        @Field("passwordOld") passwordOld: String,
        @Field("passwordNew") passwordNew: String
    ): Observable<ResetPwdBean>

    @POST("/user/logout")
    fun logout(): Observable<LogoutBean>

    /**
     * userId is an Int and is sent as its decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/user/get_user_info")
    fun getUserInfo(@Field("userId") userId: Int): Observable<UserInfoBean>
}
