/*
 * Stores a recommendation response in the local record table and in the view model's list, then
 * emits the response's next index. Non-null items are upserted into the table by news id. They are
 * then turned into list items, and items whose ids are in the view model's seen ids are dropped.
 * The rest are put at the head of the view model's items and published through its two live data
 * values. Last, the view model's next index is set.
 */
package com.symetor.asia.middleware.recommend

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.database.RecommendRecordDao
import com.symetor.asia.network.model.information.RecommendedInfoResp
import app.hex.DateUtils
import com.symetor.asia.middleware.database.RecommendRecord
import app.rx.functions.Mapper
import io.reactivex.Single

class RecommendInfoHandler(private val viewModel: RecommendViewModel) : Mapper<RecommendedInfoResp, Single<String>> {

    override fun apply(response: RecommendedInfoResp): Single<String> {
        // try get latest index
        var latestIndex = "1"  // 默认第一页
        val seen = viewModel.seenIds
        response.list?.filterNotNull()?.let { resultList ->
            if (resultList.isNotEmpty()) {
                Logs.facade.info("update recommend info to database, size = ${resultList.size}")
                // update database record
                val recordList = resultList.map {
                    // Null fields become empty strings. The read flag false and the current time
                    // are only defaults, which an existing row with the same news id replaces
                    // below.
                    RecommendRecord().apply {
                        newsId = it.newsId ?: ""
                        contentUrl = it.contentUrl ?: ""
                        title = it.title ?: ""
                        timestamp = it.timestamp ?: ""
                        tag = it.tag ?: ""
                        conceptId = it.conceptId ?: ""
                        conceptName = it.conceptName ?: ""
                        from = it.from ?: ""
                        mediaName = it.mediaName ?: ""
                        desc = it.desc ?: ""
                        thumbnailUrl = it.thumbnailUrl ?: ""
                        author = it.author ?: ""
                        isRedirect = it.isRedirect ?: ""
                        jumpUrl = it.jumpUrl ?: ""
                        thumbnailOne = it.thumbnailOne ?: ""
                        thumbnailTwo = it.thumbnailTwo ?: ""
                        thumbnailThree = it.thumbnailThree ?: ""
                        newsIsRead = false
                        updateTime = System.currentTimeMillis()
                    }
                }
                // records are saved in reverse order
                for (new in recordList.reversed()) {
                    // Because the list is reversed, the response's last item is saved first: a
                    // response [A, B, C] is saved as C, B, A.
                    RecommendDaoHolder.recordDao.let { dao ->
                        try {
                            val queryBuilder = dao.queryBuilder()
                            queryBuilder.where(RecommendRecordDao.Properties.NewsId.eq(new.newsId))
                            // If a row with this news id already exists, the new record takes its
                            // id, read flag and update time, so save overwrites that row and keeps
                            // its read state. When several rows match, only the first returned is
                            // used.
                            queryBuilder.list().firstOrNull()?.also { old ->
                                new.id = old.id
                                new.newsIsRead = old.newsIsRead
                                new.updateTime = old.updateTime
                                Logs.facade.info("database update recommend record success, record id = ${new.id}")
                            }
                            dao.save(new)
                            Logs.facade.info("database save recommend record success, record id = ${new.id}")
                        }catch (ex: Exception) {
                            // A failed record is only logged, and the loop goes on with the next
                            // record.
                            Logs.facade.error("database update recommend record failed, error = %s", ex)
                        }
                    }
                }
                // deduplicate list, refresh live data
                Logs.facade.info("update list deduplication")
                val convertList = resultList.map {
                    // Multiplying the timestamp by 1000 turns 1700000000 into 1700000000000 for
                    // formatting. A null or non-numeric timestamp gives 0, and a null result from
                    // the formatter becomes an empty string.
                    val date: String = DateUtils.formatTime("yyyy-MM-dd HH:mm", "", try {
                        (it.timestamp?.toLong() ?: 0L) * 1000L
                    } catch (ex: NumberFormatException) {
                        0L
                    }) ?: ""
                    RecommendListItem(
                        type = "1",
                        title = it.title ?: "",
                        summary = it.thumbnailOne ?: "",
                        source = it.mediaName ?: "",
                        time = date,
                        id = it.newsId ?: "",
                        onClick = RecommendItemClickAction(it))
                }
                // 过滤已在数据源的新闻
                val filterList: MutableList<RecommendListItem> = ArrayList()
                for (item in convertList) {
                    // An item is kept only when its id is not yet in seen, so items already shown
                    // are not added again.
                    if (!seen.contains(item.id)) {
                        filterList.add(item)
                    }
                }
                // update live data
                val oldList: MutableList<RecommendListItem> = viewModel.items
                Logs.facade.info("recommend update list size = ${filterList.size}")
                if (filterList.isNotEmpty()) {
                    // Walking the filtered list backwards while inserting at index 0 keeps the
                    // response order at the head. With new [A, B] and old [X], B goes in first and
                    // then A, giving [A, B, X].
                    for (item in filterList.reversed()) {
                        oldList.add(0, item)  // 头插入list，ids是去重list
                        seen.add(item.id)
                    }
                    // moreLiveData gets the whole list tagged 1, and pageLiveData gets at most its
                    // first five items tagged 0. Neither is set when no new item passes the
                    // filter.
                    viewModel.moreLiveData.value = RecommendPage(1, oldList)
                    viewModel.pageLiveData.value = RecommendPage(0, oldList.take(5))
                }
            }
        }
        response.next?.let { next ->
            // 非空时使用，否则使用默认值
            if (next.isNotEmpty()){
                // A null or empty next leaves the index at "1". The returned Single still emits
                // the raw next, or "" when it is null, so the emitted value can differ from
                // nextIndex.
                latestIndex = next
            }
        }
        // update next index
        viewModel.nextIndex = latestIndex
        // wrap signal
        return Single.just(response.next ?: "")
    }
}
