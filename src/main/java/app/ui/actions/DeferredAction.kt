/*
 * A Runnable that chooses its work from kind. Kind 0 pages a home banner forward and posts itself
 * again on the binder's handler every 6000 ms, so it keeps running until removed from that
 * handler. Any other kind tells a job scheduler service that the given job has finished.
 */
package app.ui.actions

import android.app.job.JobParameters
import com.symetor.asia.home.viewbinder.HomeBannerBinder
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

class DeferredAction(val target: Any?, val argument: Any?, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        // Moves the banner one page forward every 6 seconds while auto scroll is on
        val viewPager = (argument as HomeBannerBinder.ViewHolder).bannerPager
        val binder = target as HomeBannerBinder
        val handler = binder.handler
        // It reposts in both branches, so while looping is off the runnable keeps checking every 6
        // seconds and resumes paging once looping is on again.
        if (binder.looping) {
          viewPager.currentItem = viewPager.currentItem + 1
          handler.postDelayed(this, 6000L)
        } else {
          handler.postDelayed(this, 6000L)
        }
      }
      else -> {
        val service = target as JobInfoSchedulerService
        val parameters = argument as JobParameters
        // Passing false means the finished job is not asked to be rescheduled.
        service.jobFinished(parameters, false)
      }
    }
  }
}
