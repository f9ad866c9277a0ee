// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.model;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {
    public List<Object> messages = new ArrayList<>();
}
