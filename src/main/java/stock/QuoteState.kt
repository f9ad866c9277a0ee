/*
 * Declares an abstract quote state with two singleton subclasses, one empty and one loaded.
 */
package stock

abstract class QuoteState {
    object EmptyState : QuoteState()
    object LoadedState : QuoteState()
}
