/*
 * Holds one cached HTTP response and moves it through a Parcel. writeToParcel writes the seven
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Until they are filled, code is -1 and the protocol and body are null.
 */
package com.seldanix.network.core.interceptor.yycache

import android.os.Parcel
import android.os.Parcelable
import okhttp3.Protocol

/**
 * One cached HTTP response as it is stored on disk: status line, headers (names and values
 * interleaved), the request/response times and the body bytes.
 */
class CacheModel() : Parcelable {
    @JvmField
    var protocol: Protocol? = null
    @JvmField
    var code: Int = -1
    @JvmField
    var message: String? = null
    @JvmField
    var headers: Array<String> = emptyArray()
    @JvmField
    var sentRequestAtMillis: Long = 0L
    @JvmField
    var receivedResponseAtMillis: Long = 0L
    @JvmField
    var content: ByteArray? = null

    /**
     * Each read must match writeToParcel field for field; swapping two reads would shift every
     * later value. A null protocol stays null, and a missing header array becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        protocol = parcel.readString()?.let { Protocol.get(it) }
        code = parcel.readInt()
        message = parcel.readString()
        headers = parcel.createStringArray() ?: emptyArray()
        sentRequestAtMillis = parcel.readLong()
        receivedResponseAtMillis = parcel.readLong()
        content = parcel.createByteArray()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The protocol is written as its text, which Protocol.get parses back when the model is
        // read.
        dest.writeString(protocol?.toString())
        dest.writeInt(code)
        dest.writeString(message)
        dest.writeStringArray(headers)
        dest.writeLong(sentRequestAtMillis)
        dest.writeLong(receivedResponseAtMillis)
        dest.writeByteArray(content)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CacheModel> {
            override fun createFromParcel(parcel: Parcel): CacheModel = CacheModel(parcel)

            override fun newArray(size: Int): Array<CacheModel?> = arrayOfNulls(size)
        }
    }
}
