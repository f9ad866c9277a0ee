/*
 * Shows the recommended news list: a swipe-refresh list whose MultiTypeAdapter is wrapped in a
 * load-more adapter, above a status layout with loading, failed and empty views. loadData requests
 * the first page when the fragment becomes visible with no items. Results and errors go to
 * callback objects, and further pages arrive through moreLiveData. The view model is taken from
 * the activity, so its state outlives this fragment's view.
 */
package com.symetor.asia.information.recommend

import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.createSkinView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.observer.RecommendLoadMoreCallback
import app.observer.RecommendRefreshCallback
import app.observer.ObserverDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.recommend.viewbinder.RecommendInformationItemBinder
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.recommend.RecommendViewModel
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import me.drakeet.multitype.MultiTypeAdapter
import news.NewsItem2

class RecommendFragment : BaseFragment() {

    lateinit var recommendViewModel: RecommendViewModel
    lateinit var adapter: MultiTypeAdapter
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.information_recommend_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_information).setOnRefreshListener( RecommendRefreshCallback(this, 1))
        view.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).apply {
            setFailedView(LayoutInflater.from(requireContext()).inflate(R.layout.resource_layout_failed, null))
            setLoadingView(StatusUiHelper.createLoadingView(requireContext()))
            setEmptyView(StatusUiHelper.createEmptyView(requireContext()))
            // Each of the three status views gets the same card background registered with the
            // skin manager, but only when the context is a BaseActivity; otherwise the views keep
            // their default background.
            getLoadingView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe").also {
                (this@RecommendFragment.context as? BaseActivity)?.let { activity -> SkinManager.registerSkinView(activity, it) }
            }
            getFailedView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe").also {
                (this@RecommendFragment.context as? BaseActivity)?.let { activity -> SkinManager.registerSkinView(activity, it) }
            }
            getEmptyView().createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe").also {
                (this@RecommendFragment.context as? BaseActivity)?.let { activity -> SkinManager.registerSkinView(activity, it) }
            }
            setChildClickListener(R.id.rtv_retry, RecommendDataCallback(this@RecommendFragment))
        }

        adapter = MultiTypeAdapter().apply {
            register(NewsItem2::class.java, RecommendInformationItemBinder())
        }
        // The RecyclerView gets the wrapper, not the MultiTypeAdapter, so the footer row comes
        // from the wrapper, while item types are registered and items read on adapter.
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        view.findViewById<RecyclerView>(R.id.rlv_information_list).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = loadMoreWrapper
        }
        loadMoreWrapper.apply {
            setFooterVisible(false)
            loadMoreCallback = ActionCallback(this, RecommendLoadMoreCallback(this@RecommendFragment), 2)
        }

        recommendViewModel = ViewModelProviders.of(requireActivity()).get(RecommendViewModel::class.java).apply {
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so a recreated view over the same activity-scoped view model does not leave a second
            // observer behind.
            moreLiveData.observe(viewLifecycleOwner, ObserverDispatcher(this@RecommendFragment, 0))

        }
    }

    override fun onVisible() {
        super.onVisible()
        // adapter is a lateinit set in onViewCreated; an already filled list is not reloaded when
        // the fragment becomes visible again.
        if (adapter.items.isEmpty()) {
            loadData()
        }
    }

    fun loadData() {
        requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
        // With RxJava-style subscribe, the first callback receives each result and the second any
        // error; the subscription is kept in destroyDisposables with the fragment's other
        // subscriptions.
        destroyDisposables.addAll(
            recommendViewModel.getRecommendedInfo(AccountManager.instance.accountProvider.getAccountId(),
                    "40"
            ).subscribe(
                RecommendDataCallback(this),
                RecommendLoadMoreCallback(this))
        )
    }
}
