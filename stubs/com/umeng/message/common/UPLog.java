// Stand-in for the push SDK's logger (no registry serves it), called by the SDK classes the tree holds.
package com.umeng.message.common;

import android.util.Log;

import java.util.Arrays;

public class UPLog {
    public static void e(String tag, Object... msgs) {
        Log.e(tag, Arrays.toString(msgs));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag, Arrays.toString(msgs));
    }
}
