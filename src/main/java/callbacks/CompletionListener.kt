/*
 * Callback contract with a completion signal and a call that starts listening.
 */
package callbacks

interface CompletionListener {
    fun onComplete()
    fun startListening()
}
