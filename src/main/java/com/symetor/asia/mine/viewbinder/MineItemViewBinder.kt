/*
 * Renders a general settings row from a FeatureItem: an icon looked up from its title, a title, an
 * optional subtitle and hint, two separators, and one trailing control chosen by the item's model
 * (hint text, checkbox, switch, or a hint showing cache size). The holder's init registers a skin
 * binding with the hosting BaseActivity. That binding reads the item back from the view's tag, so
 * onBindViewHolder must set the tag for a skin refresh to reload the right icon.
 * onViewAttachedToWindow asks the activity to reapply the skin whenever the row is attached.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.controller.HomeMineClickListener
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.SettingModel
import cn.belnorex.ui.core.SwitchButton
import me.drakeet.multitype.ItemViewBinder
import java.math.BigDecimal
import java.math.RoundingMode

class MineItemViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val hint : TextView = itemView.findViewById(R.id.tv_hint)
        val subTitle: TextView = itemView.findViewById(R.id.tv_title_sub)
        val switchButton: SwitchButton = itemView.findViewById(R.id.sw_hint)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_check_hint)
        val line: View = itemView.findViewById(R.id.view_line)
        val divider: View = itemView.findViewById(R.id.view_divider)

        /**
         * Runs once per holder, and only when the context is a BaseActivity; in any other context
         * the row gets no skin binding.
         */
        init {
            (itemView.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(
                    activity,
                    object : SkinAttrBinding(itemView, emptyList()) {

                        // The binding outlives each bind, so it reads the current item from the
                        // tag; before the first bind the tag is null and only the chevron and
                        // switch background are reloaded.
                        override fun applySkin() {
                            itemView.tag?.let {
                                if(it is FeatureItem){
                                    val label = it.title
                                    if (!label.isNullOrEmpty()) {
                                        icon.visibility = View.VISIBLE
                                        // Same icon lookup as in onBindViewHolder; change both
                                        // together, or a skin refresh and a fresh bind will show
                                        // different icons.
                                        val skinResourceName =
                                            SkinManager.getResourceHelper().applyPrefix(label)
                                        val drawable =
                                            SkinManager.getResourceHelper().getDrawable(icon, skinResourceName)
                                        icon.setImageDrawable(drawable)
                                    } else {
                                        icon.visibility = View.GONE
                                    }
                                }
                            }

                            //设置右侧icon
                            SkinManager.getResourceHelper().getDrawable(
                                hint,
                                SkinManager.getResourceHelper().applyPrefix("resource_skin_chevron_right_gray_sm")
                            )?.let { drawable ->
                                hint.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            }
                            // The switch background is replaced only when the helper returns a
                            // drawable.
                            SkinManager.getResourceHelper().getDrawable(
                                switchButton,
                                SkinManager.getResourceHelper().applyPrefix("resource_skin_selector_switch_button_bg")
                            )?.let { drawable ->
                                switchButton.setBackDrawable(drawable)
                            }
                        }
                    })
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.mine_layout_mine_common_item, parent, false)).also {
            // One listener per holder; it is not recreated on bind.
            it.itemView.setOnClickListener(HomeMineClickListener(8))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val featureItem = item as FeatureItem

        val subTitle = holder.subTitle
        val icon = holder.icon
        val switchButton = holder.switchButton
        val checkBox = holder.checkBox
        val hint = holder.hint

        // endIconRes supplies the subtitle text, and hasDivider supplies the checked state for the
        // checkbox and the switch.
        val tab = featureItem.endIconRes
        val hintText = featureItem.hasDivider
        // Set first so the skin binding registered in the holder sees this item.
        holder.itemView.tag = featureItem
        //图标
        val label = featureItem.title
        if (!label.isNullOrEmpty()) {
            icon.visibility = View.VISIBLE
            val skinResourceName =
                SkinManager.getResourceHelper().applyPrefix(label)
            val drawable =
                SkinManager.getResourceHelper().getDrawable(icon, skinResourceName)
            icon.setImageDrawable(drawable)
        } else {
            icon.visibility = View.GONE
        }
        // iconRes is used as the string resource for the title text.
        holder.title.setText(featureItem.iconRes)
        // A null startIconRes clears the hint so a recycled row does not show an old value; the
        // subtitle below is cleared and hidden the same way.
        featureItem.startIconRes?.let{
            hint.setText(it)
        } ?: hint.setText("")
        tab?.let {
            subTitle.visibility = View.VISIBLE
            subTitle.setText(it)
        } ?: run {
            subTitle.visibility = View.GONE
            subTitle.setText("")
        }
        // The line follows visible, and the divider follows hasBadge.
        holder.line.visibility = if (featureItem.visible) View.VISIBLE else View.GONE
        holder.divider.visibility = if (featureItem.hasBadge) View.VISIBLE else View.GONE

         // Each branch sets the visibility of the hint, checkbox and switch together, so a
         // recycled row never keeps another model's control.
         when (featureItem.model) {
            SettingModel.NavigationModel -> {
                hint.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
                switchButton.visibility = View.GONE

                checkBox.isChecked = hintText
                // An unchecked row shows no checkbox button at all, rather than an empty box.
                if (hintText) {
                    checkBox.setButtonDrawable(R.drawable.resource_checkbox_selected)
                } else {
                    checkBox.setButtonDrawable(null)
                }
            }
            SettingModel.DefaultModel -> {
                hint.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
                switchButton.visibility = View.GONE
            }
            SettingModel.SwitchModel -> {
                hint.visibility = View.GONE
                checkBox.visibility = View.GONE
                switchButton.visibility = View.VISIBLE
                switchButton.isChecked = hintText
            }
            SettingModel.EmptyModel -> {
                hint.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
                switchButton.visibility = View.GONE
                val context = holder.itemView.context
                // Adds the external cache (0 when externalCacheDir is null) to the internal cache
                // and integer-divides by 1024. The steps below treat the result as kilobytes, so a
                // total of 1500 gives 1.
                val folderSize: Long = (
                        (context.externalCacheDir?.let {
                            cn.belnorex.utils.android.FileSizeUtil.getFolderSize(
                                it
                            )
                        } ?: 0L)
                                + cn.belnorex.utils.android.FileSizeUtil.getFolderSize(
                            context.cacheDir
                        )
                        ) / 1024.toLong()
                // Picks the smallest unit whose value is below 1024, with one decimal rounded half
                // up: 512 gives K 512.0, 3072 gives M 3.0, and 1572864 gives G 1.5. A unit is
                // skipped when getUnitShift returns a negative value for it, and T takes whatever
                // is left.
                val sizeValue: cn.belnorex.utils.android.FileSizeUtil.SizeValue = folderSize.toDouble().let { size ->
                    if (size / 1024 < 1 && cn.belnorex.utils.android.FileSizeUtil.getUnitShift("K") >= 0)
                        return@let cn.belnorex.utils.android.FileSizeUtil.SizeValue(
                            "K",
                            BigDecimal(size.toString()).setScale(
                                1,
                                RoundingMode.HALF_UP
                            ).toDouble()
                        )
                    if (size / 1024 / 1024 < 1 && cn.belnorex.utils.android.FileSizeUtil.getUnitShift("M") >= 0)
                        return@let cn.belnorex.utils.android.FileSizeUtil.SizeValue(
                            "M",
                            BigDecimal((size / 1024).toString()).setScale(
                                1,
                                RoundingMode.HALF_UP
                            ).toDouble()
                        )
                    if (size / 1024 / 1024 / 1024 < 1 && cn.belnorex.utils.android.FileSizeUtil.getUnitShift("G") >= 0)
                        return@let cn.belnorex.utils.android.FileSizeUtil.SizeValue(
                            "G",
                            BigDecimal((size / 1024 / 1024).toString()).setScale(
                                1,
                                RoundingMode.HALF_UP
                            ).toDouble()
                        )
                    return@let cn.belnorex.utils.android.FileSizeUtil.SizeValue(
                        "T",
                        BigDecimal.valueOf(size / 1024 / 1024 / 1024).setScale(1, RoundingMode.HALF_UP)
                            .toDouble()
                    )
                }
                // The unit is written before the number, for example M3.0.
                hint.setText(sizeValue.unit + sizeValue.value)
            }

        }
    }

    //通知页面重新应用皮肤
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
