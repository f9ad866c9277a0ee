package account.model

import com.symetor.asia.network.model.JsonSerializable
import app.util.CommonUtils

class LoginInfo : JsonSerializable {
    var uin: String = ""

    /**
     * The login name the user typed (the CCBA account id), shown as the account name.
     */
    var accountName: String = ""

    /**
     * The user id the account service sends as "uin" (logout, validation, profile requests): the
     * same value as uin.
     */
    val cif: String
        get() = uin

    /**
     * The key the account service sends as "session" with the user id: the decoded session.
     */
    val accountKey: String
        get() = session

    // Stored encoded, returned decoded
    var session: String = ""
        get() = CommonUtils.decryptText(field)
        set(value) {
            field = CommonUtils.encryptText(value)
        }

    /**
     * Works like session: the setter stores CommonUtils.encryptText of the value and the getter returns CommonUtils.decryptText of the
     * stored field.
     */
    var rndKey: String = ""
        get() = CommonUtils.decryptText(field)
        set(value) {
            field = CommonUtils.encryptText(value)
        }
}
