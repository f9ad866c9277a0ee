package cn.belnorex.share.core.exception;

/**
 * WeChat is not installed on the phone.
 */
public class CustomWechatClientNotExistException extends Throwable {

    public CustomWechatClientNotExistException() {
        super("wechat client does not exist");
    }
}
