/*
 * Serializable account pairing customer info and a user profile under an initially empty id.
 */
package account.model

import com.symetor.asia.network.model.JsonSerializable

class CustomerAccount : JsonSerializable {
    var ccbaClient: CustomerInfo = CustomerInfo()

    var userProfile: UserProfile = UserProfile()

    var accountId: String = ""
}
