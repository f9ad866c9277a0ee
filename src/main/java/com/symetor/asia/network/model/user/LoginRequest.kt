/*
 * Login parameters stored as a map at construction, with accountOwner written under "accountowner"
 * as 1 or 0, not a boolean.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable

class LoginRequest(ccbaId: String, aver: Int, accountOwner: Boolean) : HashMap<String, Any>(), JsonSerializable {
    init {
        put("ccbaid", ccbaId)
        put("aver", aver)
        put("accountowner", if (accountOwner) 1 else 0)
    }
}
