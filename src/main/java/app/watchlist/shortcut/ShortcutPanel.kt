/*
 * Builds a full-screen popup holding a list of shortcut icons for one stock. The constructor's
 * type bit mask decides which ids are listed and whether the watch and alert icons appear checked.
 * ShortcutAdapter binds each id to an icon and a ShortcutClickListener, which reaches back through
 * the adapter to its callback and popup. Skin resources supply the dimmed background and the
 * list's arrow background.
 */
package app.watchlist.shortcut

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.trade.base.TradeTabDismissListener
import com.symetor.asia.trade.orderstatus.view.DispatchingTouchListener
import com.symetor.asia.watchlist.R


import app.util.CommonUtils

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import com.symetor.asia.base.skin.model.createSkinView

class ShortcutPanel(activity: Activity, type: Int) {

    val popupWindow = PopupWindow(activity)
    val recyclerView: RecyclerView
    val items = arrayListOf<Any>()
    val itemAdapter: ShortcutAdapter
    var contentView: View? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.watchlist_layout_shortcut_panel, null)
        val skinColorName = SkinManager.getResourceHelper().applyPrefix("resource_skin_color_mask_4d_080b17")
        // A missing skin color falls back to 0, and the same value is reused as the popup window's
        // background drawable.
        val background = SkinManager.getResourceHelper().getColor(skinColorName) ?: 0
        view.setBackgroundColor(background)

        view.setOnTouchListener(DispatchingTouchListener(this, 1))

        val skinView = view.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_mask_4d_080b17")
        // Only a BaseActivity host gets the skin view registered with SkinManager.
        if (activity is BaseActivity) {
            SkinManager.registerSkinView(activity, skinView)
        }
        popupWindow.contentView = view

        popupWindow.isOutsideTouchable = false
        // Focusable lets the popup take key events such as back; touches outside it are not
        // dispatched as outside touches.
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wmDef = wm.defaultDisplay
        val wmSize = Point()
        // getRealSize measures the whole display, including system decor areas, and with clipping
        // disabled the popup may extend over them.
        wmDef.getRealSize(wmSize)
        popupWindow.height = wmSize.y
        popupWindow.width = wmSize.x
        popupWindow.isClippingEnabled = false
        popupWindow.setBackgroundDrawable(ColorDrawable(background))
        popupWindow.setOnDismissListener(TradeTabDismissListener(this, 2))

        recyclerView = view.findViewById(R.id.rv_shortcut_panel)
        val arrowName = SkinManager.getResourceHelper().applyPrefix("resource_skin_arrow_pop_bg_down")
        val background1 = SkinManager.getResourceHelper().getDrawable(null, arrowName)
        if (background1 != null) {
            recyclerView.background = background1
        }
        itemAdapter = ShortcutAdapter(popupWindow)
        val adapter = MultiTypeAdapter()
        // The items are boxed Integers, so the binder is registered under java.lang.Integer via
        // javaObjectType rather than under the primitive int class.
        adapter.register(Int::class.javaObjectType, itemAdapter)
        recyclerView.adapter = adapter

        // Example: type 5 (0x01 | 0x04) gives watched and tradeAble, so ids 10000–10004 all show
        // with the watch icon checked. Type 8 gives only 10000 and 10001.
        val watched = (type and 0x01) == 0x01
        val alerted = (type and 0x02) == 0x02
        val tradeAble = (type and 0x04) == 0x04
        val stickDisable = (type and 0x08) == 0x08
        // Item ids: 10000 watch, 10001 alert, 10002 trade, 10003 stick, 10004 edit
        val list = arrayListOf(10000, 10001)
        if (tradeAble) {
            list.add(10002)
        }
        if (!stickDisable) {
            list.addAll(listOf(10003, 10004))
        }

        // The flags are set before notifyDataSetChanged, so the first bind already reads them.
        itemAdapter.watched = watched
        itemAdapter.alerted = alerted
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    class ShortcutAdapter(val popupWindow: PopupWindow) : ItemViewBinder<Int, ShortcutViewHolder>() {
        var watched: Boolean = false
        var alerted: Boolean = false
        var callback: ShortcutCallback? = null

        /**
         * Ids other than 10000–10003 fall through to the edit icon. Each bind attaches a new
         * listener with action 0 and this binder as its target.
         */
        override fun onBindViewHolder(holder: ShortcutViewHolder, item: Int) {
            holder.icon.setImageResource(when (item) {
                10000 -> if (watched) R.drawable.resource_ic_done_round else R.drawable.resource_ic_add
                10001 -> if (alerted) R.drawable.resource_alert_checked else R.drawable.resource_alert_normal
                10002 -> R.drawable.resource_ic_transaction
                10003 -> R.drawable.watchlist_stick
                else -> R.drawable.resource_ic_edit
            })

            holder.icon.setOnClickListener(ShortcutClickListener(item, 0, this))
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShortcutViewHolder {
            // Each cell is a bare ImageView, padded 10dp horizontally and 12dp vertically.
            val icon = ImageView(parent.context)
            icon.setPadding(CommonUtils.dpToPx(10f), CommonUtils.dpToPx(12f), CommonUtils.dpToPx(10f), CommonUtils.dpToPx(12f))
            return ShortcutViewHolder(icon)
        }
    }

    class ShortcutViewHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    interface ShortcutPanelDismissListener {
        fun onDismiss()
    }
}
