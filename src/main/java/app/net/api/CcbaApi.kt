/*
 * Declares the Retrofit endpoints under PersonalHKMBWS: the login salt and login, session
 * keep-alive, biometric and OTP verification, the market data token, trade account info, terms
 * acceptance and HKIDR consent. Every call sends the header YY-Android-Internal-Ccba-Request: true
 * and returns an RxJava Single. The form posts take a field map instead of single fields.
 */
package app.net.api

import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaGetHKIDRResp
import com.symetor.asia.network.model.CcbaOriginalResponse
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.model.CcbaSetHKIDRResp
import com.symetor.asia.network.model.ccba.ActionSaltResp
import com.symetor.asia.network.model.ccba.BiometricsTokenResp
import com.symetor.asia.network.model.ccba.LoginBsAddResp
import com.symetor.asia.network.model.ccba.TokenResp
import com.symetor.asia.network.model.user.TradeAccountInfoResp
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Single

/**
 * The paths have no leading slash, so Retrofit resolves them against the path of the base URL
 * rather than the host root.
 */
interface CcbaApi {
    @get:GET("PersonalHKMBWS/touchlogonact/json/AuthController.jpf")
    @get:Headers("YY-Android-Internal-Ccba-Request: true")
    val verificationCode: Single<CcbaResponse<CcbaEmptyResp>>

    @GET("PersonalHKMBWS/inv/actionGenSalt.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun loadLoginPage(
    ): Single<CcbaResponse<ActionSaltResp>>

    /**
     * Because encoded = true, keys and values go out exactly as given, so the caller must
     * form-encode them first. Unlike the other calls, this one gives the raw CcbaOriginalResponse,
     * not a CcbaResponse wrapper.
     */
    @FormUrlEncoded
    @POST("PersonalHKMBWS/inv/INVLoginController.jpf")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun login(
        @FieldMap(encoded = true) query: Map<String, String>
    ): Single<CcbaOriginalResponse>

    /**
     * Sends no parameters and expects an empty payload.
     */
    @GET("PersonalHKMBWS/json/RefreshEtranSession")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun keepAlive(
    ): Single<CcbaResponse<CcbaEmptyResp>>

    @FormUrlEncoded
    @POST("PersonalHKMBWS/touchlogonact/json/actionVerify.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun verifyBiometricsToken(
        @FieldMap(encoded = true) query: Map<String, String>
    ): Single<CcbaResponse<BiometricsTokenResp>>

    @FormUrlEncoded
    @POST("PersonalHKMBWS/securitiesTrading/otpAuthentication/json/actionVerify.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun otpAuthentication(
        @FieldMap(encoded = true) query: Map<String, String>
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * Same path, field map and response type as otpAuthentication.
     */
    @FormUrlEncoded
    @POST("PersonalHKMBWS/securitiesTrading/otpAuthentication/json/actionVerify.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun authenticateOtp(
        @FieldMap(encoded = true) query: Map<String, String>
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * A POST with no parameters, so Retrofit sends an empty request body.
     */
    @POST("PersonalHKMBWS/touchlogonact/json/actionSendMsg.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun sendOtp(
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * Like verificationCode, each read builds a new Single.
     */
    @get:GET("PersonalHKMBWS/marketinfo/json/MarketDataParamController.jpf")
    @get:Headers("YY-Android-Internal-Ccba-Request: true")
    val token: Single<CcbaResponse<TokenResp>>

    /**
     * This GET (queryBsAdd) and the POST in getTradeAccountInfo hit the same path but expect different response
     * types.
     */
    @GET("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun queryBsAdd(
    ): Single<CcbaResponse<LoginBsAddResp>>

    @POST("PersonalHKMBWS/securitiesTrading/STTermCond/json/TC.do")
    @FormUrlEncoded
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun submitTAndC(
        @FieldMap(encoded = true) query: Map<String, String>
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * Same path as queryBsAdd, and also as the TradeApi Hong Kong order calls, but sent as a
     * POST with no fields.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun getTradeAccountInfo(
    ): Single<CcbaResponse<TradeAccountInfoResp>>

    /**
     * A POST with no fields.
     */
    @POST("PersonalHKMBWS/securitiesTrading/Hkidr/json/setHkidrConsent.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun setHKIDR(
    ): Single<CcbaResponse<CcbaSetHKIDRResp>>

    @POST("PersonalHKMBWS/securitiesTrading/Hkidr/json/getAccountList.do")
    @Headers("YY-Android-Internal-Ccba-Request: true")
    fun getHKIDR(
    ): Single<CcbaResponse<CcbaGetHKIDRResp>>

    /**
     * Sends the same request as getHKIDR, exposed as a property.
     */
    @get:POST("PersonalHKMBWS/securitiesTrading/Hkidr/json/getAccountList.do")
    @get:Headers("YY-Android-Internal-Ccba-Request: true")
    val hkidrAccount: Single<CcbaResponse<CcbaGetHKIDRResp>>
}
