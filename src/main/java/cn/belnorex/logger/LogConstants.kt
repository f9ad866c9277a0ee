/*
 * Shared newline pattern and system line separator for formatting log output.
 */
package cn.belnorex.logger

object LogConstants {
    val NEWLINE_REGEX = "\r?\n".toRegex()

    /**
     * 系统的行分隔符.
     */
    val lineSeparator: String = System.getProperty("line.separator", "\n")

}
