/*
 * Renders the header row of a multi-type RecyclerView list from a LoginItem: a greeting, the
 * account text, an optional last-login line, and a trailing chevron when the item has an action.
 * onCreateViewHolder attaches one click listener per holder. onBindViewHolder stores the bound
 * item as the view's tag, which is the only per-item state kept on the view.
 * onViewAttachedToWindow asks the hosting BaseActivity to reapply the skin each time the row is
 * attached.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hex.DateUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.controller.HomeTabItemClickListener
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.LoginItem
import me.drakeet.multitype.ItemViewBinder
import java.text.SimpleDateFormat
import java.util.Locale

class MineHeaderViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val greeting: TextView = itemView.findViewById(R.id.tv_greeting)
        val account: TextView = itemView.findViewById(R.id.tv_account)
        val lastLogin: TextView = itemView.findViewById(R.id.tv_last_login_info)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.mine_layout_mine_header_item, parent, false)).also {
            // Set once per holder, not per bind, so it persists across recycling; per-item data is
            // only in the tag written in onBindViewHolder.
            it.itemView.setOnClickListener(HomeTabItemClickListener(4))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if another holder or item type is routed here.
        holder as ViewHolder
        val loginItem = item as LoginItem
        val lastLogin = holder.lastLogin
        val account = holder.account
        val greeting = holder.greeting
        holder.itemView.tag = loginItem
        val context = holder.itemView.context
        //根据时间显示不同的问候语
        greeting.text = when (loginItem.iconRes) {
            // iconRes picks the greeting: 1 gives morning, 2 afternoon, and any other value
            // evening.
            1 -> context.getString(R.string.mine_good_morning)
            2 -> context.getString(R.string.mine_good_afternoon)
            else -> context.getString(R.string.mine_good_evening)

        }
        // Only null falls back to the login prompt; an empty title is shown as empty.
        account.text = loginItem.title ?: context.getString(R.string.resource_login_text)
        val lastLoginInfo = loginItem.lastLoginInfo
        if (lastLoginInfo.isNotEmpty()) {
            //有登录信息
            lastLogin.visibility = View.VISIBLE
            // The first character is a status flag and is dropped before parsing; a leading S in
            // either case means success, anything else means failed.
            val msg = lastLoginInfo.substring(1)
            // Expects twelve digits in yyyyMMddHHmm order; when parseDate returns null, loginTime
            // is null and the line stays visible with empty text.
            val parseDate = DateUtils.parseDate(msg, "yyyyMMddHHmm")
            val date =
                parseDate?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(it) }
            val loginTime = date?.let {
                context.getString(
                    R.string.mine_last_logon_tip,
                    it,
                    if (lastLoginInfo.startsWith("S", true)) {
                        context.getString(R.string.mine_success)
                    } else {
                        context.getString(R.string.mine_failed)
                    }
                )
            }
            lastLogin.text = loginTime
        } else {
            //登录信息为空时，timeInfo 不显示
            lastLogin.visibility = View.GONE
        }

        //设置右侧icon
        if (loginItem.action != null) {
            SkinManager.getResourceHelper().getDrawable(
                holder.itemView,
                "resource_skin_chevron_right_gray_sm"
            )?.let { drawable ->
                account.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
        } else {
            // Clears all four sides so a recycled row does not keep a chevron from an earlier
            // item.
            account.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    //通知页面重新应用皮肤
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
