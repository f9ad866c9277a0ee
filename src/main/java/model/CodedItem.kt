/*
 * List item variant that adds an optional key string.
 */
package model

class CodedItem : BaseItem() {
    var key: String? = null
}
