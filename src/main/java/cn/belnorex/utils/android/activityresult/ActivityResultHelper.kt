/*
 * Starts activities for results through a headless fragment and routes each result back to its
 * callbacks by request code. A launch picks an unused random code and finds or attaches the
 * fragment under a fixed tag. It returns a launcher whose lambda stores the holder in
 * pendingCallbacks and then starts the activity; the fragment's onActivityResult removes the entry
 * and dispatches it.
 */
package cn.belnorex.utils.android.activityresult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

object ActivityResultHelper {

  internal val pendingCallbacks = mutableMapOf<Int, CallbackHolder<Intent>>()

  @JvmStatic
  internal fun Activity.startActivityForResult(
      intent: Intent,
      options: Bundle?
  ): ActivityResultLauncher {
    // Both branches read alike, but the smart cast makes the first one call the androidx
    // FragmentActivity overload and the else branch call the platform-fragment overload.
    if (this is FragmentActivity) {
      val pair = generateRequestCode()
      val fragmentTag = pair.first
      val fragmentRequestCode = pair.second
      val activityResultFragment = onGetActivityResultExecuteFragment(fragmentTag)
      // The holder is stored before the launch, so the entry is present when the fragment receives
      // the result.
      return ActivityResultLauncher { holder ->
        pendingCallbacks[fragmentRequestCode] = holder
        activityResultFragment.startActivityForResult(intent, fragmentRequestCode, options)
      }
    } else {
      val pair = generateRequestCode()
      val fragmentTag = pair.first
      val fragmentRequestCode = pair.second
      val activityResultFragment = onGetActivityResultExecuteFragment(fragmentTag)
      return ActivityResultLauncher { holder ->
        pendingCallbacks[fragmentRequestCode] = holder
        activityResultFragment.startActivityForResult(intent, fragmentRequestCode, options)
      }
    }
  }

  /**
   * 为 [androidx.fragment.app.FragmentActivity] 绑定一个采用 `androidx` 构建的执行实例，使用 `androidx` 版本的 `Fragment`
   */
  internal fun FragmentActivity.onGetActivityResultExecuteFragment(
      fragmentTag: String
  ): ActivityResultSupportExecuteFragment {
    val manager = supportFragmentManager
    // Because the tag is constant, one fragment per activity is reused across launches.
    // commitNowAllowingStateLoss attaches it synchronously, so it is already added when
    // startActivityForResult runs.
    val fragment = manager.findFragmentByTag(fragmentTag) as? ActivityResultSupportExecuteFragment
    return fragment ?: ActivityResultSupportExecuteFragment().also { targetFragment ->
      manager
          .beginTransaction()
          .add(targetFragment, fragmentTag)
          .commitNowAllowingStateLoss()
    }
  }

  /**
   * 为 [android.app.Activity] 绑定一个执行实例，使用系统 `SDK` 的 `Fragment`
   */
  internal fun Activity.onGetActivityResultExecuteFragment(
      fragmentTag: String
  ): ActivityResultLegacyFragment {
    val manager = fragmentManager
    val fragment =
        manager.findFragmentByTag(fragmentTag) as? ActivityResultLegacyFragment
    return fragment
        ?: ActivityResultLegacyFragment().also { targetFragment ->
          manager.beginTransaction().add(targetFragment, fragmentTag).commitNowAllowingStateLoss()
        }
  }

  /** 生成一个 fragment 标签 标志和 activityforresult 请求代码 */
  private fun generateRequestCode(): Pair<String, Int> {
    val builder = StringBuilder("ActivityResultHelper_ActivityResultExecuteFragment_Tag")
    // Codes fall in 0 to 65534, within the lower 16 bits that androidx fragments accept; a code
    // still pending forces a new draw.
    val fragmentRequestCode = RandomHolder.random.nextInt(0xffff)
    if (pendingCallbacks.keys.contains(fragmentRequestCode)) {
      return generateRequestCode()
    }
    return builder.toString() to fragmentRequestCode
  }
}
