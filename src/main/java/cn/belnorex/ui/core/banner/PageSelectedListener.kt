/*
 * Receives the index of a newly selected banner page.
 */
package cn.belnorex.ui.core.banner

interface PageSelectedListener {
  fun onPageSelected(index: Int)
}
