package com.symetor.asia.middleware.model

/**
 * The id and package name default to empty strings, but the tracking flag defaults to null, not
 * false.
 */
class AdvertisingInfo(
    val advertisingId: String? = "",
    val providerPackageName: String? = "",
    val isLimitAdTrackingEnabled:Boolean? = null
) {

}
