package androidx.appcompat.graphics.drawable;

/**
 * Builds the key one security goes by in quote requests: the market code followed directly by
 * the security code ("HK" and "00700" give "HK00700"), the same "stock mark" the rest of the app
 * forms as marketCode + stockCode.
 */
public final class SecurityKeyUtils {

    private SecurityKeyUtils() {
    }

    public static String buildSecurityKey(String marketCode, String securityCode) {
        return marketCode + securityCode;
    }
}
