/*
 * Marker type with no fields or members.
 */
package com.symetor.asia.network.model

class EmptyResp
