/*
 * Process-wide singleton that records whether the app is in the foreground and which activity
 * resumed last. Its own lifecycle and memory-trim callbacks feed it once register has installed
 * them on the Application. Listeners added to the lazily created ListenerSet receive the forwarded
 * events.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ForegroundTracker {
  public final AppMemoryCallbacks memoryCallbacks;
  public final AppActivityCallbacks activityCallbacks;
  public volatile ListenerSet listeners;
  /**
   * Checked and set under the instance lock in register, so the callbacks are installed at most
   * once.
   */
  public boolean registered;
  public boolean foreground;
  public WeakReference<Activity> activity;

  public ForegroundTracker() {
    memoryCallbacks = new AppMemoryCallbacks(this);
    activityCallbacks = new AppActivityCallbacks(this);
  }

  public final Activity getCurrentActivity() {
    final Reference<Activity> activityRef = activity;
    return activityRef != null ? activityRef.get() : null;
  }

  public static void register(Context application) {
    if (application == null) {
      return;
    }
    ForegroundTracker instance = ForegroundTracker.instance;
    final Application app = (Application) application.getApplicationContext();
    synchronized (instance) {
      if (app != null && !instance.registered) {
        app.registerActivityLifecycleCallbacks(instance.activityCallbacks);
        app.registerComponentCallbacks(instance.memoryCallbacks);
        instance.registered = true;
      }
    }
  }

  public final ListenerSet getListeners() {
    if (listeners == null) {
      // Double-checked locking on the volatile field, so concurrent callers get the same set. The
      // lock is the ListenerSet class, not this instance.
      synchronized (ListenerSet.class) {
        if (listeners == null) {
          listeners = new ListenerSet();
        }
      }
    }
    return listeners;
  }

  public static final ForegroundTracker instance = new ForegroundTracker();
}
