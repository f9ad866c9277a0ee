package app.dialog

/**
 * 底部弹窗列表项数据类。
 *
 * @param T 泛型
 */
class BottomListItem<T>(
    value: String?,
    selected: Boolean,
    data: T?,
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
     * 数据（如所选的分类）。
     */
    val data: T? = data
        get() = field

    /** The shown text (= value) and the chosen category (= data), as the binders name them. */
    val text: String? get() = value
    val category: T? get() = data


}
