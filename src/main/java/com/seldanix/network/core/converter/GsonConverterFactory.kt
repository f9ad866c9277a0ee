/*
 * Plugs into Retrofit to turn request values into bodies, response bodies into objects, and
 * TradeAuth into a string. Requests are routed by declared type: files go out as octet streams,
 * strings as raw JSON text, and other types through a delegating converter. That converter
 * rechecks the runtime value before handing it to a Gson writer. Responses are read by a Gson type
 * adapter for the declared type.
 */
package com.seldanix.network.core.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import media.MediaTypeConstants
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.io.OutputStreamWriter
import java.lang.reflect.Type

/**
 * 自定义 Gson 转换器，支持 String 和其他类型的转换
 */
class GsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return when {

            // Compares the raw class, so File subclasses and parameterized forms match too.
            File::class.java.isAssignableFrom(getRawType(type)) -> {
                FileRequestBodyConverter
            }
            // Strings are sent as-is with the JSON media type, not re-encoded as a quoted JSON
            // string.
            type == String::class.java -> {
                StringRequestBodyConverter
            }
            else -> {
                // The declared type here may be Any or an interface, so the runtime value could
                // still be a File or String; the delegate checks those first before falling back
                // to Gson.
                val delegate = DelegatingRequestBodyConverter<Any>()
                val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
                delegate.delegate = GsonRequestBodyConverter(gson, adapter)
                delegate
            }
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Every response type, String included, is parsed by Gson's adapter for that type rather
        // than read as raw text.
        return GsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        // Example: tradeAuth "abc" and randomKey "k1" become "trdToken=abc;randomKey=k1".
        if (type == TradeAuth::class.java) {
            return Converter<TradeAuth, String> { tradeAuth ->

                "trdToken=${tradeAuth.tradeAuth};randomKey=${tradeAuth.randomKey}"
            }
        }
        // Returning null lets Retrofit try later factories or its default string conversion.
        return null
    }

    /**
     * String 类型的请求体转换器
     */
    private object StringRequestBodyConverter : Converter<String, RequestBody> {
        override fun convert(value: String): RequestBody {
            return value.toRequestBody(MediaTypeConstants.JSON)
        }
    }

    /**
     * File 类型的请求体转换器
     */
    private object FileRequestBodyConverter : Converter<File, RequestBody> {
        override fun convert(value: File): RequestBody {
            return value.asRequestBody(MediaTypeConstants.OCTET_STREAM)
        }
    }

    /**
     * 委托请求体转换器，根据类型分发
     */
    private class DelegatingRequestBodyConverter<T> : Converter<Any, RequestBody> {
        lateinit var delegate: GsonRequestBodyConverter<T>

        override fun convert(value: Any): RequestBody {
            return when (value) {
                is File -> {
                    value.asRequestBody(MediaTypeConstants.OCTET_STREAM)
                }

                is String -> {
                    value.toRequestBody(MediaTypeConstants.JSON)
                }

                else -> {
                    delegate.convert(value as T)
                }
            }
        }
    }

    /**
     * Gson 响应体转换器
     */
    private class GsonResponseBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<ResponseBody, T> {

        override fun convert(value: ResponseBody): T {
            val jsonReader = gson.newJsonReader(value.charStream())

            // The body is closed in finally, so it is released even when the adapter throws on
            // malformed input.
            try {
                return adapter.read(jsonReader)
            } finally {
                value.close()
            }
        }
    }

    /**
     * Gson 请求体转换器
     */
    private class GsonRequestBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<T, RequestBody> {

        override fun convert(value: T): RequestBody {
            val buffer = Buffer()
            val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)

            adapter.write(jsonWriter, value)
            // Closing flushes the writer into the buffer; reading before this could miss
            // characters still held by the writer.
            jsonWriter.close()

            // Drains every byte written so far into a byte string used as the body.
            return buffer.readByteString(buffer.size).toRequestBody(MediaTypeConstants.JSON)
        }

        companion object {
            private val UTF_8: java.nio.charset.Charset = java.nio.charset.Charset.forName("UTF-8")
        }
    }
}
