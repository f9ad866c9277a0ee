/*
 * Maps a signed price change to colours and drawables for rise, fall and no change, following a
 * user preference for which colour means up. The greenUpRedDown flag is read from plain prefs when
 * the object is first used and is written back by setGreenUpRedDown. Each getter passes the change
 * through adjustForColorMode before testing its sign, so flipping the flag swaps the rise and fall
 * appearance in all of them at once.
 */
package stock.colors

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.resource.R

object StockColorUtil {
    @JvmField
    var greenUpRedDown = true

    /**
     * Runs once, when the object is first accessed; if the key is absent the flag defaults to
     * true.
     */
    init {
        greenUpRedDown = BaseApp.getPlainPrefs().getBoolean(
                "IS_GREEN_UP_RED_DOWN",
                true
        )
    }

    @JvmStatic
    fun getChangeColor(change: Int, context: Context) =  when {
        adjustForColorMode(change) > 0 -> ContextCompat.getColor(context, R.color.resource_color_utility_error_1a_ff5a50)
        adjustForColorMode(change) < 0 -> ContextCompat.getColor(context, R.color.resource_color_utility_success_1a_00bd8d)
        else -> ContextCompat.getColor(context, R.color.resource_color_00_00)
    }

    /**
     * With greenUpRedDown on, the sign is flipped (+5 becomes -5), so every caller's sign test
     * sees the adjusted value rather than the raw change.
     */
    @JvmStatic
    fun adjustForColorMode(change: Int) = if (greenUpRedDown) change * -1 else change

    @JvmStatic
    fun getChangeTextColor(change: Int, context: Context) = when {
        adjustForColorMode(change) < 0 -> ContextCompat.getColor(context, R.color.resource_color_00bd8d)
        adjustForColorMode(change) > 0 -> ContextCompat.getColor(context, R.color.resource_color_ff5a50)
        else -> SkinManager.getResourceHelper().getColor(SkinManager.getResourceHelper().applyPrefix(
                "resource_skin_color_text90_7a7f91"))
                ?: ContextCompat.getColor(context, R.color.resource_skin_color_text90_7a7f91)
    }

    @JvmStatic
    fun getChangeScaleColor(change: Int, context: Context) = when {
        adjustForColorMode(change) < 0 -> ContextCompat.getColor(context, R.color.resource_color_00bd8d)
        adjustForColorMode(change) > 0 -> ContextCompat.getColor(context, R.color.resource_color_ff5a50)
        else -> SkinManager.getResourceHelper().getColor(SkinManager.getResourceHelper().applyPrefix(
                "resource_skin_color_scale4_adb0be"))
                ?: ContextCompat.getColor(context, R.color.resource_skin_color_scale4_adb0be)
    }

    @JvmStatic
    fun getHandicapItemDrawable(change: Int): Drawable? = when {
        adjustForColorMode(change) < 0 -> SkinManager.getResourceHelper().getDrawable(null, SkinManager.getResourceHelper().applyPrefix("resource_skin_stock_handicap_item_down_selector"))
        adjustForColorMode(change) > 0 -> SkinManager.getResourceHelper().getDrawable(null, SkinManager.getResourceHelper().applyPrefix("resource_skin_stock_handicap_item_up_selector"))
        else -> SkinManager.getResourceHelper().getDrawable(null, SkinManager.getResourceHelper().applyPrefix("resource_skin_stock_handicap_item_selector"))
    }

    @JvmStatic
    fun getChangeTranslucentColor(change: Int, context: Context) = when {
        adjustForColorMode(change) < 0 ->  ContextCompat.getColor(context, R.color.resource_color_10_00bd8d)
        adjustForColorMode(change) > 0 ->  ContextCompat.getColor(context, R.color.resource_color_10_ff5a50)
        else ->  SkinManager.getResourceHelper().getColor(SkinManager.getResourceHelper().applyPrefix(
                "resource_skin_color_text90_7a7f91"))
                ?: ContextCompat.getColor(context, R.color.resource_skin_color_text90_7a7f91)
    }

    @JvmStatic
    fun setGreenUpRedDown(greenUpRedDown: Boolean) {
        this.greenUpRedDown = greenUpRedDown
        BaseApp.getPlainPrefs().edit().putBoolean("IS_GREEN_UP_RED_DOWN", greenUpRedDown).apply()
    }
}
