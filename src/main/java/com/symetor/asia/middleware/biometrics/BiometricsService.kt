package com.symetor.asia.middleware.biometrics

import com.symetor.asia.network.model.ccba.BiometricsVersionResp
import com.symetor.asia.network.model.ccba.PosInfoResp
import io.reactivex.Single as ApiSingle
import retrofit2.http.GET
import retrofit2.http.Url

interface BiometricsService {
    @GET
    fun getPosInfo(@Url url: String): ApiSingle<PosInfoResp>

    @GET
    fun getStringList(@Url url: String): ApiSingle<List<String>>

    @GET
    fun getBiometricsVersion(@Url url: String): ApiSingle<BiometricsVersionResp>
}
