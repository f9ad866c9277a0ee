/*
 * Receives the array of bitmaps once they are loaded.
 */
package com.umeng.message.proguard;

import android.graphics.Bitmap;

public interface BitmapArrayCallback {

  void onBitmapsLoaded(Bitmap[] bitmaps);
}
