/*
 * Shares a non-null item to one destination, reporting through an optional listener.
 */
package cn.belnorex.share.core

import model.BaseItem

interface TargetPlatform {
  fun share(item: BaseItem, listener: ShareListener?)
}
