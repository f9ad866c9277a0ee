package cn.belnorex.share.api

import cn.belnorex.share.core.ShareOperator
import cn.belnorex.share.sourceraw.SourceRawShareOperatorImpl

class ShareManager(@JvmField val operator: ShareOperator) {
  companion object {
    @JvmStatic
    fun getInstance(): ShareManager = INSTANCE

    // Uses the Mob operator when it is on the classpath, else the built-in one, else a no-op operator.
    val INSTANCE: ShareManager by lazy {
      ShareManager(
        try {
          // Any Throwable here, such as a missing class or field, falls through to the next
          // choice; the first one that resolves is kept.
          Class.forName("cn.belnorex.share.mob.MobShareOperatorImpl")
            .getDeclaredField("INSTANCE")[null] as ShareOperator
        } catch (ignored: Throwable) {
          try {
            SourceRawShareOperatorImpl.javaClass.getDeclaredField("INSTANCE")[null] as ShareOperator
          } catch (e: Throwable) {
            ShareOperator.NoOpShareOperator
          }
        },
      )
    }
  }
}
