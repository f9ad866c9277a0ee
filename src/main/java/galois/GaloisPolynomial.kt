/*
 * Holds a polynomial over a GaloisField with leading zero coefficients stripped, so degree is the
 * length minus one and zero is the single coefficient 0. addOrSubtract XORs aligned coefficients,
 * one operation for both.
 */
package galois

/**
 * A polynomial over a GaloisField; coefficients run from the highest degree down.
 */
class GaloisPolynomial(val field: GaloisField, coefficients: IntArray) {

    val coefficients: IntArray

    init {
        require(coefficients.isNotEmpty())
        var firstNonZero = 0
        // Stops before the last coefficient, so all zeros keep one 0; e.g. [0,0,3,1] becomes
        // [3,1], degree 1.
        while (firstNonZero < coefficients.size - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++
        }
        this.coefficients = if (firstNonZero == 0) coefficients else coefficients.copyOfRange(firstNonZero, coefficients.size)
    }

    fun degree(): Int = coefficients.size - 1

    fun isZero(): Boolean = coefficients[0] == 0

    fun addOrSubtract(other: GaloisPolynomial): GaloisPolynomial {
        require(field == other.field) { "GenericGFPolys do not have same GenericGF field" }
        if (isZero()) return other
        if (other.isZero()) return this
        var smaller = coefficients
        var larger = other.coefficients
        if (smaller.size > larger.size) {
            val temp = smaller
            smaller = larger
            larger = temp
        }
        val sum = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            // Right-aligns the shorter array: sizes 4 and 2 give lengthDiff 2, so sum[2] =
            // smaller[0] xor larger[2].
            sum[i] = smaller[i - lengthDiff] xor larger[i]
        }
        return GaloisPolynomial(field, sum)
    }
}
