/*
 * Throwable with no message or fields, so callers can tell it apart only by its type.
 */
package com.symetor.asia.network.transformer

class CcbaBsAddTAndCException : Throwable()
