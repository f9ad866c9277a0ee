package textjoin

/**
 * Builds the "message(code)" texts of the error dialogs: the text, then the code between the two
 * delimiters.
 */
object TextJoiner {
    @JvmStatic
    fun joinParts(text: String, open: String, close: String, code: Any?): String {
        return text + open + code + close
    }
}
