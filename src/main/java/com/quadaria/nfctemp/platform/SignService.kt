package com.quadaria.nfctemp.platform

import com.quadaria.nfctemp.platform.sign.CheckValidBean
import com.quadaria.nfctemp.platform.sign.ForgetPwdBean
import com.quadaria.nfctemp.platform.sign.LogoutBean
import com.quadaria.nfctemp.platform.sign.RegisterBean
import com.quadaria.nfctemp.platform.sign.ResetPwdBean
import com.quadaria.nfctemp.platform.sign.SignInBean
import com.quadaria.nfctemp.platform.sign.UserInfoBean
import com.quadaria.nfctemp.platform.sign.VerifyCodeBean
import reactive.Observables
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SignService {
    @FormUrlEncoded
    @POST("/user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): Observables<SignInBean?>

    @FormUrlEncoded
    @POST("/user/register")
    fun register(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("nickname") nickname: String,
        @Field("phone") phone: String,
        @Field("code") verifyCode: String
    ): Observables<RegisterBean?>

    @FormUrlEncoded
    @POST("/user/getCode")
    fun getVerifyCode(@Field("phone") phone: String): Observables<VerifyCodeBean?>

    @FormUrlEncoded
    @POST("/user/getregisterCode")
    fun getVerifyCodeRegister(@Field("phone") phone: String): Observables<VerifyCodeBean?>

    @FormUrlEncoded
    @POST("/user/yanlogin")
    fun verifySignIn(
        @Field("phone") phone: String,
        @Field("code") verifyCode: String
    ): Observables<SignInBean?>

    @FormUrlEncoded
    @POST("/user/tokenLogin")
    fun loginByToken(@Field("token") token: String): Observables<SignInBean?>

    @FormUrlEncoded
    @POST("/user/check_valid")
    fun checkValid(
        @Field("str") username: String,
        @Field("type") type: String
    ): Observables<CheckValidBean?>

    @FormUrlEncoded
    @POST("/user/forget_password")
    fun forgetPwd(
        @Field("username") username: String,
        @Field("passwordNew") passwordNew: String,
        @Field("forgetToken") forgetToken: String
    ): Observables<ForgetPwdBean?>

    @FormUrlEncoded
    @POST("/user/reset_password")
    fun resetPwd(
        @Field("passwordOld") passwordOld: String,
        @Field("passwordNew") passwordNew: String
    ): Observables<ResetPwdBean?>

    @POST("/user/logout")
    fun logout(): Observables<LogoutBean?>

    @FormUrlEncoded
    @POST("/user/get_user_info")
    fun getUserInfo(@Field("userId") userId: Int): Observables<UserInfoBean?>
}
