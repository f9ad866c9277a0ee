package model

/**
 * A plain-text share: the text travels in subtitle, with an optional title.
 */
class TextShareParams : BaseItem()
