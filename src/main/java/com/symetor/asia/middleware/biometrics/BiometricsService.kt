/*
 * Retrofit interface for biometrics GET requests where each call takes a full URL through @Url
 * instead of a fixed path and returns an RxJava Single of the parsed body.
 */
package com.symetor.asia.middleware.biometrics

import com.symetor.asia.network.model.ccba.BiometricsVersionResp
import com.symetor.asia.network.model.ccba.PosInfoResp
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface BiometricsService {
    @GET
    fun getPosInfo(@Url url: String): Single<PosInfoResp>

    @GET
    fun getStringList(@Url url: String): Single<List<String>>

    @GET
    fun getBiometricsVersion(@Url url: String): Single<BiometricsVersionResp>
}
