/*
 * Shows a screen reached by router path, with a toolbar holding a back icon and a title, both
 * registered with SkinManager so they follow skin changes. When the intent carries both a title
 * and a category, the screen hosts a RealTimeFragment configured from those extras. Views are
 * looked up through findCachedViewById, which keeps each view it finds.
 */
package com.symetor.asia.information.realtime

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symetor.asia.base.skin.model.createSkinView
import app.market.action.ClickDispatcher
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem

@Route(path = "/information/RealTimeActivity")
class RealTimeActivity : BaseTranslucentActivity() {
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.information_activity_realtime)

        // Either extra may be missing; the title alone only sets the toolbar text, while the
        // fragment needs both.
        val title = intent.getStringExtra("title")
        val category = intent.getStringExtra("category")

        val backButton = (findCachedViewById(R.id.custom_toolbar) as CustomToolbar)
            .addItem(IconMenuItem(this, 0))
        backButton.setOnClickListener(ClickDispatcher(this, 13))

        // The back icon's image source is bound to a skin key, so it is swapped when the skin
        // changes.
        SkinManager.registerSkinView(
            this, backButton.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
        )

        val titleTextView = (findCachedViewById(R.id.custom_toolbar) as CustomToolbar)
            .addItem(SimpleTitleMenuItem(this).apply {
                // The elvis operator only catches null, so an empty title shows empty text instead
                // of the default string.
                text = title ?: getString(R.string.resource_realtime_title)
            })
        SkinManager.registerSkinView(
            this,
            titleTextView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        )

        // For example, title "News" with no category shows "News" in the toolbar and leaves the
        // container empty.
        if (!title.isNullOrEmpty() && !category.isNullOrEmpty()) {
            val realTimeFragment: Fragment = RealTimeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("category", category)
            bundle.putBoolean("isShowCategory", false)
            realTimeFragment.arguments = bundle

            // commitNow runs the transaction at once instead of queueing it, so the fragment is
            // added before onCreate returns.
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_realtime_container, realTimeFragment).commitNow()
        }
    }

    // Looks a view up once and keeps it for later calls
    private fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        // A null result is not cached, so an id that is missing from the layout is looked up again
        // on each call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
