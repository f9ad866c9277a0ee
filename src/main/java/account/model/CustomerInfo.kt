/*
 * Serializable customer record of login, status and availability fields, mostly nullable strings
 * that default to empty, plus the raw login JSON.
 */
package account.model

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.JsonObject

class CustomerInfo : JsonSerializable {
    var customerGroup: String? = ""

    var cif: String? = ""

    var nonresidentFlag: String? = ""

    var mobile: String? = ""

    var email: String? = ""

    var isLogin: Boolean = false

    var lastLogin: String? = ""

    var loanAccAvailFlag: String? = ""

    var timeAccAvailFlag: String? = ""

    var pinChangeRequired: Boolean = false

    var badPinCount: String? = ""

    var isSTAvail: Boolean = false

    var customerName: String? = ""

    var ibTransferAllowed: String? = ""

    var tAndCAccepted: Boolean = false

    var traceId: String? = ""

    /**
     * Null until set; while it is null, extraInfo builds a new empty JsonObject on each read, so
     * changes made to that result are not kept.
     */
    var originalJson: JsonObject? = null

    /**
     * The raw login response kept in originalJson; an empty object before any login.
     */
    val extraInfo: JsonObject
        get() = originalJson ?: JsonObject()
}
