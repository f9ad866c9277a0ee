/*
 * Relays a show result to the ad callback in the context's ad state: success becomes onShow, and
 * failure becomes onError with code 2010. When no callback is set, the result is dropped.
 */
package com.umeng.message.proguard;

public final class BannerCallbackAdapter extends ResultCallback {
    public final AdContext context;

    public BannerCallbackAdapter(AdContext context) {
        this.context = context;
    }

    @Override
    public final void onSuccess() {
        AdCallbackDispatcher callback = this.context.adState.showBase.adCallback;
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public final void onFailure(String reason) {
        AdCallbackDispatcher callback = this.context.adState.showBase.adCallback;
        if (callback != null) {
            callback.onError(reason, 2010);
        }
    }
}
