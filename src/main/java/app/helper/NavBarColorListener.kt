/*
 * Colors the view behind the navigation bar and pads its bottom by the navigation bar inset, so
 * content is not covered.
 */
package app.helper

import android.view.View
import android.view.Window
import android.view.WindowInsets

import androidx.core.content.ContextCompat

class NavBarColorListener(
    private val window: Window,
    private val backgroundColor: Int
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val navInset = insets.getInsets(WindowInsets.Type.navigationBars()) //获取导航栏 inset

        // 设置区域背景色
        view.setBackgroundColor(
            ContextCompat.getColor(
                window.context,
                backgroundColor
            )
        )

        // 避免内容被遮住
        view.setPadding(0, 0, 0, navInset.bottom)
        // The insets are returned unconsumed, so children still receive them.
        return insets
    }
}
