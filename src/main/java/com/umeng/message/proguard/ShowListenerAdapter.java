/*
 * Turns the result of the material load started by ExposeCheckTask into show callbacks: success
 * calls onShow and failure calls onError with code 2010. The controller's listener is read at that
 * moment, and the call is skipped if it is null.
 */
package com.umeng.message.proguard;

/**
 * [.] 广告素材加载结果的回调适配
 */
public final class ShowListenerAdapter extends ResultCallback {

    public final ExposeCheckTask owner;

    public ShowListenerAdapter(ExposeCheckTask task) {
        owner = task;
    }

    @Override
    public final void onSuccess() {
        AdCallbackDispatcher showListener = owner.owner.controller.listener;
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public final void onFailure(String msg) {
        AdCallbackDispatcher showListener = owner.owner.controller.listener;
        if (showListener != null) {
            showListener.onError(msg, 2010);
        }
    }
}
