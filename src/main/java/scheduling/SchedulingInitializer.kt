package scheduling

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

/**
 * Start-up rescheduling of the usage-log uploads: DelegatingAdapter.execute (the critical section)
 * schedules every context that still has stored events.
 */
class SchedulingInitializer(@JvmField val store: EventStore, @JvmField val scheduler: WorkScheduler)
