/*
 * Logs each ad event (show, close, click, error) at info level under the "Auto" tag, with the ad
 * type's enum name after the event word; error lines also carry the code and message.
 */
package com.umeng.message.proguard;

import android.view.View;

public final class AdLogListener implements AdActionListener {
  public final AdType adType;

  public AdLogListener(AdType adType) {
    this.adType = adType;
  }

  @Override
  public final void onShow() {
    Logger2.instance.i(LogFormat.tag("Auto"), LogFormat.format(new Object[] {"onShow ", adType.name()}));
  }

  @Override
  public final void onClose() {
    // The close event is logged with the word "onDismiss".
    Logger2.instance.i(LogFormat.tag("Auto"), LogFormat.format(new Object[] {"onDismiss ", adType.name()}));
  }

  @Override
  public final void onClick(View view) {
    Logger2.instance.i(LogFormat.tag("Auto"), LogFormat.format(new Object[] {"onClick ", adType.name()}));
  }

  @Override
  public final void onError(String message, int code) {
    Logger2.instance.i(LogFormat.tag("Auto"), LogFormat.format(new Object[] {"onError ", adType.name(), " code: ", code, " message: ", message}));
  }
}
