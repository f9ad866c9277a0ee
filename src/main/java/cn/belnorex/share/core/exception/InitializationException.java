package cn.belnorex.share.core.exception;

/**
 * The platform's SDK was not initialised (no app id), so it cannot share.
 */
public class InitializationException extends Throwable {

    public InitializationException() {
        super("share platform is not initialized");
    }
}
