package app.rx.functions

import io.reactivex.functions.Function

/** A Function from any value to any value: the untyped mapper the app's switch-lambda classes implement. */
interface ResultMapper : Function<Any, Any>
