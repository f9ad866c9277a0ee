package app.net.api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.user.CcbaProtocolsReq
import com.symetor.asia.network.model.user.CcbaProtocolsResp
import com.symetor.asia.network.model.user.QuotesLevelInfoResp
import com.symetor.asia.network.model.user.UserDeviceReq
import com.symetor.asia.network.model.user.UserDeviceResp
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import io.reactivex.Single

/**
 * uin is a Path value that Retrofit percent-encodes, so a slash in it cannot add path segments.
 * getCcbaProtocols and updateProtocols share one path, as GET and POST.
 */
interface UserDeviceApi {
    
    /**
     * 注册到后端
     */
    @POST("/v1/ccba/users/devices")
    fun registerDevice(@Body deviceReq: UserDeviceReq): Single<Response<UserDeviceResp>>
    
    /**
     * 获取协议列表
     */
    @GET("/v1/ccba/users/{uin}/protocols")
    fun getCcbaProtocols(@Path("uin") uin: String): Single<Response<CcbaProtocolsResp>>

    /**
     * 更新协议列表
     */
    @POST("/v1/ccba/users/{uin}/protocols")
    fun updateProtocols(@Path("uin") uin: String, @Body params: CcbaProtocolsReq): Single<Response<JsonElement>>

    /**
     * 获取行情权限
     */
    @GET("/v1/ccba/users/{uin}/quotes/query")
    fun getCcbaProfile(@Path("uin") uin: String): Single<Response<QuotesLevelInfoResp>>

}
