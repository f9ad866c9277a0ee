package com.symetor.asia.base.skin.model

/**
 * One skinnable attribute of a view: which attribute, and the resource entry it takes
 * (a `resource_skin_` name, which the current skin's prefix turns into the resource to use).
 */
data class SkinAttr(val attrType: SkinAttrType, val entryName: String)
