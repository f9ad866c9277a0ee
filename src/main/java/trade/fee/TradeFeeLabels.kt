/*
 * Looks up the string resource for a fee's English name; keys must match exactly, including case
 * and suffix.
 */
package trade.fee

import com.symetor.asia.trade.R

/**  费用类型  */

object TradeFeeLabels {

    /**
     * Read-only map keeping insertion order; a name not listed, such as "Stamp duty" in lower
     * case, returns null from get, and Transfer Fee-HKSCC is a separate key from Transfer Fee.
     */
    val feeLabels: Map<String, Int> = mapOf(
            "Commission" to R.string.trade_brokerage, //佣金
            "Stamp Duty" to R.string.trade_stampTax, //印花税
            "Trading Fee" to R.string.trade_transaction_fee, //交易费
            "Transaction Levy" to R.string.trade_transaction_levy, //交易征费
            "SFC Txn Levy" to R.string.trade_sfc_levy,  //证监会交易征费
            "FRC Txn Levy" to R.string.trade_frc_levy,  //财务汇报局交易征费
            "AFRC Txn Levy" to R.string.trade_arc_levy, //财务汇报批准局交费征费
            "Handling Fee" to R.string.trade_handling_fee,  //操作费
            "Securities Management Fee" to R.string.trade_securities_management_fee, //证券管理费
            "Transfer Fee" to R.string.trade_transfer_fee,  //过户费
            "Transfer Fee-ChinaClear" to R.string.trade_transfer_fee_china_clear, //过户费-ChinaClear
            "Transfer Fee-HKSCC" to R.string.trade_transfer_fee_hkscc   //过户费-HKSCC
    )

}
