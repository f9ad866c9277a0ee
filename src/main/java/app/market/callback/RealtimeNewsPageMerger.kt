/*
 * Turns one page of realtime news responses into list items and merges them with what the view
 * model already holds. Null entries are dropped, missing text becomes empty strings, and update
 * times are formatted to the minute. The result pairs a full-page flag with the item list.
 */
package app.market.callback

import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.network.model.information.RealtimeNewsDetailResp
import app.hex.DateUtils
import realtime.RealtimeItem
import app.rx.functions.Mapper
import java.util.ArrayList

class RealtimeNewsPageMerger(@JvmField val viewModel: RealtimeViewModel, @JvmField val minSize: Int, @JvmField val append: Boolean) : Mapper<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): Any {
        val respList = t as List<RealtimeNewsDetailResp?>
        val items =
            respList.mapNotNull {
                if (it != null) {
                    RealtimeItem(
                        it.id.orEmpty(),
                        it.linkId.orEmpty(),
                        it.title.orEmpty(),
                        it.author.orEmpty(),
                        it.thumbnail.orEmpty(),
                        it.categoryId.orEmpty(),
                        it.categoryName.orEmpty(),
                        DateUtils.formatUnixSeconds(it.updateTime, "yyyy-MM-dd HH:mm").orEmpty(),
                        it.contentUrl.orEmpty()
                    )
                } else {
                    null
                }
            }
        // The page counts as full when it holds at least minSize items. With minSize 20, 20 items
        // give true and 19 give false.
        val first = items.size >= minSize
        // When appending, the new page is added to the list already held by the view model.
        val second: MutableList<RealtimeItem> =
            if (append) {
                (viewModel.loadResult.value?.second as MutableList<RealtimeItem>?) ?: ArrayList()
            } else {
                ArrayList()
            }
        // When appending, the held list is extended in place, so the view model's current list
        // changes before the new pair is returned.
        second.addAll(items)
        return Pair(first, second)
    }
}
