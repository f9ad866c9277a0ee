/*
 * Declares a binder and nested holder whose constructors are private and protected.
 */
package com.symetor.asia.information.comment.viewbinder

import androidx.recyclerview.widget.RecyclerView

class CommentHeadViewBinder private constructor() {

    class ViewHolder protected constructor() : RecyclerView.ViewHolder(null)
}
