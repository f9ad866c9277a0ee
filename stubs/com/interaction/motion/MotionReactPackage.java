// Stand-in for a React Native package the container registers (outside code, not served by any
// registry): an empty package.
package com.interaction.motion;

import com.facebook.react.ReactPackage;

public class MotionReactPackage implements ReactPackage {
}
