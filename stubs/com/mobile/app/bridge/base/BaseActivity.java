// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.base;

import com.mobile.app.common.base.HostPage;

/**
 * The bridge's page base: the app's own base activity, as a host page.
 */
public class BaseActivity extends com.symetor.asia.base.component.BaseActivity implements HostPage {
}
