package com.symetor.asia.app.startflow

interface StartFlowInterceptor {

    /**
     * Handles one step of the start flow; calls [RealFlowChain.proceed] to continue with the next step.
     */
    fun intercept(chain: RealFlowChain)

    /**
     * RealFlowChain implements this; intercept receives that concrete type.
     */
    interface FlowChain {

        fun proceed()
    }
}
