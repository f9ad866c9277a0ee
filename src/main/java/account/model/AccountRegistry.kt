/*
 * Serializable registry keeping customer accounts by string key, in insertion order.
 */
package account.model

import com.symetor.asia.network.model.JsonSerializable

class AccountRegistry : JsonSerializable {
    val accountMap = LinkedHashMap<String, CustomerAccount>()

    companion object {}
}
