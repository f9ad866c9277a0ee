/*
 * Groups a success flag, a Status, a list of CommentItem and a non-null Throwable as read-only
 * properties.
 */
package results

import com.symetor.asia.middleware.model.Status
import com.symetor.asia.information.model.CommentItem

class TradeResult(
    val success: Boolean,
    val status: Status,
    val list: ArrayList<CommentItem>,
    val throwable: Throwable
)
