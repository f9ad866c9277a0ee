package app.callback

/**
 * Marks a class as one of the app's Rx callback holders; it declares nothing itself.
 */
interface CallbackMarker
