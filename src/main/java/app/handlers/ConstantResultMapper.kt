/*
 * Maps every input, null included, to the Int fixed at construction.
 */
package app.handlers

import app.rx.functions.ResultMapper

class ConstantResultMapper(private val value: Int) : ResultMapper {
    override fun apply(t: Any?): Any {
        return value
    }
}
