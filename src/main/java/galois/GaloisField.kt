package galois

/**
 * A finite field GF(size) built from a primitive polynomial, with exp/log tables, as Reed-Solomon
 * error correction uses it.
 */
class GaloisField(private val primitive: Int, val size: Int, val generatorBase: Int) {

    val expTable = IntArray(size)
    val logTable = IntArray(size)
    val zero: GaloisPolynomial
    val one: GaloisPolynomial

    init {
        var x = 1
        for (i in 0 until size) {
            expTable[i] = x
            x = x shl 1
            if (x >= size) {
                x = x xor primitive
                x = x and (size - 1)
            }
        }
        for (i in 0 until size - 1) {
            logTable[expTable[i]] = i
        }
        zero = GaloisPolynomial(this, intArrayOf(0))
        one = GaloisPolynomial(this, intArrayOf(1))
    }

    fun multiply(a: Int, b: Int): Int {
        if (a == 0 || b == 0) {
            return 0
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)]
    }

}
