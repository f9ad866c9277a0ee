package app.dialog

import icons.IconResource

/**
 * 底部弹窗列表项数据类。
 *
 * @param T 泛型
 */
class BottomListItem<T>(
    value: String?,
    selected: Boolean,
    iconResources: IconResource?,
) {
    /**
     * 值。
     */
    val value: String? = value
        get() = field

    /**
     * 是否选中。
     */
    var selected: Boolean = selected
        get() = field

    /**
     * 图标。
     */
    val iconResources: IconResource? = iconResources
        get() = field


}
