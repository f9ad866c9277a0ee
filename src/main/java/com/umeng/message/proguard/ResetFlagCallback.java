/*
 * Sets the shared AtomicBoolean back to false when onComplete fires; onSuccess does nothing, so
 * the flag is reset only on completion.
 */
package com.umeng.message.proguard;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * [.] 回调结束时重置标志。
 */
public final class ResetFlagCallback implements SimpleCallback {

    public final AtomicBoolean resetFlag;

    public ResetFlagCallback(AtomicBoolean resetFlag) {
        this.resetFlag = resetFlag;
    }

    @Override
    public final void onComplete() {
        resetFlag.set(false);
    }

    @Override
    public final void onSuccess(String tag) {

    }
}
