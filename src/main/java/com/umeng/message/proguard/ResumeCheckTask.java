/*
 * Performs the action only if, when it runs, the shared app state is resumed and its weakly held
 * activity is still alive. Otherwise the action is dropped without notice.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import java.lang.ref.Reference;

public final class ResumeCheckTask implements Runnable {
  public final ResumeAction callback;

  public ResumeCheckTask(ResumeAction callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    AppState state = AppState.instance;
    if (state.resumed) {
      Reference activityRef = state.activity;
      if ((activityRef != null ? (Activity) activityRef.get() : null) != null) {
        callback.perform();
      }
    }
  }
}
