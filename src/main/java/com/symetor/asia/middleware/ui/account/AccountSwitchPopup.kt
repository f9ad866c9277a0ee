/*
 * Builds a drop-down list of the trade accounts, one AccountSwitchItem per account, with the
 * current account marked, and shows it through MixedItemViewBinder rows. Tapping a row selects
 * only that item and writes a changed account number into the view model. It then pushes the
 * resolved account to tradeAccountLiveData, redraws the list and dismisses the popup. The list is
 * built once, at construction; each showAsDropDown recomputes the height, the divider color and
 * the skin.
 */
package com.symetor.asia.middleware.ui.account

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.decorator.LineDividerItemDecoration
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.manager.AccountManager
import app.util.CommonUtils
import me.drakeet.multitype.MultiTypeAdapter
import theme.ThemeColors

/**
 * 切换账号弹窗
 */
class AccountSwitchPopup(
    val context: Context,
    val viewModel: SwitchAccountViewModel,
) : PopupWindow(context) {

    val adapter = MultiTypeAdapter()
    val items = mutableListOf<AccountSwitchItem>()
    val recyclerView: RecyclerView
    lateinit var dividerDecoration: LineDividerItemDecoration

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(
            R.layout.middleware_popup_account_switch,
            null
        )
        // Clicks on the root area outside the list rows dismiss the popup.
        contentView.setOnClickListener {
            dismiss()
        }
        setContentView(contentView)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        recyclerView = contentView.findViewById(R.id.rv_account_content)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        dividerDecoration = LineDividerItemDecoration(
            CommonUtils.dpToPx(1.0f),
            ContextCompat.getColor(context, ThemeColors.lineColor()),
            CommonUtils.dpToPx(15.0f)
        )
        recyclerView.addItemDecoration(dividerDecoration)

        // The binder's view type must match this item class, or its casts fail at bind time.
        adapter.register(
            AccountSwitchItem::class.java,
            MixedItemViewBinder(MixedItemViewBinder.VIEW_TYPE_ACCOUNT_SWITCH)
        )

        val tradeAccounts = AccountManager.get().getTradeAccounts()
        val currentTradeAccount = viewModel.resolveCurrentTradeAccount()
        // The row to check on open is chosen with ==, so the account's equals decides which one is
        // marked.
        tradeAccounts.map {
            AccountSwitchItem(
                it == currentTradeAccount,
                it.accountType,
                it.accountNum
            ) { checkItem ->
                for (item in items) {
                    // The identity comparison marks exactly the tapped item, even when two items
                    // hold equal data.
                    item.selected = item === checkItem
                    if (item.selected) {
                        val accountNum = item.accountNumber
                        // Tapping the current account again leaves the view model unchanged; the
                        // list is still redrawn and the popup closed.
                        if (viewModel.currentAccountNum != accountNum) {
                            // The number is stored before resolveCurrentTradeAccount runs, so the
                            // pushed value is resolved after the change.
                            viewModel.currentAccountNum = accountNum
                            viewModel.tradeAccountLiveData.value =
                                viewModel.resolveCurrentTradeAccount()
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                dismiss()
            }
        }.let {
            items.addAll(it)
        }
        // The adapter holds this same list, so flag changes made in the callback show after
        // notifyDataSetChanged.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View) {
        // Fits the popup to the space the anchor leaves, recomputed on every show.
        height = getMaxAvailableHeight(anchor)
        // The old decoration is removed first, because adding without removing would draw one more
        // divider per show. The new one picks up the current theme line color.
        recyclerView.removeItemDecoration(dividerDecoration)
        dividerDecoration = LineDividerItemDecoration(
            CommonUtils.dpToPx(1.0f),
            ContextCompat.getColor(context, ThemeColors.lineColor()),
            CommonUtils.dpToPx(15.0f)
        )
        recyclerView.addItemDecoration(dividerDecoration)
        (context as? BaseActivity)?.onTargetViewSkinChanged(contentView)
        super.showAsDropDown(anchor)
    }
}
