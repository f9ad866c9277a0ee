/*
 * Binds each Outcome item to a list row showing a title and a skinned switch. Creating a holder
 * inflates the row and caches both views; binding sets the text, the switch background and its
 * checked state, then attaches a listener. When a row is attached to the window, the hosting
 * BaseActivity is asked to reapply the skin.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.detail.warrants.CheckedChangeListener
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.mine.R
import com.symetor.asia.mine.viewmodel.Outcome
import cn.belnorex.ui.core.SwitchButton
import me.drakeet.multitype.ItemViewBinder

class TopSearchesSettingViewBinder : ItemViewBinder<Outcome, TopSearchesSettingViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.mine_layout_top_searches_setting_item,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Outcome) {
        holder.titleText.setText(item.code)
        //切换皮肤
        val switchBg = SkinManager.getResourceHelper().applyPrefix("resource_skin_selector_switch_button_bg")
        // The background is resolved on every bind from the prefixed selector name, so rebinding
        // picks up the current skin.
        val back = SkinManager.getResourceHelper().getDrawable(null,switchBg)
        holder.settingSwitch.backDrawable = back
        //先取消监听，避免设置选中状态时触发回调
        holder.settingSwitch.setOnCheckedChangeListener(null)
        // Ok items read status 0 from AccountManager, and every other Outcome reads status 1.
        holder.settingSwitch.isChecked = when(item){
            is Outcome.Ok ->AccountManager.instance.isStatusReady(0)
            else ->AccountManager.instance.isStatusReady(1)
        }
        // A new listener is created for this item on each bind, so a recycled holder does not keep
        // the previous item's listener.
        holder.settingSwitch.setOnCheckedChangeListener(CheckedChangeListener(item,holder,1))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        // If the context is not a BaseActivity, the skin refresh is skipped.
        val activity = context as? BaseActivity
        activity?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tv_setting_tab)
        val settingSwitch: SwitchButton = itemView.findViewById(R.id.sb_setting)
    }

}
