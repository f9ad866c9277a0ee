/*
 * Reacts to status changes by posting the single OrderItemEvent instance on the sticky event bus
 * whenever the status is a success.
 */
package com.symetor.asia.trade.orderstatus;

import androidx.lifecycle.Observer;

import com.symetor.asia.middleware.model.Status;

import app.event.StickyEventBus;
import app.order.OrderItemEvent;

public final class OrderStatusObserver implements Observer {

    @Override
    public final void onChanged(Object value) {
        Status status = (Status)value;
        // Reading the field makes sure OrderDetailActivity is initialized.
        int state = OrderDetailActivity.DEFAULT_STATE;
        // Null and non-success statuses post nothing.
        if (status != null && status instanceof Status.Success) {
            StickyEventBus.getInstance().post(OrderItemEvent.INSTANCE);
        }

    }

}
