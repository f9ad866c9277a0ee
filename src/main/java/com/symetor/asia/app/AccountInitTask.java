/*
 * Refreshes broker names, loads the cached account through the account store, registers push with
 * the current account's alias and returns whatever NewsFileApi.subscribeToKeys gives back. The
 * steps run in this order on the thread that calls it.
 */
package com.symetor.asia.app;

import com.symetor.asia.middleware.manager.AccountEventConsumer;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.manager.CommonDialogHelper;
import com.symetor.asia.middleware.net.wrapper.NewsFileApi;
import com.symetor.asia.middleware.push.PushRegistrar;

import io.reactivex.internal.functions.Functions;

import java.util.concurrent.Callable;

/**
 * 初始化账户相关信息耗时任务
 */
public final class AccountInitTask implements Callable<Object> {

    @Override
    public final Object call() {
        CommonDialogHelper.refreshBrokerNames();

        AccountManager manager = AccountManager.Companion.getInstance();
        // The manager is looked up once and handed to the consumer with the value 1, while the
        // push step below reads the singleton again.
        manager.accountStore.loadCacheAccount().g(new AccountEventConsumer(manager, 1), Functions.e);

        // 注册推送
        PushRegistrar.registerPush(AccountManager.Companion.getInstance().account.getAlias());
        return NewsFileApi.subscribeToKeys();
    }
}
