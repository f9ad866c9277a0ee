/*
 * Contract for handing an event, its extras and a completion callback to a transport scheduler.
 */
package app.scheduling;

import transport.ScheduleCallback;

import runtime.EventData;
import runtime.TransportContext;

public interface Scheduler {
  void schedule(TransportContext event, EventData extras, ScheduleCallback callback);

}
