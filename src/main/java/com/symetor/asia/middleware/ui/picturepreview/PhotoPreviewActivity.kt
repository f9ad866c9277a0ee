/*
 * Shows the photos listed in the launching intent full screen on a black ViewPager, one
 * PreviewPage per url in a BitmapPagerAdapter, opening at PHOTO_ITEM_INDEX.
 */
package com.symetor.asia.middleware.ui.picturepreview

import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.middleware.component.BaseTranslucentActivity

/**
 * Full-screen preview of photos: extras PHOTO_URI_LIST (the photo urls or content uris) and
 * PHOTO_ITEM_INDEX (the one shown first).
 */
@Route(path = "/middleware/PhotoPreviewActivity")
class PhotoPreviewActivity : BaseTranslucentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewPager = ViewPager(this)
        viewPager.setBackgroundColor(Color.BLACK)
        setContentView(viewPager)
        val adapter = BitmapPagerAdapter(this)
        intent.getStringArrayListExtra("PHOTO_URI_LIST")?.forEach { url ->
            adapter.items.add(PreviewPage(this, url))
        }
        viewPager.adapter = adapter
        // Set after the adapter, as ViewPager checks the index against its page count; without
        // PHOTO_URI_LIST there are no pages.
        viewPager.currentItem = intent.getIntExtra("PHOTO_ITEM_INDEX", 0)
    }
}
