package com.symetor.asia.middleware.helper

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.message.MessageType
import com.symetor.asia.middleware.model.PlateBeforeLaterItem
import com.symetor.asia.middleware.model.PlateBeforeLaterModel
import com.symetor.asia.network.model.message.MessageResp
import com.symetor.asia.network.model.trade.resp.OrderTradeQuoteResp
import com.symetor.asia.trade.R
import com.symetor.asia.trade.helper.TradeHelper
import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import io.reactivex.disposables.Disposable
import app.message.MessageBoxHelper
import trade.model.QuoteDelay
import com.symetor.asia.middleware.database.MessageRecordStore
import app.hex.DateUtils
import app.hex.NumberFormatUtils
import app.hex.ParseUtils
import java.math.BigDecimal

internal class RequestCallback(
    private val payload: String,
    private val callbackIndex: Int,
) : ResultConsumer, ResultMapper {

    override fun accept(`object`: Any) {
        when (callbackIndex) {
            0 -> {
                val throwable = `object` as Throwable
                Logs.facade.error("$payload request failed, error = ${throwable.message}")
            }
            1 -> {
                val disposable = `object` as Disposable
                Logs.facade.info("start to get nav entrance info request with marketId = $payload")
            }
            2 -> {
                val disposable = `object` as Disposable
                Logs.facade.info("start to cancel collect news request, newsId = $payload")
            }
            3 -> {
                Logs.facade.info("add collect news success, newsId = $payload")
            }
            4 -> {
                val disposable = `object` as Disposable
                Logs.facade.info("start report recommended click,newsId is $payload")
            }
            else -> {
                val disposable = `object` as Disposable
                Logs.facade.info("start search stock by $payload")
            }
        }
    }

    override fun apply(`object`: Any): Any {
        return when (callbackIndex) {
            6 -> {
                val resp = `object` as OrderTradeQuoteResp
                val plateBeforeModel = if (BiometricsHelper.isWithinValidPeriod() && resp.posFlag == "1") {
                    PlateBeforeLaterModel(
                        resTitle = R.string.resource_text_pos_title,
                        resIcon = R.drawable.resource_pos_access,
                        itemList = arrayListOf(
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_cas_iep_iev,
                                value = "${
                                    NumberFormatUtils.formatDecimal(
                                        3,
                                        TradeHelper.valueOrDash(resp.posResp?.iePrice),
                                        TradeHelper.valueOrDash(resp.posResp?.iePrice)
                                    )
                                }/${TradeHelper.valueOrDash(resp.posResp?.ieValume)}"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_trade_balance,
                                value = TradeHelper.valueOrDash(resp.posResp?.amount ?: "")
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_reference_price,
                                value = TradeHelper.valueOrDash(resp.posResp?.referencePrice ?: "")
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_balance_direction,
                                value = "",
                                isBuy = true,
                                direction1 = resp.posResp?.direction
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_text_pos_buy,
                                value = "${TradeHelper.valueOrDash(resp.posResp?.posLowBuyPrice)}-${TradeHelper.valueOrDash(resp.posResp?.posHighBuyPrice)}"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_text_pos_sell,
                                value = "${TradeHelper.valueOrDash(resp.posResp?.posLowSellPrice)}-${TradeHelper.valueOrDash(resp.posResp?.posHighSellPrice)}"
                            )
                        )
                    )
                } else if (resp.vcmFlag == "1") {
                    PlateBeforeLaterModel(
                        resTitle = R.string.resource_vcm_title,
                        resIcon = R.drawable.resource_quiet_access,
                        itemList = arrayListOf(
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_reference_price,
                                value = NumberFormatUtils.formatDecimal(3, resp.vcmRefPrice, resp.vcmRefPrice) ?: ""
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_vcm_time,
                                value = "${DateUtils.formatUnixSeconds(resp.vcmBeginTime, "HH:mm:ss") ?: ""}-${
                                    DateUtils.formatUnixSeconds(resp.vcmEndTime, "HH:mm:ss") ?: ""
                                }"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_up_down_limit,
                                value = "${NumberFormatUtils.formatDecimal(3, resp.casOrVcmLowPrice, resp.casOrVcmLowPrice) ?: ""}-${
                                    NumberFormatUtils.formatDecimal(3, resp.casOrVcmHighPrice, resp.casOrVcmHighPrice) ?: ""
                                }"
                            ),
                        )
                    )
                } else if (resp.casFlag == "1") {
                    PlateBeforeLaterModel(
                        resTitle = R.string.resource_cas_title,
                        resIcon = R.drawable.resource_compete_access,
                        itemList = arrayListOf(
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_cas_iep_iev,
                                value = "${NumberFormatUtils.formatDecimal(3,
                                    resp.casIePrice.takeIf { !it.isNullOrEmpty() } ?: "--",
                                    resp.casIePrice.takeIf { !it.isNullOrEmpty() } ?: "--")}/${
                                    resp.casIeValume.takeIf { !it.isNullOrEmpty() } ?: "--"
                                }"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_trade_balance,
                                value = resp.casBalance.takeIf { !it.isNullOrEmpty() } ?: "--"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_reference_price,
                                value = resp.casEquilibriumPrice.takeIf { !it.isNullOrEmpty() } ?: "--"
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_balance_direction,
                                value = "",
                                isBuy = true,
                                direction1 = resp.casDirection
                            ),
                            PlateBeforeLaterItem(
                                titleRes = R.string.resource_up_down_limit,
                                value = "${resp.casOrVcmLowPrice.takeIf { !it.isNullOrEmpty() } ?: "--"
                                }-${resp.casOrVcmHighPrice.takeIf { !it.isNullOrEmpty() } ?: "--"}"
                            ),
                        )
                    )
                } else {
                    null
                }
                QuoteDelay(
                    marketType = resp.marketType ?: "",
                    stockCode = resp.stockCode ?: "",
                    stockType = resp.stockType ?: "",
                    chineseName = resp.chineseName ?: "",
                    englishName = resp.englishName ?: "",
                    time = resp.quoteTime?.toLongOrNull() ?: 0L,
                    isDelay = resp.delay == "1",
                    text = resp.delayTip ?: "",
                    stockStatus = resp.stockStatus ?: "",
                    isSuspend = (resp?.stockStatus == "D" || resp?.stockStatus == "S" || resp?.stockStatus == "U" || resp?.stockStatus == "Z") ,
                    price = NumberFormatUtils.formatDecimal(3, resp.currentPrice,"--") ?: "",
                    priceWave = NumberFormatUtils.formatSignedChange(3, resp.changeValue) ?: "",
                    priceRate = resp.changeRatio ?: "--",
                    colorFlag = resp.colorType?.toIntOrNull() ?: 0,
                    shares = resp.perHand?.toIntOrNull() ?: 0,
                    minLimit = ParseUtils.parseBigDecimal(resp.minDif) ?: BigDecimal.ZERO,
                    priceLevel = resp.priceLevelType ?: "",
                    preClosePrice = resp.preClosePrice ?: "",
                    plateBeforeLaterModel = plateBeforeModel,
                    times = MinuteTimesConverter.toTimesEntities(
                        resp.minute,
                        "070102" == resp.stockType ?: "",
                        MarketUtils.isMainlandTrading(payload, resp.stockType ?: "")
                    ),
                    isTong = resp.isTong,
                    brokerBuy = resp.brokerBuy?.data,
                    currency = resp.currency ?: ""
                )
            }
            else -> {
                val resp = `object` as MessageResp
                listOf(
                    MessageBoxHelper.toMessageItem(
                        id = payload,
                        resp = resp.sysMsg,
                        type = MessageType.SYS_MSG
                    ),
                    MessageBoxHelper.toMessageItem(
                        id = payload,
                        resp = resp.holidayMsg,
                        type = MessageType.HOLIDAY_MSG
                    ),
                    MessageBoxHelper.toMessageItem(
                        id = payload,
                        resp = resp.bankNotifyMsg,
                        type = MessageType.BANK_NOTIFY_MSG
                    ),
                    MessageBoxHelper.toMessageItem(
                        id = payload,
                        resp = resp.newStockMsg,
                        type = MessageType.NEW_STOCK_MSG
                    ),
                    MessageBoxHelper.toMessageItem(
                        id = payload,
                        resp = resp.priceMsg,
                        type = MessageType.PRICE_MSG
                    )
                ).map { record ->
                    record?.let {
                        Logs.facade.info("start update message record")
                        // Merge with the stored record and report whether it is new or changed
                        val isUnread = try {
                            var hasUnread = false
                            MessageRecordStore.recordDao.let { dao ->
                                MessageRecordStore.findRecord(dao, it.uin, it.messageType)?.let { oldRecord ->
                                    if (it.messageTitle != oldRecord.messageTitle || it.messageContent != oldRecord.messageContent || it.messageReleaseTime != oldRecord.messageReleaseTime) {
                                        hasUnread = true
                                        Logs.facade.info("start update old message record")
                                    } else {
                                        it.messageIsRead = oldRecord.messageIsRead
                                        Logs.facade.info("no update message record ")
                                    }
                                    it.id = oldRecord.id
                                } ?: run {
                                    hasUnread = true
                                    Logs.facade.info("start update add message record")
                                }
                                dao.save(it)
                            }
                            hasUnread
                        } catch (e: Exception) {
                            Logs.facade.error("update message record failed, error = $e")
                            false
                        }
                        isUnread
                    }
                }.takeIf {
                    it.any { it == true }
                }?.let {
                    MessageBoxHelper.setRedDotShown(true)
                    MessageBoxHelper.redDotState.postValue(true)
                }
                Unit
            }
        }
    }

}
