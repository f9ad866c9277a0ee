package cn.belnorex.ui.core.wheel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a {@link WheelView}. After changing them, call dataObserver.notifyDataChanged() so
 * the wheel shows the new items.
 */
public abstract class BaseWheelAdapter {

    public final DataObserver dataObserver = new DataObserver();

    public abstract Object getItem(int position);

    public abstract int getCount();

    /** The position of item, as the adapter defines it. */
    public abstract int indexOf(Object item);

    /** The label shown for the item at position. */
    public String getDisplayText(int position) {
        Object item = getItem(position);
        if (item instanceof WheelItem) {
            return ((WheelItem) item).getDisplayText();
        }
        return String.valueOf(item);
    }

    public static final class DataObserver {
        private final List<Runnable> listeners = new ArrayList<>();

        public void register(Runnable listener) {
            listeners.add(listener);
        }

        public void unregister(Runnable listener) {
            listeners.remove(listener);
        }

        public void notifyDataChanged() {
            for (Runnable listener : new ArrayList<>(listeners)) {
                listener.run();
            }
        }
    }
}
