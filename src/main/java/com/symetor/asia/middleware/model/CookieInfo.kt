/*
 * Holds one cookie's attributes together with the HttpUrl it belongs to, with identity defined by
 * name and domain alone.
 */
package com.symetor.asia.middleware.model

import okhttp3.HttpUrl

class CookieInfo(
    val url: HttpUrl,
    val name: String?,
    val value: String?,
    val expires: Long?,
    val isHTTPOnly:Int?,
    val path:String?,
    val maximumAge:Int?,
    val domain:String?
) {
    /**
     * Two cookies are equal when name and domain match, even if url, value, path or expiry differ,
     * so a set keyed by CookieInfo keeps one entry per name and domain.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is CookieInfo) {
            if(this.name != other.name){
                return false
            }
            if(this.domain != other.domain){
                return false
            }
            return true;
        }
        return false
    }

    /**
     * Uses the same two fields as equals, with null counted as 0, so equal cookies share a hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (domain?.hashCode() ?: 0)
        return result
    }
}
