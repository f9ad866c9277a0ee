/*
 * Maps the checked radio button's id to a tab through radioButtonTabs and switches to that tab; an
 * id missing from the map throws.
 */
package com.symetor.asia.app

import android.widget.RadioGroup

/**
 * A listener when tab gets checked.
 * 监听是否需要更新tab
 */
class TabCheckedListener(
        val activity: MainActivity) : RadioGroup.OnCheckedChangeListener {

  override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    val tab: Int = activity.radioButtonTabs[checkedId]!!
    activity.switchTab(tab, null)
  }
}
