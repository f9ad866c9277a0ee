/*
 * Turns one page of the daily-information response into a triple of a has-more flag, formatted
 * date labels and display cards for the view model's result. Nested groups are flattened in order,
 * each item producing a date label and, when non-null, a card. On load-more the new entries are
 * appended to the lists already held in the view model's current result, otherwise they go into
 * fresh lists.
 */
package dailyinfo

import cn.belnorex.logger.Logs
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.network.model.home.DailyInfoItem
import com.symetor.asia.network.model.home.DailyInfoResp
import app.hex.DateUtils
import app.rx.functions.Mapper

class DailyInfoMapper(
    private val viewModel: DailyInformationViewModel,
    private val pageSize: Int,
    private val isLoadMore: Boolean
) : Mapper<DailyInfoResp, Triple<Boolean, ArrayList<String>, MutableList<DailyInfoCard>>> {

    override fun apply(result: DailyInfoResp): Triple<Boolean, ArrayList<String>, MutableList<DailyInfoCard>> {
        val dateList = ArrayList<String>()
        val cardList = ArrayList<DailyInfoCard>()
        // A null outer list or a null group adds nothing to either list.
        result.list?.forEach { group ->
            group?.forEach { item ->
                // One date entry per item, even when the item itself is null
                dateList.add(
                    DateUtils.reformatDate(item?.groupTime, "yyyy-MM-dd",
                        "yyyy-MM-dd EEEE", "").orEmpty()
                )
                item?.let { cardList.add(toCard(it)) }
            }
        }

        // Only non-null items are counted, so with pageSize 20 a page of 20 cards sets hasMore
        // true and 19 sets it false.
        val hasMore = cardList.size >= pageSize
        Logs.info("request daily info, hasMoreData = " + hasMore)

        val cards: MutableList<DailyInfoCard>
        val dates: ArrayList<String>
        if (isLoadMore) {
            val current = viewModel.resultLiveData.value
            Logs.info("load more daily info, existing list size = " + current?.third?.size)
            // Load-more reuses the lists inside the current LiveData value, so earlier entries
            // stay first; with no value yet it starts from empty lists.
            cards = (current?.third as MutableList<DailyInfoCard>?) ?: ArrayList()
            dates = current?.second ?: ArrayList()
        } else {
            cards = ArrayList()
            dates = ArrayList()
        }

        cards.addAll(cardList)
        dates.addAll(dateList)
        return Triple(hasMore, dates, cards)
    }

    /**
     * Every nullable field becomes an empty string, so cards never hold nulls; a missing stock
     * yields a brief of four empty strings.
     */
    private fun toCard(item: DailyInfoItem): DailyInfoCard {
        val stock = item.stock
        val brief = StockBrief(
            stock?.symbol.orEmpty(),
            stock?.name.orEmpty(),
            stock?.type.orEmpty(),
            stock?.changeRatio.orEmpty()
        )
        return DailyInfoCard(
            item.title.orEmpty(),
            item.id.orEmpty(),
            item.type.orEmpty(),
            item.contentUrl.orEmpty(),
            item.desc.orEmpty(),
            brief,
            item.content.orEmpty(),
            item.thumbnailUrl.orEmpty(),
            item.pdfSourceUrl.orEmpty(),
            item.author.orEmpty(),
            item.updateTime.orEmpty(),
            item.groupTime.orEmpty(),
            item.updateFlag.orEmpty(),
            item.isTop.orEmpty(),
            item.newFlag.orEmpty(),
            item.cardsCount.orEmpty()
        )
    }
}
