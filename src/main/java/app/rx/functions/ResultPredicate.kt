package app.rx.functions

import io.reactivex.functions.Predicate

/** A Predicate on any value: the untyped filter the app's switch-lambda classes implement. */
interface ResultPredicate : Predicate<Any>
