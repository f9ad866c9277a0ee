/*
 * Checked Throwable raised for an unusable SharePlatform; its message appends the platform's
 * string form to a fixed prefix.
 */
package cn.belnorex.share.core.exception;

import cn.belnorex.share.core.constant.SharePlatform;

public class IllegalSharePlatformException extends Throwable {

    public IllegalSharePlatformException(SharePlatform sharePlatform) {
        super("Illegal sharePlatform " + sharePlatform);
    }
}
