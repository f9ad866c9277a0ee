/*
 * List item variant with no fields beyond the base ones.
 */
package model

class PlainItem : BaseItem()
