/*
 * Ways a strikethrough line can run: through the center, top to bottom, or bottom to top.
 */
package cn.belnorex.ui.core.text;

/**
 * 删除线方向样式
 */
public enum SuperStrikethroughSpan$Direction {
    CENTER,
    TOP_BOTTOM,
    BOTTOM_TOP,
}
