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
import io.reactivex.disposables.c
import io.reactivex.internal.functions.Functions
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
    private lateinit var adapter: MultiTypeAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so state and lineupData outlive this fragment's view and are
        // shared with anything else in that activity using the same class.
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
        // Skin registration needs a BaseActivity. In any other context these backgrounds are not
        // registered for skin changes.
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).loadingView.createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, this)
            }
        }
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).failedView.createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            (context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, this)
            }
        }
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).emptyView.createSkinView(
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
        adapter.register(LabelPair::class, ExpertLineupViewBinder())

        // Lineup entries are laid out two per row.
        requireView().findViewById<RecyclerView>(R.id.rv_expert_lineup).setLayoutManager(GridLayoutManager(requireContext(), 2))
        requireView().findViewById<RecyclerView>(R.id.rv_expert_lineup).adapter = adapter

        // state alone decides which of the loading, success, failed or empty views shows. The
        // refresh spinner is cleared on every state, Loading included.
        expertLineupViewModel.state.observe(this, Observer {
            when (it) {
                Status.Loading -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).changeToLoading()
                }
                Status.Success -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).changeToSuccess()
                }
                Status.Failed -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).changeToFailed()
                }
                Status.Empty -> {
                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).changeToEmpty()
                }
            }
            requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        })
        // Only fills the list. A failure leaves the current items in place, and the failed view
        // comes from state.
        expertLineupViewModel.lineupData.observe(this, Observer {
            it.observeWithWeakExecutor(
                success = { data ->
                    adapter.items = data
                    adapter.notifyDataSetChanged()
                },
                noData = {
                    adapter.items = listOf()
                    adapter.notifyDataSetChanged()
                },
                failed = {
                }
            )
        })
    }

    /**
     * Fetches the lineup for the current server language. The result is written to lineupData, and
     * state is then set to Success or Failed.
     */
    private fun loadExpertLineup() {
        val viewModel = expertLineupViewModel
        // a request already in flight is not started again
        val disposable = if (viewModel.state.value == Status.Loading) {
            c.a(Functions.b)
        } else {
            val language = ServerConfigLanguage.currentLanguage()
            val request = ApiProviders.informationService().getExpertLineup(language)
            // The response is converted, its code checked, its data unwrapped and turned into
            // items. A failure at any of these steps, including checkCode, ends in Status.Failed.
            val observed = SingleFlatMap(request) { response -> response.toSingle() }
                .j(f9.a.b)
                .f(z8.a.a())
            val checked = io.reactivex.internal.operators.single.b(observed) { response -> response.checkCode() }
            val unwrapped = io.reactivex.internal.operators.single.a(checked) { response -> response.data }
            val items = io.reactivex.internal.operators.single.c(unwrapped) { data -> data.toItems() }
            // lineupData is set before state becomes Success, so the list already holds the new
            // items when the success view shows.
            io.reactivex.internal.operators.single.b(items) { result -> viewModel.lineupData.value = result }
                .g({ viewModel.state.value = Status.Success }, { viewModel.state.value = Status.Failed })
        }
        disposables.addAll(disposable)
    }

    /**
     * Loads only while the list is empty, so showing the page again does not refetch. An empty
     * noData result therefore triggers a new request on each visit.
     */
    override fun onVisible() {
        super.onVisible()
        if (adapter.items.isEmpty()) {
            loadExpertLineup()
        }
    }
}
