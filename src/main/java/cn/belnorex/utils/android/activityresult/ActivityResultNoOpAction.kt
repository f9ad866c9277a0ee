package cn.belnorex.utils.android.activityresult

/** Callback / handler invoked with no value that does nothing. */
@PublishedApi
internal object ActivityResultNoOpAction : () -> Unit {
  /**
   * Does nothing; one shared instance serves every caller.
   */
  override fun invoke() {}
}
