package account.model

import com.symetor.asia.network.model.JsonSerializable
import kotlin.reflect.full.a_2

class LoginInfo : JsonSerializable {
    var uin: String = ""

    // Stored encoded, returned decoded
    var session: String = ""
        get() = a_2.T(field)
        set(value) {
            field = a_2.M(value)
        }

    /**
     * Works like session: the setter stores a_2.M of the value and the getter returns a_2.T of the
     * stored field.
     */
    var loginRndKey: String = ""
        get() = a_2.T(field)
        set(value) {
            field = a_2.M(value)
        }
}
