/*
 * Packs one of two deferred jobs into a single Runnable, chosen by the constructor used and
 * recorded in kind. Kind 0 passes a title to the JockeyBridge listener reached through a
 * DelegatingAdapter. Kind 1 steps a view pager and posts itself again on the binder's handler
 * every 6000 ms, so once posted it keeps running.
 */
package jockey.web

import app.barcode.DelegatingAdapter
import com.symetor.asia.home.viewbinder.IndexQuoteBinder

class DeferredTask : Runnable {
        val target: Any
        val payload: Any?
        val kind: Int

        constructor(viewPagerItem: IndexQuoteBinder, holder: IndexQuoteBinder.ViewHolder) {
            this.kind = 1
            this.payload = viewPagerItem
            this.target = holder
        }

        constructor(dispatcher: DelegatingAdapter, title: String?) {
            this.kind = 0
            this.target = dispatcher
            this.payload = title
        }

        override fun run() {
            when (kind) {
                0 -> {
                    // Kind 0 assumes the adapter's delegate is a JockeyBridge; any other delegate
                    // throws ClassCastException here.
                    val bridge = (target as DelegatingAdapter).delegate as JockeyBridge
                    val listener = bridge.listener
                    val title = payload as String
                    listener.setTitle(title)
                }
                else -> {
                    val holder = target as IndexQuoteBinder.ViewHolder
                    val listener = payload as IndexQuoteBinder
                    val viewPager = holder.viewPager!!
                    val handler = listener.handler
                    if (listener.loopEnabled) {
                        val count = viewPager.currentItem + 1
                        viewPager.currentItem = count
                        handler.postDelayed(this, 6000L)
                    } else {
                        handler.postDelayed(this, 6000L)
                    }
                }
            }
        }
    }
