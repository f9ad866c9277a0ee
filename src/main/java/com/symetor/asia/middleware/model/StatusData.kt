/*
 * Wraps a Status, which defaults to Success when none is given.
 */
package com.symetor.asia.middleware.model

class StatusData(val status: Status = Status.Success)
