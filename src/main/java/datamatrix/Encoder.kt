package datamatrix

/** One Data Matrix encodation mode: it consumes characters of the context and writes codewords. */
interface Encoder {
    fun encode(context: EncoderContext)
}
