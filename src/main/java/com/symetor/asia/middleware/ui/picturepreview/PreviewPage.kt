package com.symetor.asia.middleware.ui.picturepreview

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * One page of the photo preview: an image view for the photo at url. cacheKey is the key its
 * bitmap is cached and delivered under (the url's hash code, as BitmapPagerAdapter uses it).
 */
class PreviewPage(context: Context, val url: String?) {

    val imageView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    val rootView: View = imageView

    val cacheKey: String = url.hashCode().toString()

    /**
     * The page became the shown one: it starts from the whole photo again.
     */
    fun onSelected() {
        imageView.scrollTo(0, 0)
    }
}
