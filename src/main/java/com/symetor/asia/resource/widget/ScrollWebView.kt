/*
 * WebView that classifies each scroll change as bottom, top or in between for scrollListener,
 * assigned through setOnScrollChangeListener; its constructor also registers a
 * ScrollWebPreDrawListener built with this view.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ScrollWebView :WebView{

    var scrollListener: ScrollStateListener? = null

    constructor(context: Context?,attrs: AttributeSet):super(context,attrs){
        val preDrawListener = ScrollWebPreDrawListener(this)
        viewTreeObserver.addOnPreDrawListener (preDrawListener)
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Bottom is tested first: height 800, t 1200, range 2000 reports onBottom, and content no
        // taller than the view reports bottom even at the top.
        if(measuredHeight + t >= computeVerticalScrollRange()){
            scrollListener?.onBottom(l,t,oldl,oldt)
        }else if(scrollY == 0){
            scrollListener?.onTop(l,t,oldl,oldt)
        }else{
            scrollListener?.onScrolled(l,t,oldl,oldt)
        }
    }

    fun setOnScrollChangeListener(scrollStateListener: ScrollStateListener){
        scrollListener = scrollStateListener
    }

    interface ScrollStateListener{
        fun onTop(l:Int,t:Int,oldL:Int,oldT:Int)
        fun onBottom(l:Int,t:Int,oldL:Int,oldT:Int)
        fun onScrolled(l:Int,t:Int,oldL:Int,oldT:Int)
    }
}
