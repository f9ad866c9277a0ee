/*
 * Builds a web page URL from a module name and an optional Bundle. The module name becomes the
 * path. MarketHelper's environment flags pick the host. Each bundle entry that holds a non-empty
 * string is added as a query parameter.
 */
package app.tab

import android.net.Uri
import android.os.Bundle
import com.symetor.asia.middleware.helper.MarketHelper

object H5Routes {
    val PDF_MODULES = arrayOf("OpenPdf", "IpoFile")
    val ACCOUNT_MODULES = arrayOf(
        "TransferAccount",
        "CompanyActionIndex",
        "ElectronicBill",
        "AccountDetail"
    )
    val REMINDER_MODULES = arrayOf("StockPriceReminder")

    fun buildH5Url(reactModuleName: String, bundle: Bundle?): String {
        val path = if ("IpoCenter" == reactModuleName) {
            "ipo"
        } else {
            reactModuleName
        }
        // UAT is checked before dev, so if both flags are true the acceptance host wins.
        val baseUrl = if (MarketHelper.isUatEnv()) {
            "https://acceptance.portal.example/"
        } else {
            if (MarketHelper.isDevEnv()) {
                "https://integration.portal.example/"
            } else {
                "https://www.portal.example/"
            }
        }
        val uri = Uri.parse(baseUrl + path)
        val builder = uri.buildUpon()
        if (bundle != null) {
            val keys = bundle.keySet()
            if (keys != null) {
                for (key in keys) {
                    // getString returns null for entries that are not strings, so those entries
                    // are skipped, just like empty ones.
                    val value = bundle.getString(key)
                    if (!value.isNullOrEmpty()) {
                        builder.appendQueryParameter(key, value)
                    }
                }
            }
        }
        return builder.build().toString()
    }
}
