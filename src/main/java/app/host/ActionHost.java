package app.host;

/**
 * A screen that runs its pending actions (dialogs first of all) from a queue, one after another
 * and only while it is resumed, instead of showing them at once. Callers check
 * {@code context instanceof ActionHost} and hand the action to the queue; any other context shows
 * the dialog directly. MainActivity is the host.
 */
public interface ActionHost {

    /** The host's queue of pending actions. */
    PendingTaskQueue pendingTaskQueue();

    /** The same queue, under the names the callers use. */
    default PendingTaskQueue getActionQueue() {
        return pendingTaskQueue();
    }

    default PendingTaskQueue actionQueue() {
        return pendingTaskQueue();
    }

    default PendingTaskQueue dialogQueue() {
        return pendingTaskQueue();
    }
}
