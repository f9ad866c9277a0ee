/*
 * Runnable that writes a PopManager's pending items to the file "umeng_push_notify" in the app's
 * files directory. When the list is empty it deletes that file instead. Before either step it
 * clears the owner's scheduled reference.
 */
package com.umeng.message.proguard;

import android.content.Context;

import com.umeng.message.common.UPLog;

import java.io.File;
import java.util.LinkedList;

public final class PersistPopTask implements Runnable {
    public final PopManager owner;
    public final LinkedList<PopItem> pending;

    public PersistPopTask(PopManager owner, LinkedList<PopItem> pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public final void run() {
        this.owner.scheduled = null;
        Context ctx = AppContext.getContext();
        File store = new File(ctx.getFilesDir(), "umeng_push_notify");
        if (!this.pending.isEmpty()) {
            NotificationStore.save(this.pending, store);
            UPLog.i("Pop", "save", this.pending);
        } else if (store.exists()) {
            store.delete();
            UPLog.i("Pop", "clear");
        }
    }
}
