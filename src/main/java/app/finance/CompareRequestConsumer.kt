/*
 * Drives the comparison page's status layout from the request stream. With kind 0 the value must
 * be a Disposable, and otherwise a Throwable. A value of the wrong type for its kind throws at the
 * cast.
 */
package app.finance

import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import app.util.CommonUtils

class CompareRequestConsumer(
        val page: FinanceComparePage,
        val kind: Int
) : Consumer<Any?> {

    // kind 0: 订阅时显示加载; 其他: 请求失败
    override fun accept(obj: Any?) {
        when (kind) {
            0 -> {
                obj as Disposable
                val comparePage = page
                comparePage.layout.showLoading()
            }
            else -> {
                val e = obj as Throwable
                val comparePage = page
                CommonUtils.showNetworkError(comparePage.context, e)
                comparePage.layout.showFailed()
            }
        }
    }

}
