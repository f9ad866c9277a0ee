/*
 * List item variant with an optional tag fixed at construction.
 */
package model

class LabeledItem(val tag: String? = null) : BaseItem()
