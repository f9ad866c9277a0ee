/*
 * Registers provider routes for the account library into the map ARouter passes to loadInto, keyed
 * by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.symetor.asia.account.AccountService;

import java.util.Map;

public class ARouter$$Providers$$libraryaccount implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Both keys map to the same AccountService class, path and group, so a lookup by either
    // interface name yields an equal route entry.
    providers.put("com.symetor.asia.middleware.core.IAccountProvider", RouteMeta.build(RouteType.PROVIDER, AccountService.class, "/account/provider/AccountProvider", "account", null, -1, -2147483648));
    providers.put("com.symetor.asia.account.interfaces.IAccountSource", RouteMeta.build(RouteType.PROVIDER, AccountService.class, "/account/provider/AccountProvider", "account", null, -1, -2147483648));
  }
}
