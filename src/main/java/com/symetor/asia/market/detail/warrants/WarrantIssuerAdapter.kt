/*
 * Shows warrant issuers as toggle chips for filtering the warrants list: position 0 is a
 * radio-style "all" entry and every other position is a checkbox. The checked flags in issuers
 * hold all of the selection state. Click handlers rewrite those flags, call notifyDataSetChanged
 * so onBindViewHolder repaints every button from them, and then fire issuerChangeListener so the
 * owner can read the new selection.
 */
package com.symetor.asia.market.detail.warrants

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import app.util.CommonUtils

class WarrantIssuerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View type for position 0 only; every other position keeps the default type from super
         * and gets a CheckBox.
         */
        private const val TYPE_RADIO = 1
    }

    /**
     * Full issuer list, including entries beyond the displayed count; the click logic reads and
     * writes checked flags across all of it, not just the visible rows.
     */
    @JvmField
    val issuers = arrayListOf<WarrantIssuerItem>()

    /**
     * 发行商变更监听
     */
    @JvmField
    var issuerChangeListener: () -> Unit = { }

    /**
     * 显示数量，小于 0 时显示全部
     */
    @JvmField
    var selectedIndex = -1

    init {
        registerIssuer()
    }

    /**
     * Builds 21 entries in display order; only the first is passed true, and it sits at position
     * 0, the radio "all" slot.
     */
    private fun registerIssuer() {
        val list = arrayListOf<WarrantIssuerItem>()
        list.add(WarrantIssuerItem("", R.string.market_all, true))
        list.add(WarrantIssuerItem("法兴", R.string.market_issuer_faxing))
        list.add(WarrantIssuerItem("法巴", R.string.market_issuer_faba))
        list.add(WarrantIssuerItem("瑞信", R.string.market_issuer_ruixin))
        list.add(WarrantIssuerItem("花旗", R.string.market_issuer_huaqi))
        list.add(WarrantIssuerItem("东亚", R.string.market_issuer_dongya))
        list.add(WarrantIssuerItem("高盛", R.string.market_issuer_gaosheng))
        list.add(WarrantIssuerItem("汇丰", R.string.market_issuer_huifeng))
        list.add(WarrantIssuerItem("摩通", R.string.market_issuer_motong))
        list.add(WarrantIssuerItem("麦银", R.string.market_issuer_maiyin))
        list.add(WarrantIssuerItem("渣打", R.string.market_issuer_zhada))
        list.add(WarrantIssuerItem("瑞银", R.string.market_issuer_ruiyin))
        list.add(WarrantIssuerItem("中银", R.string.market_issuer_zhongyin))
        list.add(WarrantIssuerItem("德银", R.string.market_issuer_deyin))
        list.add(WarrantIssuerItem("大和", R.string.market_issuer_dahe))
        list.add(WarrantIssuerItem("美林", R.string.market_issuer_meilin))
        list.add(WarrantIssuerItem("野村", R.string.market_issuer_yecun))
        list.add(WarrantIssuerItem("荷合", R.string.market_issuer_hehe))
        list.add(WarrantIssuerItem("苏皇", R.string.market_issuer_suhuang))
        list.add(WarrantIssuerItem("巴克莱", R.string.market_issuer_bakelai))
        list.add(WarrantIssuerItem("海通", R.string.market_issuer_haitong))
        issuers.addAll(list)

        // With 21 entries this always sets the limit to 5, so getItemCount shows "all" plus the
        // first four issuers; five or fewer entries would leave -1 and show the whole list.
        if (5 < list.size) {
            selectedIndex = 5
        }
    }

    override fun getItemCount(): Int {
        return if (selectedIndex < 0) {
            issuers.size
        } else {
            selectedIndex
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_RADIO
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val radioType = viewType == TYPE_RADIO
        val context = parent.context

        val button: CompoundButton = if (radioType) {
            // RadioButton
            RadioButton(context)
        } else {
            // CheckBox
            CheckBox(context)
        }

        val height = context.resources.getDimensionPixelSize(R.dimen.market_warrants_radio_button_height)
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
        params.rightMargin = CommonUtils.dpToPx(5.0f)
        params.bottomMargin = CommonUtils.dpToPx(6.0f)
        button.layoutParams = params

        val bgRes = SkinManager.getResourceHelper().applyPrefix("resource_skin_bg_warrants_filter")
        val textRes = SkinManager.getResourceHelper().applyPrefix("resource_skin_text_blue_and_text60_selector")
        button.background = SkinManager.getResourceHelper().getDrawable(button, bgRes)
        // Dropping the button drawable hides the radio circle and check box, leaving a text chip
        // styled only by the skin background and the text color selector.
        button.setButtonDrawable(null)
        button.gravity = Gravity.CENTER
        button.setTextColor(SkinManager.getResourceHelper().getColorStateList(textRes))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)

        val holder = WarrantIssuerHolder(button)
        holder.button = button
        // Marks the holder's role, not its checked state: true only for the position-0 "all"
        // radio.
        holder.isChecked = radioType

        button.setOnCheckedChangeListener { _, checked ->
            val position = holder.adapterPosition
            if (0 <= position) {
                issuers[position].checked = checked
            }
        }
        // CompoundButton toggles, running the change listener above, before it calls this click
        // listener, so issuers already holds the new state here.
        button.setOnClickListener {
            val position = holder.adapterPosition
            if (0 <= position) {
                if (holder.isChecked) {
                    // 选择“全部”时取消其他发行商
                    issuers.forEachIndexed { index, item ->
                        item.checked = index == 0
                    }
                } else {
                    // Example: with "all" checked, checking an issuer makes none() false and
                    // clears "all"; unchecking the last checked issuer makes none() true and
                    // re-checks "all". Hidden entries count too.
                    issuers[0].checked = issuers.none { it.checked }
                }
                // Rebinds every row so that buttons changed in bulk above match the model, and
                // then notifies the owner.
                notifyDataSetChanged()
                issuerChangeListener()
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as WarrantIssuerHolder
        holder.button.run {
            setText(issuers[position].nameRes)
            isChecked = issuers[position].checked
        }
    }
}
