/*
 * Forwards activity lifecycle events to every listener in the owning tracker's ListenerSet, and on
 * resume records the activity and marks the tracker as foreground. Each forwarding method reads
 * the tracker's volatile set once and skips it when null or empty. Each catches any Throwable and
 * logs it under "AppLC", so nothing reaches the framework caller. Creation and save-instance-state
 * events are not forwarded. Foreground is set here and cleared by AppMemoryCallbacks, so the two
 * classes share the tracker's state.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class AppActivityCallbacks implements Application.ActivityLifecycleCallbacks {
  public final ForegroundTracker tracker;

  public AppActivityCallbacks(ForegroundTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle b) {
    // ignored
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    try {
      // Read into a local so the null check and the loop see the same set. The set is only created
      // by getListeners, so it can still be null here.
      final ListenerSet listeners = tracker.listeners;
      if (listeners != null && !listeners.listeners.isEmpty()) {
        for (ActivityCallbacks listener : listeners.listeners) {
          listener.onActivityDestroyed(activity);
        }
      }
    } catch (Throwable ex) {
      // A throw from one listener ends the loop, so later listeners miss this event.
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    try {
      final ListenerSet listeners = tracker.listeners;
      if (listeners != null && !listeners.listeners.isEmpty()) {
        for (ActivityCallbacks listener : listeners.listeners) {
          listener.onActivityPaused(activity);
        }
      }
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    try {
      // Store the activity so it can be retrieved externally.
      tracker.activity = new WeakReference<Activity>(activity);

      if (!tracker.foreground) {
        tracker.foreground = true;
        // The app has entered the foreground.
      }

      final ListenerSet listeners = tracker.listeners;
      if (listeners != null && !listeners.listeners.isEmpty()) {
        for (ActivityCallbacks listener : listeners.listeners) {
          listener.onActivityResumed(activity);
        }
      }
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle b) {
    // ignored
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    try {
      final ListenerSet listeners = tracker.listeners;
      if (listeners != null && !listeners.listeners.isEmpty()) {
        for (ActivityCallbacks listener : listeners.listeners) {
          listener.onActivityStarted(activity);
        }
      }
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    try {
      final ListenerSet listeners = tracker.listeners;
      if (listeners != null && !listeners.listeners.isEmpty()) {
        for (ActivityCallbacks listener : listeners.listeners) {
          listener.onActivityStopped(activity);
        }
      }
    } catch (Throwable ex) {
      Logger2.instance.e(LogFormat.tag("AppLC"), LogFormat.format(new Object[] {Log.getStackTraceString(ex)}));
    }
  }
}
