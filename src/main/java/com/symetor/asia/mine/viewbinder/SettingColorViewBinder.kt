/*
 * Binds a SettingEntry row with two titles from string resources, each coloured and given a
 * triangle icon; the enabled flag decides which title is green and which is red. The list-item
 * background comes from the skin once, when the holder is built, while everything else is reset on
 * each bind. The hosting BaseActivity reapplies the skin when the row is attached.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.controller.HomeTabItemClickListener
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.SettingEntry
import me.drakeet.multitype.ItemViewBinder

class SettingColorViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preTitle: TextView = itemView.findViewById(R.id.tv_pre_title)
        val suffixTitle: TextView = itemView.findViewById(R.id.tv_suffix_title)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_check_hint)
        val divider: View = itemView.findViewById(R.id.v_divider_line)
        /**
         * Runs once per holder, so onBindViewHolder never touches the background again; it is
         * replaced only when the helper returns a drawable.
         */
        init {
            SkinManager.getResourceHelper().getDrawable(
                itemView,
                SkinManager.getResourceHelper().applyPrefix("resource_skin_selector_list_item_bg")
            )?.let { drawable ->
                itemView.background = drawable
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.mine_color_setting_item, parent, false)).apply {
            itemView.setOnClickListener(HomeTabItemClickListener(5))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        item as SettingEntry
        val checkBox = holder.checkBox
        holder.itemView.tag = item
        val context = holder.itemView.context
        val preTitle = holder.preTitle
        preTitle.text = context.getString(item.titleRes)
        val suffixTitle = holder.suffixTitle

        suffixTitle.text = context.getString(item.summaryRes)

        // Always visible, whatever the item.
        holder.divider.visibility = View.VISIBLE

        // checkable only swaps the button drawable, and a null drawable hides the box; isChecked
        // is never set here.
        if (item.checkable) {
            checkBox.setButtonDrawable(R.drawable.resource_checkbox_selected)
        } else {
            checkBox.setButtonDrawable(null)
        }

        // When enabled is true, the first title is green with a green rising triangle, and the
        // second is red with a red falling triangle.
        if (item.enabled) {
            preTitle.setTextColor(ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d))
            preTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.resource_rise_green_triangle,0)
            suffixTitle.setTextColor(ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50))
            suffixTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.resource_fall_red_triangle,0)
        }  else if(item.enabled.not()) {
            preTitle.setTextColor(ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50))
            preTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.resource_rise_red_triangle,0)
            suffixTitle.setTextColor(ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d))
            suffixTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.resource_fall_green_triangle,0)
        }
    }

    //通知页面重新应用皮肤
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

}
