package helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.widget.keyboard.KeyboardManager

/**
 * Ties the app's number keypad (the KeyboardManager dialog the range inputs of a filter panel
 * open) to a screen: when the screen is destroyed, a keypad still open for it is closed, so the
 * dialog does not outlive its window.
 */
class WidgetHelper(activity: BaseActivity) {

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                KeyboardManager.INSTANCE.finishKeyboardConnection(activity)
            }
        })
    }
}
