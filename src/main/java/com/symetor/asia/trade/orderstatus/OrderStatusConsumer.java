/*
 * One result callback that does one of two jobs, picked by kind. Kind 0 hands an error to the
 * second-step cancel handling of an order confirm dialog, and any other kind publishes a
 * successful today-order query on an order operator service. target and extra must have the
 * runtime types that the chosen kind casts them to.
 */
package com.symetor.asia.trade.orderstatus;

import cn.belnorex.logger.Logs;

import com.symetor.asia.middleware.model.Status;
import com.symetor.asia.middleware.model.TradeAccountBean;
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog;

import java.util.List;

import app.rx.functions.ResultConsumer;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class OrderStatusConsumer implements ResultConsumer {

    public final int kind;

    public final Object target;

    public final Object extra;

    public OrderStatusConsumer(Object t, Object l, int k) {
        kind = k;
        target = t;
        extra = l;
    }

    @Override
    public final void accept(final Object result) {
        switch (kind) {
        case 0: {
            SecondStepCancelAction.Companion.onSecondStepError((OrderConfirmDialog) target, (Function1) extra, (Throwable) result);
            return;
        }
        default: {
            final OrderOperatorService service = (OrderOperatorService) target;
            final TradeAccountBean bean = (TradeAccountBean) extra;
            final List list = (List) result;
            // A missing bean or account number falls back to the empty string as the key. The
            // success status is published before the order list, and both use the same key.
            String key = bean != null? bean.getAccountNum() : null;
            if (key == null) {
                key = "";
            }
            service.status.setValue(new Pair<>(key, Status.Success.INSTANCE));

            key = bean != null? bean.getAccountNum() : null;
            if (key == null) {
                key = "";
            }
            service.orders.setValue(new Pair<>(key, list));
            Logs.LogPrinter.info("query today order success, size = " + list.size(), new Object[0]);
        }
        }
    }

}
