package account

import account.model.CustomerAccount
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import cn.belnorex.logger.Logs
import com.symetor.asia.account.AccountService
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.Single

class AccountClearHandler(val accountService: AccountService) : Consumer<Any>,
    Mapper<Any, Single<*>> {
    /**
     * t is ignored. Logout runs first, then the stored accounts lose the current one and an empty
     * CustomerAccount replaces it, so the next start loads no login.
     */
    override fun accept(t: Any) {
        Logs.error("start to clear account")
        accountService.logout()
        accountService.accountRegistry.accountMap.remove(accountService.currentAccount.accountId)
        accountService.currentAccount = CustomerAccount()
        accountService.saveAccounts()
    }

    /**
     * t is ignored. User data is reloaded, then ProtocolUpdateHandler kind 0 clears overrideActive (the login-in-progress flag).
     */
    override fun apply(t: Any): Single<*> {
        return SingleFlatMap(accountService.getCookieInfos() as Single<Any>, ProtocolUpdateHandler(accountService, 0))
    }
}
