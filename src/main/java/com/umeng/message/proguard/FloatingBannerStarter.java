/*
 * Shows the floating banner with argument 2051, then posts a FloatingBannerTimeoutTask to the main
 * thread. An error from either step is logged under "Banner" and swallowed.
 */
package com.umeng.message.proguard;

public final class FloatingBannerStarter implements Runnable {
  @Override
  public final void run() {
    try {
      FloatingBanner.show(2051);
      ExecutorUtil.postToMain(new FloatingBannerTimeoutTask());
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("Banner"), LogFormat.format(new Object[] {"floating banner timeout error:", ex.getMessage()}));
    }
  }
}
