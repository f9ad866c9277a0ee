/*
 * Click listener that closes the favorites screen it was built with.
 */
package com.symetor.asia.mine.controller

import android.view.View

class FinishClickListener(val activity: MyFavoriteActivity) : View.OnClickListener {
   override fun onClick(v: View?) {
      activity.finish()
   }
}
