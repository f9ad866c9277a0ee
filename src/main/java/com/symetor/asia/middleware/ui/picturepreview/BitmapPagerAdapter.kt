/*
 * Pages preview images in a ViewPager, where each PreviewPage supplies its root view and image
 * view. When a page becomes primary it is told it was selected and its bitmap is loaded. A content
 * URL is decoded directly through the ContentResolver and pushed to matching pages by
 * setBitmapForUrl. Any other URL goes through BitmapReusePool, observed on the main thread.
 * currentPosition stops a repeated setPrimaryItem for the same page from loading again.
 */
package com.symetor.asia.middleware.ui.picturepreview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import cn.belnorex.logger.Logs

import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.BitmapReusePool
import com.symetor.asia.middleware.helper.UrlErrorConsumer
import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions

import java.util.ArrayList


internal class BitmapPagerAdapter(private val activity: PhotoPreviewActivity) :
    PagerAdapter() {
    var items = ArrayList<PreviewPage>()

    //这里因为不会手动调用notifyDataChanged方法，所以允许单直接用item.posion进行比较
    private var currentPosition = -1

    private val bitmapLoader = BitmapReusePool(activity)

    override fun getCount() = items.size

    /**
     * Pages are matched by identity, because instantiateItem returns the page's root view itself.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        container.addView(items[i].rootView)
        return items[i].rootView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any)  {
        container.removeView(obj as View)
    }

    fun setBitmapForUrl(url: String?, bitmap: Bitmap) {
        for (item in items) {
            // Every page whose cacheKey equals the key gets the bitmap; an empty key or a recycled
            // bitmap sets nothing.
            if (!TextUtils.isEmpty(url) && url == item.cacheKey && !bitmap.isRecycled) {
                item.imageView.setImageBitmap(bitmap)
            }
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentPosition != position) {
            items[position].onSelected()
            val url = items[position].url
            // A non-empty check also rules out null, which is what makes url!! hold here.
            if (!TextUtils.isEmpty(url) && url!!.startsWith("content")) {
                try {
                    val image = Uri.parse(url)
                    // The key passed is the URL's hashCode as a string, so only pages whose
                    // cacheKey has that form receive this bitmap.
                    setBitmapForUrl(
                        url.hashCode().toString(),
                        activity.contentResolver.openInputStream(image)!!.use { BitmapFactory.decodeStream(it) }
                    )
                } catch (e: Exception) {
                    // A missing stream, a decode error, or a null bitmap from decodeStream failing
                    // the non-null parameter check all end up here, and the page keeps its
                    // previous image.
                    Logs.error("fail to update view ,url = %s,error = %s", url, e)
                }

                Disposables.fromAction(Functions.EMPTY_ACTION)
            } else {
                // url may be null on this branch; the error consumer receives an empty string in
                // that case.
                bitmapLoader.loadBitmapByUrl(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ActionCallback(this, url, 9), UrlErrorConsumer(url.orEmpty(), 5),
                        Functions.EMPTY_ACTION
                    )
            }
            currentPosition = position
        }
    }
}
