/*
 * Carries only a nullable coreAccountNum, serialized under that field name.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable

class SelectedAccount(
        private val coreAccountNum: String?) : JsonSerializable {
}
