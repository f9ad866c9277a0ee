package account.model

import com.symetor.asia.network.model.JsonSerializable
import app.util.CommonUtils

class LoginInfo : JsonSerializable {
    var uin: String = ""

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
    var loginRndKey: String = ""
        get() = CommonUtils.decryptText(field)
        set(value) {
            field = CommonUtils.encryptText(value)
        }
}
