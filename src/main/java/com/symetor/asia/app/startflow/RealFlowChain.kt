/*
 * Runs interceptors in list order, with each proceed wrapping the next index in a new chain and
 * handing it to the current interceptor.
 */
package com.symetor.asia.app.startflow

class RealFlowChain(
    private val index: Int,
    private val interceptors: List<StartFlowInterceptor>
) : StartFlowInterceptor.FlowChain {
    override fun proceed() {
        if (index >= interceptors.size) {
            return
        }
        val chain = RealFlowChain(index + 1, interceptors)
        val interceptor = interceptors[index]
        interceptor.intercept(chain)
    }
}
