package datamatrix

/**
 * The state of one Data Matrix encoding run: the message, the position reached in it, the
 * codewords written so far, the mode to switch to next, and the symbol size chosen for them.
 */
class EncoderContext(val msg: String) {
    @JvmField var pos: Int = 0
    /** Characters at the start of msg that are not part of the data (e.g. a macro header). */
    @JvmField var startPos: Int = 0
    @JvmField val codewords: StringBuilder = StringBuilder(msg.length)
    /** The encodation mode to continue with; -1 keeps the current one. */
    @JvmField var newEncoding: Int = -1
    @JvmField var symbolInfo: SymbolInfo? = null

    fun hasMoreCharacters(): Boolean = pos < msg.length

    fun currentChar(): Char = msg[pos]

    fun writeChar(codeword: Char) {
        codewords.append(codeword)
    }

    /** Picks a larger symbol when len codewords no longer fit the current one. */
    fun updateSymbolInfo(len: Int) {
        val current = symbolInfo
        if (current == null || len > current.dataCapacity) {
            symbolInfo = SymbolInfo.lookup(len)
        }
    }
}
