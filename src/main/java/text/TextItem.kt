/*
 * Holds one piece of text together with a flag for whether it is bold.
 */
package text

class TextItem(text: String, bold: Boolean) {
    val text = text
    val bold = bold
}
