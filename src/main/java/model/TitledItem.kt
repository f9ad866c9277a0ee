/*
 * List item variant that adds an optional code string.
 */
package model

class TitledItem : BaseItem() {
    var code: String? = null
}
