// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import com.mobile.app.bridge.provider.impl.BackEvent;
import com.mobile.app.common.base.HostPage;
import com.mobile.app.ui.toolbar.ToolbarHelper;

public interface ReactBridge {
    ToolbarHelper getToolbarHelper();

    void setBackEnabled(boolean backEnabled);

    void setBackEvent(BackEvent backEvent);

    void goBack();

    HostPage getHost();
}
