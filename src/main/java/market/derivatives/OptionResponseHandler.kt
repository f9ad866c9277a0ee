/*
 * Consumer that applies option-type query results to the DerivativesFrame stored in
 * presenter.view. Kind 0 turns a response into OptionTab entries, rebuilds the radio-button tab
 * group, selects the first tab and asks the presenter to load its derivatives. A null response or
 * a null list hides the tabs and shows the empty view. Other kinds treat the value as a Throwable.
 * On error code -1 they settle into the no-more-data state; otherwise they scroll the list back
 * and show a toast.
 */
package market.derivatives

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import app.helper.AppUtils
import app.hex.StringUtils
import app.listener.QuoteLoader

import io.reactivex.functions.Consumer

import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.OptionResp
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.resource.widget.ToastPresenter

import cn.belnorex.logger.Logs

/**
 * Kind 0 handles the loaded option type list; any other kind handles a failed request.
 */
class OptionResponseHandler(val presenter: QuoteLoader, val kind: Int) : Consumer<Any?> {
    /**
     * Touches views directly, so it must run on the main thread.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val optionResp = value as OptionResp?
                if (optionResp != null) {
                    val result = arrayListOf<OptionTab>()
                    val optionList = optionResp.optionList
                    if (optionList != null) {
                        // Unlike the null cases below, an empty list also sets noOptions, so later
                        // onStart calls skip the request.
                        if (optionList.isEmpty()) {
                            Logs.debug("request option type list error, size = 0")
                            val frame = presenter.view as DerivativesFrame
                            frame.noOptions = true
                            frame.tabGroup.visibility = View.GONE
                            val loadingLayout = frame.loadingLayout
                            loadingLayout.hideLoading()
                            loadingLayout.showEmpty()
                        } else {
                            Logs.debug("request option type list succeed")
                            // Each item becomes one tab, with its name and type passed through
                            // StringUtils.toStringOrEmpty.
                            for (optionItemResp in optionList) {
                                val name = StringUtils.toStringOrEmpty(optionItemResp.getName())
                                val type = StringUtils.toStringOrEmpty(optionItemResp.getType())
                                result.add(OptionTab(name, type))
                            }
                            val option = presenter.view as DerivativesFrame
                            val loadingLayout = option.loadingLayout
                            loadingLayout.showContent()
                            loadingLayout.hideLoading()
                            val tabs = option.tabs
                            // Replaces any earlier tabs, and removeAllViews below drops their
                            // buttons, so a repeated response does not duplicate tabs.
                            tabs.clear()
                            tabs.addAll(result)
                            option.tabGroup.removeAllViews()
                            Logs.debug("DerivativesFrame init tab, size = %s", tabs.size)
                            tabs.forEachIndexed { index, tab ->
                                val button = LayoutInflater.from(option.context)
                                    .inflate(R.layout.market_item_radio_btn, option.tabGroup, false) as RadioButton
                                button.apply {
                                    // A fresh id for each button, recorded in tab.buttonId, links
                                    // each RadioButton to its OptionTab.
                                    id = View.generateViewId()
                                    text = tab.name
                                    val backgroundName = SkinManager.getResourceHelper().applyPrefix("resource_skin_tab_derivative_bg")
                                    val textColorName = SkinManager.getResourceHelper().applyPrefix("resource_skin_tab_derivative_text")
                                    background = SkinManager.getResourceHelper().getDrawable(this, backgroundName)
                                    setTextColor(SkinManager.getResourceHelper().getColorStateList(textColorName))
                                    tab.buttonId = id
                                    // Only the first button starts checked, which matches the
                                    // selectedType set below.
                                    if (index == 0) {
                                        isChecked = true
                                    }
                                }
                                option.tabGroup.addView(button)
                            }
                            option.tabGroup.visibility = View.VISIBLE
                            // tabs[0] exists because this branch runs only for a non-empty list;
                            // with types [A, B], A is selected and loaded with false as the last
                            // argument.
                            val type = tabs[0].type
                            option.selectedType = type
                            option.presenter.loadDerivatives(
                                option.securityInfo.marketCode,
                                option.securityInfo.securityCode, type, false
                            )
                        }
                    } else {
                        // A null list hides the tabs and shows the empty view but leaves noOptions
                        // false, so the next onStart retries.
                        Logs.error("request option type list error, entity = null")
                        val optionView = presenter.view as DerivativesFrame
                        optionView.tabGroup.visibility = View.GONE
                        val optionLayout = optionView.loadingLayout
                        optionLayout.hideLoading()
                        optionLayout.showEmpty()
                    }
                } else {
                    // A null response is handled the same way as a null list.
                    Logs.error("request option type list error")
                    val loadingView = presenter.view as DerivativesFrame
                    loadingView.tabGroup.visibility = View.GONE
                    val loadingEmptyView = loadingView.loadingLayout
                    loadingEmptyView.hideLoading()
                    loadingEmptyView.showEmpty()
                }
            }
            else -> {
                val error = value as Throwable
                // Only a RequestFailedException carries a code; any other Throwable leaves
                // errorCode null and takes the toast path.
                val requestFailedException = error as? RequestFailedException
                val errorCode = requestFailedException?.code

                val derivativeFragment = presenter.view as DerivativesFrame
                Logs.error("fail data errorCode = %s,errorMsg = %s", errorCode, error.message)

                derivativeFragment.loadingLayout.hideLoading()
                // Code -1 ends loading without a toast: noOptions blocks further type requests,
                // and the view shown depends on what the adapter already holds.
                if (errorCode != null && errorCode == -1) {
                    derivativeFragment.run {
                        noOptions = true
                        val noDerivatives = adapter.items.isEmpty()
                        if (noDerivatives) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                        // Example: with 3 items the content stays, more-detail is visible and the
                        // tips follow hasDelayedItem(); with 0 items the empty view shows and
                        // more-detail is invisible.
                        setTabVisibility(
                            adapter.hasDelayedItem(),
                            !noDerivatives
                        )
                    }
                } else {
                    // Scrolls the list back by the height of its last visible child, then shows
                    // the message AppUtils.errorCodeMessage gives for the code, which may be null.
                    derivativeFragment.listView.run {
                        scrollListBy(
                            getChildAt(childCount - 1).height.times(-1)
                        )
                    }
                    ToastPresenter.ToastUtils.showToast(derivativeFragment.context, AppUtils.errorCodeMessage(errorCode))
                }
            }
        }
    }
}
