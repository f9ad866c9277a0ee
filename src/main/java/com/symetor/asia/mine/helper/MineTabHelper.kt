/*
 * Builds a new list of four MenuItem2 entries for the mine tab, each pairing a text label with a
 * click lambda.
 */
package com.symetor.asia.mine.helper

import com.symetor.asia.mine.viewmodel.MenuItem2

object MineTabHelper {

    /**
     * 我的tab页的主要列表数据
     */
    fun getMineTabList() = arrayListOf<MenuItem2>(
        MenuItem2("test") {

        },
        MenuItem2("12456") {

        },
        MenuItem2("987654") {

        },
        MenuItem2("112346") {

        },
    )

}
