/*
 * Copy-on-write set of lifecycle listeners, so dispatch loops can iterate while others add or
 * remove.
 */
package com.umeng.message.proguard;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
  public final CopyOnWriteArraySet<ActivityCallbacks> listeners = new CopyOnWriteArraySet<ActivityCallbacks>();
}
