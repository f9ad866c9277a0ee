/*
 * Bundles an account query's success flag, Status and MenuItem2 list.
 */
package account.result

import com.symetor.asia.middleware.model.Status
import app.brief.data.MenuItem2

class AccountQueryResult(
    val success: Boolean,
    val status: Status,
    val list: kotlin.collections.List<MenuItem2>
)
