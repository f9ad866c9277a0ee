/*
 * Callback that gets either success or failure with a reason.
 */
package com.umeng.message.proguard;

public abstract class ResultCallback {
    public abstract void onSuccess();

    public abstract void onFailure(String reason);
}
