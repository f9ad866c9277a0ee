package cn.belnorex.utils.android.activityresult

/** Callback / handler invoked with code and optional value that does nothing. */
@PublishedApi
internal object ActivityResultNoOpIndexed : (Int, Any?) -> Unit {
  /**
   * Ignores both code and value; one shared instance serves every caller.
   */
  override fun invoke(p1: Int, p2: Any?) {}
}
