package com.symetor.asia.app

import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import cn.belnorex.logger.Logs
import com.google.common.base.Optional
import com.symetor.asia.network.model.config.AppUpgradeResp
import upgradeinfo.UpgradeInfo

/**
 * The upgrade check of MainActivity's start-up request; [type] selects the step. As a consumer
 * (type 3, on subscribe) it logs the start of the check. As a mapper (type 4) it turns the
 * AppUpgradeResp into the Optional<UpgradeInfo> the upgrade prompt reads (absent without a
 * response).
 */
class CheckFunction(@JvmField val type: Int) : ResultConsumer, ResultMapper {

    override fun accept(t: Any?) {
        Logs.info("start check upgrade")
    }

    override fun apply(t: Any?): Any {
        val resp = t as AppUpgradeResp?
        return Optional.fromNullable(resp?.let { UpgradeInfo.from(it) })
    }
}
