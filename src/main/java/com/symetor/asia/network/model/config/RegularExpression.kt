/*
 * Holds lists of regular-expression strings for account IDs and passwords, which Gson reads from
 * the keys accountID and password.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegularExpression : Serializable {
    //正则表达式
    @SerializedName("accountID")
    var accountId: List<String>? = null

    /**
     * Each list is stored as plain text; nothing here compiles the patterns or checks that they
     * are valid.
     */
    @SerializedName("password")
    var password: List<String>? = null

    fun setAccountId(accountId: List<String>): RegularExpression {
        this.accountId = accountId
        return this
    }

    fun setPassword(password: List<String>): RegularExpression {
        this.password = password
        return this
    }
}
