package share;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Sets a WeChat message's media object. Done in Java because the WeChat SDK's class files leave
 * WXMediaMessage.IMediaObject out of some InnerClasses tables, so Kotlin sees the field's type and
 * the media classes' interface as different types; the JVM types are the same.
 */
final class WxMediaMessages {

    private WxMediaMessages() {
    }

    static void setMediaObject(WXMediaMessage msg, Object media) {
        msg.mediaObject = (WXMediaMessage.IMediaObject) media;
    }
}
