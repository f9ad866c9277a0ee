/*
 * Shows one stock quote row: it inflates the row layout into itself, fills the name, price, change
 * and percent texts from a QuoteData in bindData, and briefly flashes its background when the
 * quote is marked changed. Child views are fetched through findViewCached, which keeps each found
 * view in viewCache so later binds skip findViewById. The init block inflates the layout and
 * registers the name's skin color binding with SkinManager, so the context must be a BaseActivity.
 * dispatchSetSelected later rewrites that binding's color key and sets the name color directly,
 * keeping skin changes and selection state in step.
 */
package com.symetor.asia.resource.widget.stock

import android.annotation.SuppressLint
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttr
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.model.createSkinView
import com.symetor.asia.resource.R
import theme.ThemeColors

/**
 * 行情股票Item
 */
class StockItemView constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {


    /**
     * Names longer than 8 characters (for example a 9-character name) drop to 10sp; any other
     * name, including null or empty, gets back the pixel size read from the layout, which undoes a
     * shrink from an earlier bind.
     */
    private fun setStockName(name: String?) {

        (findViewCached(R.id.tv_stock_name) as AppCompatTextView).text = name

        //行情词长优化
        if (!TextUtils.isEmpty(name) && name!!.length > 8) {
            (findViewCached(R.id.tv_stock_name) as AppCompatTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        } else {
            (findViewCached(R.id.tv_stock_name) as AppCompatTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultStockNameTextSize)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Maps a view id to its child view; only non-null lookups are stored, so a missing id is
     * searched again on every call. It is declared above init because init already calls
     * findViewCached.
     */
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Assigned in init and mutated by dispatchSetSelected so the skin system recolors the name
     * with the key that matches the selection state.
     */
    lateinit var dynamicStockName: SkinAttrBinding

    init {
        // Attaching to this view must happen first, since every lookup below searches these
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.resource_view_stock_layout,this)

        dynamicStockName = (findViewCached(R.id.tv_stock_name) as AppCompatTextView).createSkinView(
            SkinAttrType.COLOR,
            "resource_skin_color_text90_7a7f91"
        )
        // The cast throws ClassCastException when the view is created with any context that is not
        // a BaseActivity.
        SkinManager.registerSkinView(
            context as BaseActivity,
            dynamicStockName
        )

    }

    /**
     * Kotlin runs initializers in source order, so this reads the size after init has inflated the
     * layout; textSize is in pixels, hence COMPLEX_UNIT_PX when it is restored.
     */
    private val defaultStockNameTextSize = (findViewCached(R.id.tv_stock_name) as AppCompatTextView).textSize


    /**
     * Returns the cached view when present, otherwise searches the children and caches only a
     * non-null result.
     */
    fun findViewCached(resId: Int): View? {
        val cachedView = viewCache[resId]
        return if (cachedView == null) {
            val view = findViewById<View?>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
            view
        } else {
            cachedView
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(dataModel: QuoteData) {
        // All three value texts share changeColor, so price, change and rate always show one
        // color.
        setStockName(dataModel.name)


        (findViewCached(R.id.tv_stock_value) as TextView).text = dataModel.price
        (findViewCached(R.id.tv_change_value) as TextView).text = dataModel.change
        (findViewCached(R.id.tv_change_rate) as TextView).text = dataModel.percent

        (findViewCached(R.id.tv_stock_value) as TextView).setTextColor(dataModel.changeColor)
        (findViewCached(R.id.tv_change_value) as TextView).setTextColor(dataModel.changeColor)
        (findViewCached(R.id.tv_change_rate) as TextView).setTextColor(dataModel.changeColor)

        // Animates the background color from transparent to colorValue and back over 1000 ms;
        // ArgbEvaluator blends the colors channel by channel, and with a repeat count of 0 the
        // animation runs once.
        if (dataModel.changed) {
            val anim = ObjectAnimator.ofInt(this, "backgroundColor", Color.TRANSPARENT, dataModel.colorValue, Color.TRANSPARENT)

            anim.interpolator = DecelerateInterpolator()
            anim.duration = 1000L
            anim.repeatCount = 0
            anim.repeatMode = ValueAnimator.REVERSE
            anim.setEvaluator(ArgbEvaluator())
            anim.addListener(ColorFlashListener(this))
            anim.start()
        }
    }

    /**
     * The skin attribute is swapped so later skin switches apply the right key, and the color is
     * set now so the change shows without waiting for one.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)

        if (selected) {

            dynamicStockName.attrs = listOf(
                SkinAttr(
                    SkinAttrType.COLOR,
                    "resource_skin_color_text30_333544"
                )
            )
            (findViewCached(R.id.tv_stock_name) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, ThemeColors.getSelectedTextColorRes()))

        } else {

            dynamicStockName.attrs = listOf(
                SkinAttr(
                    SkinAttrType.COLOR,
                    "resource_skin_color_text90_7a7f91"
                )
            )
            (findViewCached(R.id.tv_stock_name) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, ThemeColors.getNormalTextColorRes()))
        }
    }
}
