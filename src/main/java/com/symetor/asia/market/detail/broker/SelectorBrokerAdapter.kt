/*
 * Lists brokers for selection, highlighting the one whose brokerId equals selectedBrokerId with
 * the brand blue text color and a visible check icon, while the others get primary text color and
 * a hidden icon. Row views are recycled through a SelectorBrokerViewHolder kept in each view's
 * tag, and every bind resets the row before applying the selection.
 */
package com.symetor.asia.market.detail.broker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.BrokerHoldDetailResp.BrokerItem
import theme.ThemeColors

class SelectorBrokerAdapter : BaseAdapter() {
    /**
     * Must be assigned before the list first calls getCount, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: List<BrokerItem>

    /**
     * Compared against each item's brokerId on every bind, so a change shows only once rows are
     * rebound.
     */
    var selectedBrokerId: String? = null

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: SelectorBrokerViewHolder
        if (null == convertView) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without attaching it.
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.market_layout_select_broker_item,
                parent,
                false
            )
            viewHolder = SelectorBrokerViewHolder()
            viewHolder.brokerName = view.findViewById(R.id.actv_broker_name)
            viewHolder.checkIcon = view.findViewById(R.id.iv_check_icon)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as SelectorBrokerViewHolder
        }

        val resources = parent.context
        viewHolder.brokerName.setText(R.string.resource_default_value)
        viewHolder.brokerName.setTextColor(
            ContextCompat.getColor(
                resources, ThemeColors.textColorPrimary()
            )
        )
        viewHolder.checkIcon.visibility = View.INVISIBLE

        items[position].apply {
            viewHolder.brokerName.text = brokerName
            run {
                // return@run leaves the block after highlighting so the primary-color call below
                // does not overwrite the blue.
                if (selectedBrokerId == brokerId) {
                    viewHolder.brokerName.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.resource_color_brand_blue_49b7ff
                        )
                    )
                    viewHolder.checkIcon.visibility = View.VISIBLE
                    return@run
                }
                viewHolder.brokerName.setTextColor(
                    ContextCompat.getColor(
                        parent.context,
                        ThemeColors.textColorPrimary()
                    )
                )
            }
        }

        // Only a BaseActivity host receives the row in onTargetViewSkinChanged; any other context
        // skips that call.
        val baseActivity = if (view.context is BaseActivity) {
            view.context as BaseActivity
        } else {
            null
        }
        baseActivity?.onTargetViewSkinChanged(view)


        return view
    }

    class SelectorBrokerViewHolder {
        lateinit var brokerName: TextView

        lateinit var checkIcon: View
    }
}
