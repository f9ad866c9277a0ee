/*
 * Handles a tap on a favourite toggle: a logged-out user is sent to the login check, and otherwise
 * the view's selected state is flipped and the new state decides whether the item is added to or
 * removed from the news collection, with a toast callback tied to the activity.
 */
package com.symetor.asia.middleware.jockey;

import android.view.View;

import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.net.wrapper.NewsCollectionApi;
import com.symetor.asia.middleware.router.agent.LoginNavigator;

public final class CollectClickListener implements View.OnClickListener {
    public final String url;
    public final int type;
    public final String id;
    public final JockeyActivity activity;

    public CollectClickListener(String url, int type, String id, JockeyActivity activity) {
        this.url = url;
        this.type = type;
        this.id = id;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!AccountManager.getInstance().getAccountProvider().isLoggedIn()) {
            LoginNavigator.checkLoginStatus(null);
            return;
        }
        // Flipped before the request, so the new selected state decides which call is made; a
        // logged-out tap returns earlier and leaves the state unchanged.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            NewsCollectionApi.addCollectedNewsSimple(this.url, String.valueOf(this.type), new CollectionAddedToast(this.activity));
            return;
        }
        NewsCollectionApi.cancelFavorite(this.url, this.id, null, new CollectionCancelledToast(this.activity));
    }
}
