/*
 * Connects the favorites list's load-more and retry callbacks to loadFavorites. Scrolling to the
 * end shows the footer and calls it with true, while retrying from the failed layout calls it with
 * false.
 */
package com.symetor.asia.mine.controller

import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper

class MyFavoriteLoadListener(val activity: MyFavoriteActivity) : BaseLoadMoreWrapper.LoadMoreListener, FailedLoadingEmptyLayout.RetryListener {
   override fun onLoadMore() {
      activity.loadMoreWrapper.setFooterVisible(true)
      activity.loadFavorites(true)
   }

   override fun onRetry() {
      activity.loadFavorites(false)
   }
}
