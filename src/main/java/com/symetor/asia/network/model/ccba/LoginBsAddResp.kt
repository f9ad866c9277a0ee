/*
 * Payload with no fields of its own beyond the inherited error fields.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.CcbaErrorPayload

class LoginBsAddResp : CcbaErrorPayload()
