/*
 * Supplies RxJava callbacks around AccountManager's trade account request, with mode picking the
 * behaviour. In accept, mode 1 writes a pair of numbers into normalStatus and marginStatus, and
 * other modes mark the request LOADING. In apply, mode 0 forwards a pair to
 * applyAccountStatusPair. Other modes build TradeAccountBean entries from a TradeAccountInfoResp,
 * publish them to tradeAccounts and return an EmptyData.
 */
package com.symetor.asia.middleware.manager

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.model.EmptyData
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.network.model.user.TradeAccountInfoResp
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TradeAccountHandler(val accountManager: AccountManager, val mode: Int) :
    Function<Any, Any>, Consumer<Any> {

    override fun accept(target: Any) {
        if (mode == 1) {
            // The pair must hold two Numbers, or the casts throw.
            val (normalStatus, marginStatus) = target as Pair<*, *>
            accountManager.normalStatus = (normalStatus as Number).toInt()
            accountManager.marginStatus = (marginStatus as Number).toInt()
        } else {
            accountManager.requestStatus = RequestStatus.LOADING
            Logs.facade.info("start get trade account info")
        }
    }

    override fun apply(target: Any): Any {
        return if(mode == 0){
            accountManager.applyAccountStatusPair(target as Pair<*, *>)
        }else{
            val resp = target as TradeAccountInfoResp
            // Keeps only the first element of each inner list. Null or empty inner lists stay
            // as null entries so both lists remain aligned by index.
            val coreNumbers = resp.coreAccountNum?.map { it?.firstOrNull() }.orEmpty()
            val secNumbers = resp.secAccountVec?.map { it?.firstOrNull() }.orEmpty()
            val elements = resp.accountList?.filterNotNull().orEmpty()

            // 构建账户信息列表
            val accountList = secNumbers.indices.map { index ->
                val secNumber = secNumbers[index] ?: return@map null
                val coreNumber = coreNumbers.getOrNull(index) ?: return@map null
                val corresponding = elements.filter { it.accountNum == secNumber }
                // Entries that share type, currency and settlement number, compared through their
                // joined text, count once.
                val itemsList = corresponding.distinctBy { it.accountType + it.settleAccountCurrency + it.settleAccountNumber}.map { tradeAccountItem ->
                    com.symetor.asia.middleware.model.TradeAccountItem(
                        tradeAccountItem.settleAccountNumber.orEmpty(),
                        tradeAccountItem.settleAccountCurrency.orEmpty(),
                        when {
                            // Only a leading M gives Margin; every other type gives Normal.
                            tradeAccountItem.accountType.orEmpty().startsWith("M") -> TradeAccountType.Margin
                            tradeAccountItem.accountType.orEmpty().startsWith("C") -> TradeAccountType.Normal
                            else -> TradeAccountType.Normal
                        }
                    )
                }
                // Accounts with no matching entries are dropped, and the bean's type comes from
                // its first item.
                if(itemsList.isNotEmpty()){
                    TradeAccountBean(
                        index,
                        coreNumber,
                        secNumber,
                        itemsList.first().accountType,
                        itemsList
                    )
                }else null
            }.filterNotNull()

            // 更新 LiveData
            accountManager.tradeAccounts.value = accountList
            // The result carries no data; the accounts reach callers only through tradeAccounts.
            EmptyData()
        }
    }
}
