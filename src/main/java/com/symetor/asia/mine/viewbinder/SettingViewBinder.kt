/*
 * Binds a SwitchItem row: a label, a skinned switch showing the item's checked state, a themed
 * background and a separator line. Everything, including the switch's click listener, is set on
 * each bind, so a recycled holder always acts on its current item. The hosting BaseActivity
 * reapplies the skin when the row is attached.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.SwitchItem
import cn.belnorex.ui.core.SwitchButton
import me.drakeet.multitype.ItemViewBinder
import theme.ThemeColors

class SettingViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tab = itemView.findViewById<TextView>(R.id.tv_setting_tab)
        val switchButton = itemView.findViewById<SwitchButton>(R.id.sb_setting)
        val line = itemView.findViewById<View>(R.id.v_common_line)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.mine_layout_top_searches_setting_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        item as SwitchItem

        holder.tab.text = item.subtitle
        // The switch background is reloaded from the skin on every bind, with no view passed to
        // the helper.
        holder.switchButton.setBackDrawable(
            SkinManager.getResourceHelper().getDrawable(
                null,
                SkinManager.getResourceHelper().applyPrefix(
                    "resource_skin_selector_switch_button_bg"
                )
            )
        )
        holder.switchButton.setChecked(item.checked)
        // Rebuilt on each bind so it captures the current item and holder.
        holder.switchButton.setOnClickListener(SwitchClickListener(item, holder, 17))

        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, ThemeColors.backgroundColorRes))
        // The separator shows only when enabled is false.
        holder.line.visibility = if (item.enabled) View.GONE else View.VISIBLE
    }

    //通知页面重新应用皮肤
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

}
