/*
 * Treats a UI-hidden or background trim level as the app leaving the foreground. If the shared
 * tracker was foreground, it clears the flag and calls onMemoryTrim on each listener. Other trim
 * levels, low memory and configuration changes are ignored, and any Throwable is logged, not
 * rethrown.
 */
package com.umeng.message.proguard;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

public final class AppMemoryCallbacks implements ComponentCallbacks2 {
  public final ForegroundTracker tracker;

  public AppMemoryCallbacks(ForegroundTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration) {
    // ignored
  }

  @Override
  public final void onLowMemory() {
    // ignored
  }

  @Override
  public final void onTrimMemory(final int level) {
    try {
      final ForegroundTracker tracker = this.tracker;

      // UI hidden or app in the background: leave the foreground state.
      switch (level) {

        case TRIM_MEMORY_UI_HIDDEN:
        case TRIM_MEMORY_BACKGROUND:
          // Checking the flag first means listeners get one onMemoryTrim per foreground period,
          // however many trim calls arrive before the next resume.
          if (tracker.foreground) {
            tracker.foreground = false;
            final ListenerSet listeners = tracker.listeners;
            if (listeners != null && !listeners.listeners.isEmpty()) {
              for (ActivityCallbacks listener : listeners.listeners) {
                listener.onMemoryTrim();
              }
            }
          }
          break;
      }
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }
}
