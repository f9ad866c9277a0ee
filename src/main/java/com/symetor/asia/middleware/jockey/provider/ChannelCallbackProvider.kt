/*
 * Serves several unrelated callback roles from one class: the two fields hold whatever the chosen
 * constructor stored, and each interface method casts them to the type its role needs, so pairing
 * the wrong constructor with a role fails with ClassCastException when that callback fires. As an
 * OkHttp callback it turns a response into an ApiResponse and completes a SingleEmitter. As a
 * button listener it drives an order-amount view binder. As a Maybe observer it stores the
 * upstream disposable and forwards events, and as a Factory it builds a cookie jar. The
 * GaloisField constructor seeds a generator-polynomial cache that encode extends on demand and
 * reuses across calls.
 */
package com.symetor.asia.middleware.jockey.provider

import androidx.collection.ArrayMap
import network.request.Request
import cn.belnorex.logger.Logs
import com.symetor.asia.resource.widget.RepeatingButton
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import net.jalvovia.AppCookieJar
import dagger.internal.Factory
import app.module.CookieModule
import galois.GaloisField
import galois.GaloisPolynomial
import app.di.HttpComponent
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import model.dto.ApiResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import io.reactivex.SingleEmitter
import io.reactivex.MaybeObserver

/**
 * Shared callback holding two references whose meaning depends on the constructor used.
 */
class ChannelCallbackProvider : Callback, RepeatingButton.RepeatingButtonListener, MaybeObserver<Any>, Factory<Any> {

    /**
     * Set once by a constructor; depending on the role it is cast to a SingleEmitter, a view
     * binder, a GaloisField, a CookieModule or an AtomicReference of Disposable.
     */
    val first: Any
    /**
     * Partner of first: a Request, a ViewHolder, the generator cache, an adapter provider or a
     * downstream MaybeObserver, depending on which role is used.
     */
    val second: Any

    /**
     * Used when the caller supplies both references, for example an emitter with its Request or a
     * binder with its ViewHolder.
     */
    constructor(first: Any, second: Any) {
        this.first = first
        this.second = second
    }

    constructor() {
        first = AtomicReference<Disposable>()
        second = ArrayMap<Any, Any>()
    }

    /**
     * Seeds the cache with the constant polynomial 1 at index 0, so index n always holds the
     * generator of degree n that encode looks up.
     */
    constructor(field: GaloisField) {
        first = field
        val generators = ArrayList<GaloisPolynomial>()
        second = generators
        generators.add(GaloisPolynomial(field, intArrayOf(1)))
    }

    /**
     * The text is the status line (protocol, code, message), the headers, an empty line and then
     * the body; string() consumes the body, and a missing body gives an empty string.
     */
    override fun onResponse(call: Call, response: Response) {
        val data = response.protocol.toString() + " " + response.code + " " + response.message +
                System.lineSeparator() +
                response.headers.toString() + System.lineSeparator() +
                System.lineSeparator() +
                (response.body?.string() ?: "")
        // The id comes from second, so this role needs the two-argument constructor with the
        // emitter first and its Request second.
        val result = ApiResponse(
            (second as Request).getId(),
            code = 0,
            msg = "",
            resp = data
        )
        @Suppress("UNCHECKED_CAST")
        (first as SingleEmitter<Any>).onSuccess(result)
        Logs.getFacade().info("launchChannelRequest success")
    }

    /**
     * An I/O failure reaches the subscriber as an error through the same emitter that onResponse
     * completes.
     */
    override fun onFailure(call: Call, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        (first as SingleEmitter<Any>).onError(e)
        Logs.getFacade().error("launchChannelRequest failed, error = " + e.message)
    }

    /**
     * Both a repeat tick and the release call plusStockAmount, so releasing adds one more
     * increment after any repeats; here first is the binder.
     */
    override fun onRepeat(button: RepeatingButton) {
        (first as PlaceOrderAmountViewBinder).viewModel.plusStockAmount()
    }

    /**
     * Pressing only moves focus to the amount input; here second must be the binder's ViewHolder.
     */
    override fun onPress(button: RepeatingButton) {
        (second as PlaceOrderAmountViewBinder.ViewHolder).input.requestFocus()
    }

