/*
 * Immutable currency string and integer amount, exposed as plain Java fields.
 */
package report

class Amount(currency: String, amount: Int) {
    @JvmField val currency: String = currency
    @JvmField val amount: Int = amount
}
