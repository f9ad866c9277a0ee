/*
 * Holds a nested ViewHolder type with a protected constructor and no view.
 */
package com.symetor.asia.middleware.tips.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommonImageViewBinder{
    class ViewHolder protected constructor() : RecyclerView.ViewHolder(null as View) {}
}
