/*
 * List item variant that adds an optional detail string.
 */
package model

class SubtitledItem : BaseItem() {
    var detail: String? = null
}
