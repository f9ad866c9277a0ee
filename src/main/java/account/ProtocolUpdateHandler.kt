/*
 * Finishes one step of the login chain, chosen by kind. Kinds 0 and 1 clear overrideActive. Kind 2
 * copies biometrics and stream-quote settings from a CcbaProtocolsResp into the profile. Any other
 * kind loads the biometrics version through OrderShortCutCallback 21.
 */
package account

import app.rx.functions.Mapper
import com.symetor.asia.account.AccountService
import com.symetor.asia.middleware.helper.BiometricsHelper as BiometricsVersionHelper
import com.symetor.asia.network.model.user.CcbaProtocolsResp
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import io.reactivex.Single

class ProtocolUpdateHandler(val accountService: AccountService, val kind: Int) : Mapper<Any, Single<*>> {
    override fun apply(t: Any): Single<*> {
        when (kind) {
            0 -> {
                accountService.overrideActive = false
                return Single.just(Unit)
            }
            1 -> {
                accountService.overrideActive = false
                return Single.just(Unit)
            }
            2 -> {
                val resp = t as CcbaProtocolsResp
                accountService.userProfile.protocolInfo.run {
                    // A flag counts as set only when it is exactly "1"; a missing section gives
                    // false and an empty URL.
                    biometricsFlag = "1" == resp.biometrics?.flag
                    biometricsUrl = resp.biometrics?.url ?: ""
                    streamFlag = "1" == resp.streamQuote?.flag
                    streamUrl = resp.streamQuote?.url ?: ""
                }
            }
            else -> {
                return BiometricsVersionHelper.loadBiometricsVersion()
                    .map(OrderShortCutCallback(accountService, 21))
            }
        }

        // Only kind 2 reaches this save, because every other kind has already returned.
        accountService.saveAccounts()
        return Single.just(Unit)
    }
}
