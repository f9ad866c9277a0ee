package cn.belnorex.share.core.exception;

/**
 * The share content is missing or of a kind the platform cannot share.
 */
public class IllegalShareParamsException extends Throwable {

    public IllegalShareParamsException() {
        super("illegal share params");
    }
}
