/*
 * Holds a fixed table of Data Matrix symbol sizes and, for a codeword count, returns the first
 * entry whose data capacity is at least that count. EncoderContext.updateSymbolInfo calls it when
 * the codewords written no longer fit the current symbol.
 */
package datamatrix

/** A Data Matrix (ECC 200) symbol size, known here by the number of data codewords it holds. */
class SymbolInfo(val rectangular: Boolean, val dataCapacity: Int) {
    companion object {
        /**
         * Kept in rising capacity order, so the first match is the smallest. At equal capacity (5,
         * 22) the square entry comes first and wins. For example, 9 codewords give the rectangular
         * entry of 10, and more than 1558 makes lookup throw.
         */
        private val SYMBOLS = listOf(
            SymbolInfo(false, 3), SymbolInfo(false, 5), SymbolInfo(true, 5), SymbolInfo(false, 8),
            SymbolInfo(true, 10), SymbolInfo(false, 12), SymbolInfo(true, 16), SymbolInfo(false, 18),
            SymbolInfo(false, 22), SymbolInfo(true, 22), SymbolInfo(false, 30), SymbolInfo(true, 32),
            SymbolInfo(false, 36), SymbolInfo(false, 44), SymbolInfo(true, 49), SymbolInfo(false, 62),
            SymbolInfo(false, 86), SymbolInfo(false, 114), SymbolInfo(false, 144), SymbolInfo(false, 174),
            SymbolInfo(false, 204), SymbolInfo(false, 280), SymbolInfo(false, 368), SymbolInfo(false, 456),
            SymbolInfo(false, 576), SymbolInfo(false, 696), SymbolInfo(false, 816), SymbolInfo(false, 1050),
            SymbolInfo(false, 1304), SymbolInfo(false, 1558)
        )

        /** The smallest symbol that holds dataCodewords codewords. */
        @JvmStatic
        fun lookup(dataCodewords: Int): SymbolInfo =
            SYMBOLS.firstOrNull { dataCodewords <= it.dataCapacity }
                ?: throw IllegalArgumentException("Can't find a symbol arrangement that matches the message. Data codewords: $dataCodewords")
    }
}
