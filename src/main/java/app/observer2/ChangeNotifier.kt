/*
 * Calls onChanged on each observer registered through Observable, from the last registered to the
 * first.
 */
package app.observer2

import android.database.Observable

class ChangeNotifier : Observable<Observer2>() {

    fun notifyObservers() {
        val size = mObservers.size
        for (i in size - 1 downTo 0) {
            mObservers[i].onChanged()
        }
    }
}
