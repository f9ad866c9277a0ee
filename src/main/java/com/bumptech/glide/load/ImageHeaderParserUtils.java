/*
 * Asks a list of header parsers, in order, for an image's type or orientation and returns the
 * first answer that is not unknown. Each helper first wraps a stream without mark support in a
 * RecyclableBufferedInputStream backed by the given pool. It then marks the stream once and resets
 * it after every parser, so each parser reads from the same first byte.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Provides utility methods for dealing with {@link ImageHeaderParser} instances.
 */
public final class ImageHeaderParserUtils {
  // 5 MB read limit while the parsers inspect the header.
  private static final int MARK_POSITION = 5 * 1024 * 1024;
  /**
   * Returned when no stream is given or when no parser recognizes the orientation; it is also the
   * value that sends the loop on to the next parser.
   */
  private static final int UNKNOWN_ORIENTATION = -1;

  /**
   * This is a helper method with the same semantics as
   * {@link ImageHeaderParser#getType}.
   */
  @NonNull
  public static ImageHeaderParser.ImageType getType(@NonNull ArrayList<ImageHeaderParser> parsers,
      @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // The loop below depends on mark and reset, so a stream that lacks them is buffered first.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(MARK_POSITION);
    final int parsersSize = parsers.size();
    for (int i = 0; i < parsersSize; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      try {
        final ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        // Runs even when a parser throws or returns early, so the next parser, or the caller after
        // a return, sees the stream rewound to the header start.
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * This is a helper method with the same semantics as
   * {@link ImageHeaderParser#getOrientation(InputStream, ArrayPool)}.
   */
  public static int getOrientation(
          @NonNull ArrayList<ImageHeaderParser> parsers,
          @Nullable InputStream is,
          @NonNull ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return UNKNOWN_ORIENTATION;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(MARK_POSITION);
    final int parsersSize = parsers.size();
    for (int i = 0; i < parsersSize; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      try {
        final int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != UNKNOWN_ORIENTATION) {
          return orientation;
        }
      } finally {
        // The same rewind as in getType, done after each orientation parser.
        is.reset();
      }
    }

    return UNKNOWN_ORIENTATION;
  }
}
