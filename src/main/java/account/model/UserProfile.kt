/*
 * Serializable profile bundling fixed login, quote-level and protocol objects, with a status that
 * starts at FAIL.
 */
package account.model

import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.network.model.JsonSerializable

class UserProfile : JsonSerializable {
    val accountInfo = LoginInfo()

    val quotesLevel = QuotesLevel()

    val protocolInfo = ProtocolInfo()

    var biometricsVersion: String = ""

    var status = RequestStatus.FAIL
}
