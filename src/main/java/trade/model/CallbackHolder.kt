/*
 * Holds one optional lambda callback, which is null until assigned.
 */
package trade.model

import kotlin.jvm.internal.Lambda

class CallbackHolder {
    var callback : Lambda<*>? = null
}
