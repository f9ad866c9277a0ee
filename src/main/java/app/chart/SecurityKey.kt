/*
 * The nested Builder collects five optional security fields, but build passes on only marketCode
 * and securityType; the code, name and English name stay on the builder alone.
 */
package app.chart

class SecurityKey(
    @JvmField val marketCode: String?,
    @JvmField val securityType: String?,
) {
    data class Builder(
        @JvmField var securityCode: String? = null,
        @JvmField var marketCode: String? = null,
        @JvmField var securityName: String? = null,
        @JvmField var englishName: String? = null,
        @JvmField var securityType: String? = null
    ) {
        fun build(): SecurityKey {
            return SecurityKey(marketCode, securityType)
        }
    }
}
