package com.symetor.asia.market.detail.warrants

import android.widget.CompoundButton
import cn.belnorex.logger.Logs
import com.symetor.asia.account.interfaces.IAccountSource
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.mine.viewbinder.TopSearchesSettingViewBinder
import com.symetor.asia.mine.viewmodel.Outcome
import com.symetor.asia.resource.widget.ToastPresenter

/**
 * Switch listener (target, holder, kind). Kind 1: the switch of a top-searches setting row
 * (TopSearchesSettingViewBinder; target is the row's Outcome: Ok is the home list, any other the
 * watchlist). The new state is sent through the account service (status 2 on, 1 off) and kept in
 * AccountManager, which the row reads back (isStatusReady(0 / 1)); a failed request puts the
 * switch back.
 */
class CheckedChangeListener(val target: Any, val holder: Any, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            else -> {
                val type = if (target is Outcome.Ok) 0 else 1
                val row = holder as TopSearchesSettingViewBinder.ViewHolder
                val accountManager = AccountManager.getInstance()
                (accountManager.accountProvider as IAccountSource)
                    .updateTopSearchesStatus(type, if (isChecked) 2 else 1)
                    .subscribe({ status ->
                        Logs.info("update top searches status success, type = $type, status = $status")
                        if (type == 0) {
                            accountManager.normalStatus = status as Int
                        } else {
                            accountManager.marginStatus = status as Int
                        }
                    }, { error ->
                        Logs.error("update top searches status failed, error = ${error.message}")
                        row.settingSwitch.setOnCheckedChangeListener(null)
                        row.settingSwitch.isChecked = !isChecked
                        row.settingSwitch.setOnCheckedChangeListener(this)
                        ToastPresenter.showToastRes(com.symetor.asia.mine.R.string.resource_text_request_time_out, buttonView.context)
                    })
            }
        }
    }
}
