/*
 * Shows the terms page inside the jockey web container, with agree and disagree buttons inflated
 * beneath it. The progress listener keeps two flags for whether the page is loading or has
 * finished, and the scroll listener reads them whenever the web view reaches its bottom to decide
 * whether agree is enabled. Disagree goes to a click dispatcher with a zero flag and agree to an
 * acceptance listener, while the toolbar carries a single skinned centered title.
 */
package com.symetor.asia.app

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.aastocks.ccba.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.middleware.jockey.JockeyActivity
import com.symetor.asia.resource.widget.ScrollWebView
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.ToolbarViews
import io.reactivex.disposables.Disposable
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/ccba/AppProtocolActivity")
class AppProtocolActivity : JockeyActivity() {

	private lateinit var tvAgree: TextView
	private lateinit var tvDisagree: TextView
	private lateinit var llContainerJockey: LinearLayout

	private var isPageLoaded = false
	private var isPageLoading = false

	@JvmField
	var subscriber: Disposable? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		llContainerJockey = findViewById(R.id.ll_container_jockey)
		val inflater = LayoutInflater.from(this)
		// Because a non-null root is passed, the layout is attached to the container and the
		// container itself is returned, so the button lookups below search it.
		val contentView = inflater.inflate(R.layout.resource_view_t_and_c_layout, llContainerJockey)
		tvDisagree = contentView.findViewById(R.id.tv_disagree)
		tvAgree = contentView.findViewById(R.id.tv_agree)
		tvDisagree.setOnClickListener(ClickDispatcher(this, DEFAULT_FLAG))
		tvAgree.setOnClickListener(AgreementAcceptListener(this))
		setZoomEnabled(false)
		scrollListener = object : ScrollWebView.ScrollStateListener{
			override fun onScrolled(l: Int, t: Int, oldL: Int, oldT: Int) {
			}

			override fun onTop(l: Int, t: Int, oldL: Int, oldT: Int) {
			}
			override fun onBottom(l: Int, t: Int, oldL: Int, oldT: Int) {
				// The agree button is only enabled once the page has loaded and the user reached the end
				tvAgree.isEnabled = isPageLoaded and !isPageLoading
			}
		}
		progressListener = object :BaseJockeyActivity.ProgressListener{
			override fun onPageLoadStart() {
				isPageLoading = true
			}

			override fun onProgressUpdate() {
				// Every progress step clears isPageLoaded, so a reload after a finished page
				// disables agree at the bottom again until that load finishes.
				isPageLoaded = false
			}

			override fun onPageLoadError() {
				// isPageLoaded keeps whatever value progress left, so after an error agree can be
				// enabled only if a load had finished and no progress update followed.
				isPageLoading = false
			}

			override fun onProgressFinished() {
				isPageLoaded = true
				isPageLoading = false
			}

		}
	}

	override fun initToolbar(){
		val toolbar = findViewById<CustomToolbar>(R.id.ct_jockey_page)
		val toolbarCenterTitle = toolbar.addItem(SimpleTitleMenuItem(this).also {

			it.text = getString(R.string.resource_app_start_protocol_title)
		})
		SkinManager.registerSkinView(this,toolbarCenterTitle.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
		val titleView = TextView(this)
		ImageButton(this)
		applicationToolbar = ToolbarViews(toolbar,titleView)
	}

	override fun onBackPressed() {
		// Back only walks web history; with no history the press does nothing.
		if (mWebView.canGoBack()) {
			mWebView.goBack()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// @JvmField exposes subscriber as a plain field, so other code can assign it and it is
		// disposed here with the activity.
		subscriber?.dispose()
	}

	companion object{
		private const val DEFAULT_FLAG = 0
	}
}
