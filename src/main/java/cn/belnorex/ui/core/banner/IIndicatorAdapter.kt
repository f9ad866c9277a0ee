/*
 * Gives an indicator the CrossBarConfig that sizes its bars.
 */
package cn.belnorex.ui.core.banner

import cn.belnorex.ui.core.banner.indicator.CrossBarIndicator

interface IIndicatorAdapter {
  fun getIndicatorConfig(): CrossBarIndicator.CrossBarConfig
}
