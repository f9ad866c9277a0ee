package cn.belnorex.utils.android.activityresult

import java.security.SecureRandom

/**
 * The single SecureRandom that generateRequestCode uses to draw request codes.
 */
@PublishedApi
internal object RandomHolder {
  val random = SecureRandom()
}
