/*
 * Loads the expert lineup for the server language and shows it as a two-column grid, with loading,
 * failed and empty states from a FailedLoadingEmptyLayout. The view model is shared at activity
 * scope and carries two streams. statusLiveData picks the state the layout shows and stops the
 * swipe spinner, and lineupLiveData fills or clears the adapter. loadExpertLineup starts the
 * request from retry, pull-to-refresh, or onVisible when the grid is empty, and skips it while a
 * load is running.
 */
package com.symetor.asia.information.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.viewbinder.ExpertLineupViewBinder
import com.symetor.asia.information.comment.viewmodel.ExpertLineupViewModel
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.schedulers.SchedulerProvider
import app.handlers.ResponseMapper
import app.dispatch2.CallbackDispatcher as LineupLoadingConsumer
import app.barcode.ActionDispatcher as LineupResultConsumer
import app.market.callback.ActionDispatcher as LineupErrorConsumer
import io.reactivex.internal.operators.single.SingleFlatMap
import me.drakeet.multitype.MultiTypeAdapter
import results.LabelPair
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors

class ExpertLineupFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.information_fragment_expert_lineup, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private lateinit var expertLineupViewModel: ExpertLineupViewModel
    lateinit var adapter: MultiTypeAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, not the fragment, so the status and lineup data outlive this
        // fragment's view and are shared with anything else using the same activity.
        expertLineupViewModel =
            ViewModelProviders.of(requireActivity())[ExpertLineupViewModel::class.java]

        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).apply {
            setFailedView(StatusUiHelper.createFailedView(ThemeColors.current(), requireContext()))
            setLoadingView(StatusUiHelper.createLoadingView(requireContext(), ThemeColors.current(), 12))
            setEmptyView(
                StatusUiHelper.createEmptyView(
                    requireContext(),
                    0,
                    60,
                    "resource_skin_color_base0_f8f9fb"
                )
            )
        }
        // Registration happens only when the context resolves to a BaseActivity; otherwise the
        // background is never registered with SkinManager.
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getLoadingView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, this)
            }
        }
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getFailedView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, this)
            }
        }
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getEmptyView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, this)
            }
        }
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).setChildClickListener(
            R.id.btn_retry
        ) {
            loadExpertLineup()
        }
        requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            loadExpertLineup()
        }

        adapter = MultiTypeAdapter()
        adapter.register(LabelPair::class.java, ExpertLineupViewBinder())

        // Two columns, so each LabelPair item takes half the row width.
        requireView().findViewById<RecyclerView>(R.id.rv_expert_lineup).setLayoutManager(GridLayoutManager(requireContext(), 2))
        requireView().findViewById<RecyclerView>(R.id.rv_expert_lineup).adapter = adapter

        // Every status change, including Init, ends by stopping the swipe spinner. Init leaves the
        // layout state unchanged.
        expertLineupViewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                Status.Loading -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                }
                Status.Success -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                }
                is Status.Failed -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
                }
                Status.Init -> {
                }
            }
            requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        })
        expertLineupViewModel.lineupLiveData.observe(viewLifecycleOwner, Observer<List<LabelPair>> {
            // On success the items are replaced and the whole list is redrawn. For no data the
            // list is cleared and the empty view shown. The failed branch does nothing, because
            // the status observer above already shows the failed view.
            it.observeWithWeakExecutor(
                success = { data ->
                    adapter.items = data
                    adapter.notifyDataSetChanged()
                },
                noData = {
                    adapter.items = listOf<Any>()
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
                },
                failed = {
                }
            )
        })
    }

    fun loadExpertLineup() {
        val viewModel = expertLineupViewModel
        // a request already in flight is not started again
        val disposable = if (viewModel.statusLiveData.value == Status.Loading) {
            // Disposables.empty gives addAll a disposable to hold when no request is made.
            Disposables.empty()
        } else {
            val language = ServerConfigLanguage.currentLanguage()
            val request = ApiProviders.informationService().getExpertLineup(language)
            // The response code is checked and its data unwrapped. Loading is set on subscribe; the
            // result sets Success and fills lineupLiveData with the items, a failure sets Failed.
            val observed = SingleFlatMap(request, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
            // subscribeOn calls onSubscribe on the calling thread before scheduling the request,
            // so the loading step runs before subscribe returns. A second call right after this
            // one therefore already sees Loading.
            io.reactivex.internal.operators.single.SingleDoOnSubscribe(observed, LineupLoadingConsumer(viewModel, 7))
                .subscribe(LineupResultConsumer(viewModel, 6), LineupErrorConsumer(viewModel, 6))
        }
        // The subscription joins destroyDisposables together with the fragment's other
        // subscriptions.
        destroyDisposables.addAll(disposable)
    }

    override fun onVisible() {
        super.onVisible()
        // Loads only while the grid is empty, so returning to a filled page does not fetch again,
        // but an empty result is retried on every visit. adapter must already be set by
        // onViewCreated, or this read throws.
        if (adapter.items.isEmpty()) {
            loadExpertLineup()
        }
    }
}
