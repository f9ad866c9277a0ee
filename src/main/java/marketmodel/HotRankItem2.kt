package marketmodel

import leadstock.ObserverProvider2

/**
 * One row of HotRankActivity: an industry or concept with its change and leading stock. ct is the
 * colour type (2 = flat), -1 when unknown.
 */
class HotRankItem2(
    val hotRankMarket: String,
    val hotRankType: String,
    val sector: String,
    val name: String,
    val leadStock: ObserverProvider2?,
    val pcf: String,
    val ct: Int
) {
    val stockName: String
        get() = name
    val changeRatio: String
        get() = pcf
    val changeState: Int
        get() = ct
}
