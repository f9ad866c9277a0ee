/*
 * Shows a paged list of expert comments for one category that comes in the launching intent.
 * onCreate builds the skinned toolbar and status views, wraps a MultiTypeAdapter in a load-more
 * adapter, and wires pull-to-refresh, the retry button and the list footer to the two loaders. It
 * then starts the first refresh. Both loaders ask CommentViewModel for comments and keep the
 * returned disposable. Results come back through commentLiveData to SwitchingObserver, which
 * updates the views and moves startId, the cursor that the next load-more request sends.
 */
package com.symetor.asia.information.comment

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.information.comment.viewmodel.CommentViewModel
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.information.viewbinder.CommonListItemViewBinder
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import me.drakeet.multitype.MultiTypeAdapter
import com.symetor.asia.information.model.CommentItem
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors

@Route(path = "/information/CommentActivity")
class CommentActivity : BaseTranslucentActivity() {

    private lateinit var commentViewModel: CommentViewModel
    lateinit var adapter: MultiTypeAdapter
    lateinit var loadMoreAdapter: CommonLoadMoreAdapter
    var isLoading = false
    /**
     * Load-more cursor. It starts empty and only loadMoreComments sends it to the view model; the
     * observer moves it after each result.
     */
    var startId = ""
    private lateinit var category: String
    private lateinit var categoryName: String


    /**
     * Asks for the next 10 comments after startId in the current category. The returned disposable
     * joins the activity's other subscriptions in destroyDisposables.
     */
    fun loadMoreComments() {
        val disposable = commentViewModel.queryExpertCommentList(
            10,
            category,
            startId
        )
        destroyDisposables.addAll(disposable)
    }

    /**
     * Reloads from the start with a larger page of 40 and a null cursor, so whatever startId holds
     * is ignored. It is used for the first load, the retry button and pull-to-refresh.
     */
    fun refreshComments() {
        val disposable = commentViewModel.queryExpertCommentList(
            40,
            category,
            null
        )
        destroyDisposables.addAll(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.information_activity_comment)

        commentViewModel =
            ViewModelProviders.of(this)[CommentViewModel::class.java]

        // getStringExtra yields null when the extra is absent, so both values fall back to an
        // empty string and the lateinit fields are set before any load reads them.
        category = intent.getStringExtra("category") ?: ""
        categoryName = intent.getStringExtra("categoryName") ?: ""

        // back button
        val toolbar = findViewById<CustomToolbar>(R.id.ctb_comment)
        // The cast throws ClassCastException if the toolbar returns anything other than an
        // ImageButton for this item.
        val backIconView =
            toolbar.addItem(IconMenuItem(this, 0)) as ImageButton
        backIconView.setOnClickListener {
            finish()
        }
        // register back icon
        SkinManager.registerSkinView(
            this,
            backIconView.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
        )

        // title
        val titleMenu = SimpleTitleMenuItem(this)
        titleMenu.text = getString(R.string.resource_comment_title)
        val tvTitle = toolbar.addItem(titleMenu)
        // register title
        SkinManager.registerSkinView(
            this,
            tvTitle.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )

        // The three status views must be installed here first, because the calls below read them
        // back through the getters to register their backgrounds with SkinManager.
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).apply {
            setFailedView(StatusUiHelper.createFailedView(ThemeColors.current(), this@CommentActivity))
            setLoadingView(StatusUiHelper.createLoadingView(this@CommentActivity, ThemeColors.current(), 12))
            setEmptyView(
                StatusUiHelper.createEmptyView(
                    this@CommentActivity,
                    0,
                    60,
                    "resource_skin_color_base0_f8f9fb"
                )
            )
        }
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getLoadingView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            SkinManager.registerSkinView(this@CommentActivity, this)
        }
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getFailedView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            SkinManager.registerSkinView(this@CommentActivity, this)
        }
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).getEmptyView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base0_f8f9fb"
        ).run {
            SkinManager.registerSkinView(this@CommentActivity, this)
        }
        findViewById<TextView>(R.id.tv_category_name).text = categoryName

        // The retry button in the failed view starts a full refresh, not a load-more, so a failed
        // first page is fetched again from the start.
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).setChildClickListener(
            R.id.btn_retry
        ) {
            refreshComments()
        }
        findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            refreshComments()
        }

        adapter = MultiTypeAdapter()
        adapter.register(CommentItem::class.java, CommonListItemViewBinder())
        // The RecyclerView gets this wrapper rather than the inner adapter, so the footer row
        // comes from the wrapper while each CommentItem row is bound by CommonListItemViewBinder.
        loadMoreAdapter = CommonLoadMoreAdapter(adapter)

        findViewById<RecyclerView>(R.id.rv_comment).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_comment).adapter = loadMoreAdapter
        // The footer starts hidden, before any page has been loaded.
        loadMoreAdapter.setFooterVisible(false)
        loadMoreAdapter.loadMoreCallback = ActionCallback(loadMoreAdapter, BaseLoadMoreWrapper.LoadMoreListener {
            loadMoreComments()
        }, 2)
        // Tapping the footer's retry text repeats the load-more request with the current startId.
        loadMoreAdapter.setFooterClickListener(R.id.tv_retry) {
            loadMoreComments()
        }
        // Each result (TradeResult) goes to SwitchingObserver branch 12: it stops the spinner,
        // shows the list, empty or failed view, moves startId to the last item and finishes the
        // load-more footer.
        commentViewModel.commentLiveData.observe(this, SwitchingObserver(this, 12))
        // This runs last because it needs commentViewModel and category, both lateinit and set
        // above. The observer is already attached when the request starts.
        refreshComments()
    }
}
