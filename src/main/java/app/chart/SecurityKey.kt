package app.chart

class SecurityKey(
    val marketCode: String?,
    val securityType: String?,
) {
    data class Builder(
        var securityCode: String? = null,
        var marketCode: String? = null,
        var securityName: String? = null,
        var englishName: String? = null,
        var securityType: String? = null
    ) {
        /**
         * Only marketCode and securityType reach the key; the other builder fields are dropped.
         */
        fun build(): SecurityKey {
            return SecurityKey(marketCode, securityType)
        }
    }
}
