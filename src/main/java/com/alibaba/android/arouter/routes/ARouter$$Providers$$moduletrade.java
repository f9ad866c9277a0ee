/*
 * Registers the trade module's three provider services into the map ARouter passes to loadInto,
 * each keyed by the fully qualified name of the class it builds a route for.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.symetor.asia.trade.base.TradeService;
import com.symetor.asia.trade.orderstatus.OrderOperatorService;
import com.symetor.asia.trade.portfolio.PortfolioMapService;

import java.util.Map;

public class ARouter$$Providers$$moduletrade implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.symetor.asia.trade.orderstatus.OrderOperatorService", RouteMeta.build(RouteType.PROVIDER, OrderOperatorService.class, "/trade/provider/OrderOperatorService", "trade", null, -1, -2147483648));
    // The key and class are PortfolioMapService, but the route path is
    // /trade/provider/PortfolioListService, so any lookup by path must use that path.
    providers.put("com.symetor.asia.trade.portfolio.PortfolioMapService", RouteMeta.build(RouteType.PROVIDER, PortfolioMapService.class, "/trade/provider/PortfolioListService", "trade", null, -1, -2147483648));
    providers.put("com.symetor.asia.trade.base.TradeService", RouteMeta.build(RouteType.PROVIDER, TradeService.class, "/trade/provider/TradeService", "trade", null, -1, -2147483648));
  }
}
