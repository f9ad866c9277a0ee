/*
 * Pairs display text with a typed value for one dialog option.
 */
package app.dialog

class DialogOption<T>(optionText: String, value: T) {
    val text: String
    val value: T

    init {
        this.text = optionText
        this.value = value
    }
}
