package cn.belnorex.share.core.exception;

/**
 * WhatsApp is not installed on the phone.
 */
public class CustomWhatsAppClientNotExistException extends Throwable {

    public CustomWhatsAppClientNotExistException() {
        super("whatsapp client does not exist");
    }
}
