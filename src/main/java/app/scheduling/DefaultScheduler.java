/*
 * Accepts an event bound for a named transport backend and hands it to the executor as a
 * DispatchTask. That task finds the backend, prepares the extras and queues the result, and the
 * callback learns the outcome from the task rather than from schedule. The logger is named after
 * TransportRuntime, so warnings appear under that class's logger.
 */
package app.scheduling;

import transport.ScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.BackendRegistry;

import codec.EventCodec;

import persistence.EventStore;

import runtime.EventData;
import runtime.TransportContext;
import runtime.TransportRuntime;

import sync.EventQueue;

public final class DefaultScheduler implements Scheduler {
  public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

  public final BackendRegistry backendRegistry;
  public final EventStore storage;
  public final EventQueue eventQueue;
  public final EventCodec codec;
  public final Executor executor;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      EventCodec codec,
      EventStore storage,
      EventQueue eventQueue) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.codec = codec;
    this.storage = storage;
    this.eventQueue = eventQueue;
  }

  /**
   * Returns at once; the callback runs later on an executor thread.
   */
  @Override
  public final void schedule(TransportContext event, EventData extras, ScheduleCallback callback) {
    this.executor.execute(new DispatchTask(this, event, callback, extras));
  }

}
