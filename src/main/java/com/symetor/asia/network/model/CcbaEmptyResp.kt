/*
 * Payload type with nothing of its own beyond the shared CcbaErrorPayload fields.
 */
package com.symetor.asia.network.model

class CcbaEmptyResp : CcbaErrorPayload()