    override fun onRelease(button: RepeatingButton) {
        (first as PlaceOrderAmountViewBinder).viewModel.plusStockAmount()
    }

    /**
     * Appends Reed-Solomon error correction codewords to the data at the start of [toEncode].
     */
    fun encode(ecBytes: Int, toEncode: IntArray) {
        // toEncode is changed in place: its first size minus ecBytes entries are data, and its
        // last ecBytes entries are overwritten with the remainder. For example, size 5 with
        // ecBytes 5 leaves no data and throws.
        val field = first as GaloisField
        if (ecBytes == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        val dataBytes = toEncode.size - ecBytes
        if (dataBytes <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        @Suppress("UNCHECKED_CAST")
        val generators = second as ArrayList<GaloisPolynomial>
        // The cache holds generators of degree 0 up to size minus 1. It grows only when degree
        // ecBytes is missing, and the new entries stay for later calls on this instance.
        if (ecBytes >= generators.size) {
            var lastGenerator = generators[generators.size - 1]
            // Each missing generator is the previous one times (x + α^(degree-1+generatorBase)),
            // with α powers read from expTable. With ecBytes 2 and only the seed cached, degrees 1
            // and 2 are appended.
            for (degree in generators.size..ecBytes) {
                var factor = IntArray(2)
                factor[0] = 1
                factor[1] = field.expTable[degree - 1 + field.generatorBase]
                if (factor[0] == 0) {
                    var firstNonZero = 1
                    while (firstNonZero < 2 && factor[firstNonZero] == 0) {
                        firstNonZero++
                    }
                    if (firstNonZero == 2) {
                        factor = intArrayOf(0)
                    } else {
                        val length = 2 - firstNonZero
                        val trimmed = IntArray(length)
                        System.arraycopy(factor, firstNonZero, trimmed, 0, length)
                        factor = trimmed
                    }
                }
                val lastField = lastGenerator.field
                if (lastField != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                }
                val lastCoefficients = lastGenerator.coefficients
                // A polynomial whose first coefficient is 0 is treated as zero, so the product is
                // the field's zero.
                if (lastCoefficients[0] == 0 || factor[0] == 0) {
                    lastGenerator = lastField.zero
                } else {
                    val length = lastCoefficients.size
                    val otherLength = factor.size
                    // This is schoolbook polynomial multiplication: coefficients add by xor and
                    // multiply through the field, so a product of lengths 3 and 2 has 4
                    // coefficients.
                    val product = IntArray(length + otherLength - 1)
                    for (i in 0 until length) {
                        val coefficient = lastCoefficients[i]
                        for (j in 0 until otherLength) {
                            product[i + j] = product[i + j] xor lastField.multiply(coefficient, factor[j])
                        }
                    }
                    lastGenerator = GaloisPolynomial(lastField, product)
                }
                generators.add(lastGenerator)
            }
        }
        // Index ecBytes gives the generator of degree ecBytes, which always exists after the
        // extension above.
        val generator = generators[ecBytes]
        var info = IntArray(dataBytes)
        System.arraycopy(toEncode, 0, info, 0, dataBytes)
        if (dataBytes == 0) {
            throw IllegalArgumentException()
        }
        // Leading zeros are stripped so the first coefficient is nonzero: [0,0,5] becomes [5], and
        // an all-zero [0,0,0] becomes [0].
        if (dataBytes > 1 && info[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < dataBytes && info[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == dataBytes) {
                info = intArrayOf(0)
            } else {
                val length = dataBytes - firstNonZero
                val trimmed = IntArray(length)
                System.arraycopy(info, firstNonZero, trimmed, 0, length)
                info = trimmed
            }
        }
        if (ecBytes < 0) {
            throw IllegalArgumentException()
        }
        val infoLength = info.size
        // Appending ecBytes zero coefficients multiplies the data polynomial by x^ecBytes, which
        // leaves room for a remainder of lower degree; multiplying by 1 just copies each value.
        val shifted = IntArray(infoLength + ecBytes)
        for (i in 0 until infoLength) {
            shifted[i] = field.multiply(info[i], 1)
        }
        var remainder = GaloisPolynomial(field, shifted)
        val generatorField = generator.field
        val generatorCoefficients = generator.coefficients
        val sameField = field == generatorField
        val zero = field.zero
        if (!sameField) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (generatorCoefficients[0] == 0) {
            throw IllegalArgumentException("Divide by 0")
        }
        val generatorDegree = generator.degree()
        val leadingTerm = generatorCoefficients[generatorCoefficients.size - 1 - generatorDegree]
        if (leadingTerm == 0) {
            throw ArithmeticException()
        }
        // This is the multiplicative inverse of the generator's leading coefficient,
        // α^(size-1-log(lead)), so each division step scales by it instead of dividing.
        val inverseLeadingTerm = field.expTable[field.size - field.logTable[leadingTerm] - 1]
        var quotient = zero
        while (true) {
            val remainderCoefficients = remainder.coefficients
            // Division ends once the remainder's degree is below the generator's, or the remainder
            // is zero.
            if (remainder.degree() < generator.degree() || remainderCoefficients[0] == 0) {
                break
            }
            var degreeDifference = remainder.degree() - generator.degree()
            val remainderDegree = remainder.degree()
            // Chooses scale so that the scaled generator's leading coefficient equals the
            // remainder's leading coefficient.
            val scale = field.multiply(
                remainderCoefficients[remainderCoefficients.size - 1 - remainderDegree],
                inverseLeadingTerm
            )
            val termField = generator.field
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val term: GaloisPolynomial
            if (scale == 0) {
                term = termField.zero
            } else {
                val length = generatorCoefficients.size
                // The degreeDifference trailing zeros shift the scaled generator up to the
                // remainder's degree. Subtracting it then cancels the leading term, so the
                // remainder's degree drops every pass.
                val product = IntArray(length + degreeDifference)
                for (i in 0 until length) {
                    product[i] = termField.multiply(generatorCoefficients[i], scale)
                }
                term = GaloisPolynomial(termField, product)
            }
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val monomial: GaloisPolynomial
            if (scale == 0) {
                monomial = zero
            } else {
                // The monomial scale·x^degreeDifference needs degreeDifference+1 coefficients,
                // with scale first.
                degreeDifference++
                val coefficients = IntArray(degreeDifference)
                coefficients[0] = scale
                monomial = GaloisPolynomial(field, coefficients)
            }
            quotient = quotient.addOrSubtract(monomial)
            remainder = remainder.addOrSubtract(term)
        }
        // Only the remainder is kept, because it forms the appended codewords; the quotient is
        // discarded.
        val coefficients = arrayOf(quotient, remainder)[1].coefficients
        // A remainder shorter than ecBytes is right-aligned behind zeros: with ecBytes 3 and
        // remainder [7,9], the slots after the data become 0, 7, 9.
        val numZeroCoefficients = ecBytes - coefficients.size
        for (i in 0 until numZeroCoefficients) {
            toEncode[dataBytes + i] = 0
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.size)
    }

    /**
     * Each call builds a new AppCookieJar from the module's service and the cookie manager taken
     * from the provider held in second.
     */
    override fun get(): Any {
        val module = first as CookieModule
        val manager = (second as HttpComponent.AdapterProvider).get()
        val store = module.service
        val cookieJar = AppCookieJar()
        cookieJar.service = store
        cookieJar.cookieManager = manager
        return cookieJar
    }

    /**
     * DisposableHelper.replace stores the new disposable without disposing any earlier one; if the
     * reference is already disposed, the incoming disposable is disposed instead.
     */
    override fun onSubscribe(disposable: Disposable) {
        @Suppress("UNCHECKED_CAST")
        DisposableHelper.replace(first as AtomicReference<Disposable>, disposable)
    }

    /**
     * onSuccess, onError and onComplete all forward to the downstream observer held in second.
     */
    override fun onSuccess(t: Any) {
        @Suppress("UNCHECKED_CAST")
        (second as MaybeObserver<Any>).onSuccess(t)
    }

    override fun onError(t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        (second as MaybeObserver<Any>).onError(t)
    }

    override fun onComplete() {
        @Suppress("UNCHECKED_CAST")
        (second as MaybeObserver<Any>).onComplete()
    }
}
