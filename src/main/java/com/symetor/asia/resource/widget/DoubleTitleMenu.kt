/*
 * Toolbar menu view with a title line and a state line. Text and colors given before the toolbar
 * calls createView are held in fields and applied once the layout is inflated. After that, each
 * setter writes to the live TextView and still updates the field, so a rebuilt view shows the
 * latest values.
 */
package com.symetor.asia.resource.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.R
import app.dispatch.BaseMenu

class DoubleTitleMenu(context: BaseActivity) : BaseMenu<View>(context, 0, 2) {

    private var titleView: TextView? = null
    var stateView: TextView? = null

    /**
     * Null until a setter is called; while null, createView leaves the layout's own text color.
     */
    private var titleColor: Int? = null
    private var stateColor: Int? = null

    private val withSkin = true

    private var title = ""
    private var state = ""

    override fun createView(toolbar: CustomToolbar): View {
        val view = if (withSkin){
            LayoutInflater.from(context).inflate(
                R.layout.resource_double_title_menu, toolbar, false
            )
        }else{
            LayoutInflater.from(context).inflate(
                R.layout.resource_double_title_menu_no_skin, toolbar, false
            )
        }
        titleView = view.findViewById(R.id.actv_title)
        stateView = view.findViewById(R.id.tv_state)
        titleView?.text = title
        stateView?.text = state
        titleColor?.let{titleView?.setTextColor(it)}
        stateColor?.let{stateView?.setTextColor(it)}
        return view
    }

    /**
     * Before createView runs, stateView is null, so only the stored text changes.
     */
    fun setStateText(text: String){
        stateView?.text = text
        state = text
    }

    fun setStateTextColor(color: Int){
        stateView?.setTextColor(color)
        stateColor = color
    }

    fun setTitleText(text: String){
        titleView?.text = text
        title = text
    }
    fun setTitleTextColor(color: Int){
        titleView?.setTextColor(color)
        titleColor = color
    }
}
