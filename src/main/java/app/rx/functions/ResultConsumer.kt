package app.rx.functions

import io.reactivex.functions.Consumer

/** A Consumer of any value: the untyped callback the app's switch-lambda classes implement. */
interface ResultConsumer : Consumer<Any>
