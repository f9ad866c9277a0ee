/*
 * Shows the user's favorites as a paged list with a full-page failed, loading or empty state. The
 * item adapter is wrapped by CommonLoadMoreAdapter, which gives the RecyclerView a footer for
 * loading more pages. Each favorite row gets a CancelAction bound to the view model. Status, the
 * favorites list and removed indexes come from three LiveData observers. loadFavorites starts the
 * request, and onResume calls it every time the screen returns.
 */
package com.symetor.asia.mine.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FavoriteItem
import com.symetor.asia.mine.viewbinder.FavoriteItemViewBinder
import com.symetor.asia.mine.viewmodel.CancelAction
import com.symetor.asia.mine.viewmodel.MyFavoriteViewModel
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.base.skin.model.createSkinView
import com.symetor.asia.middleware.helper.ActionCallback
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 我的 - 我的收藏
 */
@Route(path = "/mine/MyFavoriteActivity")
class MyFavoriteActivity : BaseTranslucentActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MyFavoriteViewModel::class.java)
    }

    lateinit var adapter: MultiTypeAdapter

    /**
     * Wraps adapter, and it is this wrapper, not adapter, that is set on the RecyclerView.
     */
    lateinit var loadMoreWrapper: CommonLoadMoreAdapter

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view or looks it up and caches it; an id not found returns null and is
     * not cached.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var cacheView = viewCache[id]
        if (cacheView == null) {
            val view = this.findViewById<View>(id)
            if (view == null) {
                return null
            } else {
                viewCache[id] = view
                cacheView = view
            }
        }
        return cacheView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_my_favorite)

        val customToolbar = findViewCached(R.id.ctb_favorite) as CustomToolbar

        //返回按钮
        val backItem = IconMenuItem(this, 0)
        val backBtn = customToolbar.addItem(backItem) as ImageButton
        backBtn.setOnClickListener(FinishClickListener(this))
        SkinManager.registerSkinView(
            this,
            backBtn.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
        )

        //标题
        val titleItem = SimpleTitleMenuItem(this)
        titleItem.text = getString(R.string.mine_my_favorite)
        val tvTitle = customToolbar.addItem(titleItem) as TextView
        SkinManager.registerSkinView(
            this,
            tvTitle.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        )


        adapter = MultiTypeAdapter().apply {
            // The cancel action receives the view model, so a removal from a row goes through the
            // same view model whose LiveData drives this screen.
            register(FavoriteItem::class.java, FavoriteItemViewBinder(CancelAction(viewModel)))
        }
        loadMoreWrapper = CommonLoadMoreAdapter(adapter)
        val rvFavorite = findViewCached(R.id.rv_favorite) as RecyclerView
        rvFavorite.layoutManager = LinearLayoutManager(this)
        rvFavorite.adapter = loadMoreWrapper
        // The footer starts hidden, so it does not show before any page has loaded.
        loadMoreWrapper.setFooterVisible(false)

        (findViewCached(R.id.flel_page_staus) as FailedLoadingEmptyLayout).apply {
            // The failed, loading and empty views are created once here, and showLoading in
            // loadFavorites switches the page to this loading view.
            setFailedView(StatusUiHelper.createFailedView(this@MyFavoriteActivity))
            setLoadingView(StatusUiHelper.createLoadingView(this@MyFavoriteActivity, R.color.resource_color_00_00, 12))
            setEmptyView(StatusUiHelper.createEmptyView(this@MyFavoriteActivity, R.string.resource_text_no_record, 58, null))
            setChildClickListener(
                R.id.btn_retry, MyFavoriteLoadListener(this@MyFavoriteActivity)
            )
        }
        // All three observers use this activity as lifecycle owner, so LiveData delivers only
        // while it is started.
        viewModel.status.observe(this, StatusObserver(this, 0))
        viewModel.favorites.observe(this, MineObserver(this, 1))
        viewModel.removedIndex.observe(this, MineStateObserver(this, 2))


        (findViewCached(R.id.flel_page_staus) as FailedLoadingEmptyLayout).setChildClickListener(R.id.btn_retry, {
                    loadFavorites(false)
        })
        loadMoreWrapper.loadMoreCallback = ActionCallback(loadMoreWrapper, MyFavoriteLoadListener(this), 2)
        loadMoreWrapper.setFooterClickListener(R.id.tv_retry, BackClickListener(this, 2))

    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page with the full-page loading view, because
        // loadMore defaults to false.
        loadFavorites()
    }

    /**
     * With loadMore false the whole page shows loading, for example on resume or on retry. With
     * true the current rows stay visible while the next page is requested. The request's
     * disposable is held in destroyDisposables.
     */
    fun loadFavorites(loadMore: Boolean = false) {
        if (!loadMore) {
            (findViewCached(R.id.flel_page_staus) as FailedLoadingEmptyLayout).showLoading()
        }
        destroyDisposables.add(viewModel.connectFavoritesResp(loadMore))
    }

    companion object {
        const val INITIAL_CODE = 0
    }

}
