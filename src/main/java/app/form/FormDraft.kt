/*
 * Mutable text fields of one form, tied to an immutable key.
 */
package app.form

class FormDraft(val key: String) {
    var title = ""
    var subtitle = ""
    var hint = ""
    var footer = ""
}
