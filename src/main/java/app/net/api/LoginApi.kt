/*
 * Declares Retrofit calls for the session lifecycle: validating a session, logging in, logging out
 * and a mock login, each posting a converted request body and returning a Single.
 */
package app.net.api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.user.LoginData
import com.symetor.asia.network.model.user.LoginRequest
import com.symetor.asia.network.model.user.LogoutReq
import com.symetor.asia.network.model.user.SimulatedLoginReq
import com.symetor.asia.network.model.user.SimulatedLoginResp
import com.symetor.asia.network.model.user.ValidationRequest
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

interface LoginApi {

    /**
     * validate and logout return a raw JsonElement, so callers parse the payload
     * themselves.
     */
    @POST("/v1/ccba/services/session/validation")
    fun validate(
        @Body
        request: ValidationRequest
    ): Single<Response<JsonElement>>


    /**
     * Unlike validate and logout, the payload is parsed straight into LoginData.
     */
    @POST("/v1/ccba/services/login")
    fun login(@Body params: LoginRequest): Single<Response<LoginData>>

    @POST("/v1/ccba/services/logout")
    fun logout(
        @Body param: LogoutReq
    ): Single<Response<JsonElement>>

    /**
     * Posts to the mock path and gets its own SimulatedLoginResp, not LoginData.
     */
    @POST("/v1/ccba/services/mock/login")
    fun simulatedLogin(
        @Body params: SimulatedLoginReq
    ): Single<Response<SimulatedLoginResp>>
}
