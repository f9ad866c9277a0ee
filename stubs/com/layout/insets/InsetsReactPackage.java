// Stand-in for a React Native package the container registers (outside code, not served by any
// registry): an empty package.
package com.layout.insets;

import com.facebook.react.ReactPackage;

public class InsetsReactPackage implements ReactPackage {
}
