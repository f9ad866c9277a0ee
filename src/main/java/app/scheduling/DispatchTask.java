/*
 * Runs on the scheduler's executor to carry out one scheduling request. It looks up the event's
 * backend by name, lets the backend prepare the extras, and wraps the prepared data with the event
 * in a ProviderFactory built with the constant 2. It then enqueues that wrapper and reports to the
 * callback. A missing backend or a thrown exception is logged as a warning and passed to the
 * callback instead of propagating.
 */
package app.scheduling;

import transport.ScheduleCallback;

import java.util.logging.Logger;

import backends.TransportBackend;

import com.symetor.asia.trade.orderstatus.view.ProviderFactory;

import runtime.EventData;
import runtime.TransportContext;

public final class DispatchTask implements Runnable {

  public final DefaultScheduler dispatcher;
  public final TransportContext event;
  public final ScheduleCallback callback;
  public final EventData extras;

  public DispatchTask(DefaultScheduler dispatcher, TransportContext event, ScheduleCallback callback, EventData extras) {
    this.dispatcher = dispatcher;
    this.event = event;
    this.callback = callback;
    this.extras = extras;
  }

  @Override
  public final void run() {
    String backendName = event.backendName;
    Logger logger = DefaultScheduler.LOGGER;
    try {
      TransportBackend backend = dispatcher.backendRegistry.get(backendName);
      // An unregistered name ends the task with an IllegalArgumentException sent to the callback,
      // and nothing is enqueued.
      if (backend == null) {
        String errorMsg = "Transport backend '" + backendName + "' is not registered";
        logger.warning(errorMsg);
        callback.onSchedule(new IllegalArgumentException(errorMsg));
        return;
      }
      EventData backendResponse = backend.prepare(extras);
      dispatcher.eventQueue.enqueue(
          new ProviderFactory(
                  dispatcher,
                  2,
                  event,
                  backendResponse));
      // Null signals success and is reached only after enqueue returns without throwing.
      callback.onSchedule(null);
    } catch (Exception e) {
      logger.warning("Error scheduling event " + e.getMessage());
      callback.onSchedule(e);
    }
  }
}
