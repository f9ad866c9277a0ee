/*
 * Registers WatchlistService as a provider in the watchlist group; loadInto adds one entry keyed
 * by the class's full name, so a later put with the same key replaces it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.symetor.asia.watchlist.WatchlistService;

import java.util.Map;

public class ARouter$$Providers$$modulewatchlist implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.symetor.asia.watchlist.WatchlistService", RouteMeta.build(RouteType.PROVIDER, WatchlistService.class, "/watchlist/provider/WatchlistService", "watchlist", null, -1, -2147483648));
  }
}
