/*
 * Serializable counter and stream levels, both null until assigned.
 */
package account.model

import com.symetor.asia.network.model.JsonSerializable

class QuotesLevel : JsonSerializable {
    var counter: Int? = null
    var stream: Int? = null
}
