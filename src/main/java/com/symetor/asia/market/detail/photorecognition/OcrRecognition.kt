/*
 * Describes a remote OCR call and the parsing of its reply into possible stock codes. OcrService
 * posts an OcrParams body, which holds a fixed app id and the Base64 image, with a signature in
 * the Authorization header, and returns a Single of OcrResult. The result holds a list of OcrItem
 * entries, each with per-character OcrWord entries, and extractStockCodes turns one item's words
 * into candidate codes. Hand-written equals, hashCode and toString give these Gson-mapped classes
 * value semantics.
 */
package com.symetor.asia.market.detail.photorecognition

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Single

/**
 *  通过图片识别股票名称/股票代码
 */
class OcrRecognition {

    interface OcrService {
        /**
         * The body is sent as JSON with this content type, and the caller supplies the
         * Authorization value for each request.
         */
        @Headers("Content-Type: text/json")
        @POST("/youtu/ocrapi/generalocr")
        fun recognize(
            @Header("Authorization") sign: String,
            @Body ocrParams: OcrParams
        ): Single<OcrResult>
    }

    /**
     * imgBase64 is serialized under the key image, and appId is the same literal in every
     * instance, so two params are equal only when their images match.
     */
    class OcrParams(@SerializedName("image") private val imgBase64: String) : JsonSerializable {

        @SerializedName("app_id")
        private val appId: String = "YOUR_APP_ID"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OcrParams) return false

            if (appId != other.appId) return false
            if (imgBase64 != other.imgBase64) return false

            return true
        }

        override fun hashCode(): Int {
            var result = appId.hashCode()
            result = 31 * result + imgBase64.hashCode()
            return result
        }

        override fun toString(): String {
            return "OCRParams(appId=$appId, imgBase64=$imgBase64)"
        }
    }

    /**
     * Gson fills the lateinit fields by reflection, and equals, hashCode and toString read msg and
     * items, so they expect an instance in which both were present in the JSON.
     */
    class OcrResult : JsonSerializable {

        @SerializedName("code")
        private var code = 0

        @SerializedName("msg")
        private lateinit var msg: String

        @SerializedName("items")
        lateinit var items: List<OcrItem>
            private set

        /**
         * conf and str are read only by equals, hashCode and toString; extractStockCodes works
         * from words alone.
         */
        class OcrItem : JsonSerializable {

            @SerializedName("itemconf")
            private var conf = 0.0

            @SerializedName("itemstring")
            private lateinit var str: String

            @SerializedName("words")
            private lateinit var words: List<OcrWord>

            class OcrWord : JsonSerializable {

                @SerializedName("character")
                lateinit var character: String
                    private set

                @SerializedName("confidence")
                var confidence: Double = 0.0
                    private set

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is OcrWord) return false

                    if (character != other.character) return false
                    // Calling equals on the Doubles, rather than using ==, gives boxed semantics,
                    // so NaN equals NaN and 0.0 differs from -0.0, consistent with hashCode.
                    if (!confidence.equals(other.confidence)) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = character.hashCode()
                    result = 31 * result + confidence.hashCode()
                    return result
                }

                override fun toString(): String {
                    return "Word(character=$character, confidence=$confidence)"
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OcrItem) return false

                if (!conf.equals(other.conf)) return false
                if (str != other.str) return false
                if (words != other.words) return false

                return true
            }

            override fun hashCode(): Int {
                var result = conf.hashCode()
                result = 31 * result + str.hashCode()
                result = 31 * result + words.hashCode()
                return result
            }

            override fun toString(): String {
                return "Item(conf=$conf, str=$str, words=$words)"
            }

            /**
             * 过滤识别出来的文字,然后找出可能的股票代码
             */
            fun extractStockCodes(): ArrayList<String> {
                // An empty character acts as a word break and appends a space. When the buffer
                // then ends in a market tag such as HK or sz followed by that space, everything
                // collected so far is cleared, so only text after the last such tag survives.
                val buffer = StringBuilder()
                words.forEach { word ->
                    if (word.character == "") {
                        buffer.append(" ")
                        if (buffer.endsWith("US ")
                            || buffer.endsWith("us ")
                            || buffer.endsWith("HK ")
                            || buffer.endsWith("hk ")
                            || buffer.endsWith("SZ ")
                            || buffer.endsWith("sz ")
                            || buffer.endsWith("SH ")
                            || buffer.endsWith("sh ")
                        ) {
                            buffer.setLength(0);
                        }
                    } else if (word.confidence >= 0.5) {
                        //仅过滤掉置信度小于0.5的字符
                        buffer.append(word.character)
                    }
                }
                val filtered = buffer.toString()
                //简单分词
                val words = filtered.split(" ")
                val result = ArrayList<String>()

                words.forEach { word ->
                    //过滤掉无效的字符
                    val stockName = buildString {
                        // Each space-separated piece keeps only ASCII letters and the range
                        // '.'..'9', which covers '.', '/' and the digits; every other character is
                        // dropped.
                        word.forEach { c ->
                            if (c in 'A'..'Z') {
                                append(c)
                            } else if (c in 'a'..'z') {
                                append(c)
                            } else if (c in '.'..'9') {
                                append(c)
                            }
                        }
                    }

                    // Patterns are tried in order and must match the whole piece. SH600000 gives
                    // 600000, 00700.HK gives 00700 by cutting the last three characters, BRK.B.US
                    // gives BRK.B, and AAPL or 000001 stay unchanged. A lowercase-only piece such
                    // as abc matches nothing and is skipped.
                    if (stockName.matches(Regex("(SH|sh|SZ|sz|HK|hk)\\d{5,6}"))) {
                        //1.格式为SH/SZ/HK+5~6数字的
                        result.add(stockName.removeRange(0, 2))
                    } else if (stockName.matches(Regex("\\d{5,6}(\\.)(SH|sh|SZ|sz|HK|hk)"))) {
                        //2.格式为5~6位数字+点+SH/SZ/HK的
                        val length = stockName.length
                        result.add(stockName.removeRange(length - 3, length))
                    } else if (stockName.matches(Regex("^\\p{Upper}+((\\.|\\/)\\p{Alpha})?(\\.US)"))) {
                        //3.格式为大写字母(可带.或/加一个字母)+.US的
                        result.add(stockName.removeSuffix(".US"))
                    } else if (stockName.matches(Regex("^\\d{5,6}|^\\p{Upper}+((\\.|\\/)\\p{Alpha})?"))) {
                        //4.格式为5~6位数字,或大写字母(可带.或/加一个字母)的
                        result.add(stockName)
                    }
                }
                // Duplicates are not removed, and the list is empty when no piece matches.
                return result
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OcrResult) return false

            if (code != other.code) return false
            if (msg != other.msg) return false
            if (items != other.items) return false

            return true
        }

        override fun hashCode(): Int {
            var result = code
            result = 31 * result + msg.hashCode()
            result = 31 * result + items.hashCode()
            return result
        }

        override fun toString(): String {
            return "OCRResult(code=$code, msg=$msg, items=$items)"
        }

    }
}
