package cn.belnorex.utils.android.activityresult

/** Callback / handler invoked with a single value that does nothing. */
@PublishedApi
internal object ActivityResultNoOpValue : (Any?) -> Unit {
  /**
   * Ignores its argument; one shared instance serves every caller.
   */
  override fun invoke(p1: Any?) {}
}
