/*
 * Serializable biometrics and stream settings, each an on/off flag with a URL.
 */
package account.model

import com.symetor.asia.network.model.JsonSerializable

class ProtocolInfo : JsonSerializable {

    var biometricsFlag: Boolean = false

    var streamFlag: Boolean = false

    var biometricsUrl: String? = ""

    var streamUrl: String? = ""

}
