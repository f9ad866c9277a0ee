/*
 * Extends the network Data wrapper with an optional serialKey, built either from raw fields or
 * from an existing Data.
 */
package com.symetor.asia.middleware.model

import com.symetor.asia.network.model.Data

class FlagData<T> : Data<T> {

    /**
     * Null from the two constructors that take no key; assigned once in a constructor and never
     * changed.
     */
    val serialKey: String?

    constructor(code: Int, error: String?, entity: T) : super(code, error, entity) {
        serialKey = null
    }

    /**
     * Rewraps an existing Data's code, error and entity with no serialKey.
     */
    constructor(data: Data<T>) : super(data.code, data.error, data.entity) {
        serialKey = null
    }

    constructor(code: Int, error: String?, entity: T, serialKey: String?) : super(code, error, entity) {
        this.serialKey = serialKey
    }

    constructor(data: Data<T>, serialKey: String?) : super(data.code, data.error, data.entity) {
        this.serialKey = serialKey
    }
}
