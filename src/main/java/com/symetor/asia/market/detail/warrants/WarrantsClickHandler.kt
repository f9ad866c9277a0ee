/*
 * Handles clicks for three kinds of list rows, choosing a path by kind and casting target, extra
 * and payload to the types that path expects, so a kind paired with the wrong arguments fails with
 * a ClassCastException at click time. Kind 0 records a warrants search item in a five-entry recent
 * history stored as JSON, closes the search screen and opens the warrants page. Kind 1 either
 * cancels an order through the view binder's callbacks or shows an alert. Every other kind draws a
 * daily info card off screen into a bitmap, saves it as a JPEG and offers it to a share intent.
 */
package com.symetor.asia.market.detail.warrants

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import cn.belnorex.logger.Logs
import com.symetor.asia.information.R
import com.symetor.asia.information.daily.viewbinder.DailyInfoItemViewBinder
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.SearchItem
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.trade.orderstatus.viewbinder.OrderViewBinder
import com.google.gson.reflect.TypeToken
import app.config.StoragePaths
import app.hex.DateUtils
import app.order.OrderItem
import app.widget.JsonHelper
import app.widget.KeyValueCache
import dailyinfo.DailyInfoCard
import app.util.AppDirectories
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList

/**
 * Click listener shared by warrants search items (kind 0), order cancel buttons (kind 1)
 * and daily info share buttons (any other kind).
 */

class WarrantsClickHandler(
	val target: Any?,
	val kind: Int,
	val extra: Any?,
	val payload: Any?
) :View.OnClickListener {

	/**
	 * Builds the share handler with kind 2, which onClick sends to its else branch, passing the
	 * card as target, the context as extra and the content text as payload.
	 */
	constructor(item: DailyInfoCard, binder: DailyInfoItemViewBinder, context: Context, infoContent: String) :
			this(item, 2, context, infoContent)

	override fun onClick(v: View) {
		when (kind) {
			0 -> handleClickOnWarrantsSearch(v)
			1 -> handleClickOnOrderList()
			else -> handleFlashItemClick()
		}
	}
	/**
	 * Share path: fills a detached share layout from the card, draws it into a bitmap as wide as
	 * the screen, saves it as <id>.jpg and sends it through ACTION_SEND.
	 */
	private fun handleFlashItemClick() {
		val item = target as DailyInfoCard
		extra as Context
		val content: String = payload as String
		Logs.facade.info("7*24 " + item.id.plus(" share click"))
		val id: String = item.id
		val date = item.date
		val title = item.title
		Logs.facade.info("7*24 create share bitmap")
		val contentView: View = View.inflate(extra, R.layout.information_daily_share_layout, null)
		// date is the card's "yyyy-MM-dd" day. It is split into a "yyyy/MM" label and a "dd" label.
		val yearMonthText: String? = DateUtils.reformatDate(date, "yyyy-MM-dd", "yyyy/MM", "")
		val dayText: String? = DateUtils.reformatDate(date, "yyyy-MM-dd", "dd", "")
		val tv_day: TextView = contentView.findViewById(R.id.tv_day)
		val tv_year_and_month: TextView = contentView.findViewById(R.id.tv_year_and_month)
		tv_day.text = dayText
		tv_year_and_month.text = yearMonthText
		val tv_title: TextView = contentView.findViewById(R.id.tv_title)
		val tv_content: TextView = contentView.findViewById(R.id.tv_content)
		tv_title.text = title
		tv_content.text = content
		val screenWidth: Int = extra.resources.displayMetrics.widthPixels
		// The view is never attached to a window, so it must be measured and laid out by hand
		// before draw. Width is forced to the screen width, and UNSPECIFIED height lets the text
		// decide how tall the image is.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
		contentView.layout(0, 0, contentView.measuredWidth, contentView.measuredHeight)
		val bitmap = Bitmap.createBitmap(contentView.measuredWidth, contentView.measuredHeight,
				Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		contentView.draw(canvas)
		val dir: File = MarketUtils.getSubDirectory(extra, StoragePaths.bitmapPath)
		// Naming the file after the card id means sharing the same card again overwrites the
		// earlier image.
		val file = File(dir, id + ".jpg")
		val filePath: String = file.getAbsolutePath()
		if (AppDirectories.ensureParentDir(File(filePath))) {
			try {
				// use closes the stream even when compress throws. The JPEG is written at quality
				// 80.
				FileOutputStream(filePath).use { fos ->
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
					fos.flush()
					Log.i("BitmapUtil", "bitmap has been saved successfully")
				}
			} catch (e: IOException) {
				Log.w("BitmapUtil", "when saving bitmap: $filePath", e)
			}

		} else {
			Log.w("BitmapUtil", "Create parent directory error")
		}
		// The authority must match a FileProvider declared for this package, and the file must lie
		// under one of its configured paths, or getUriForFile throws IllegalArgumentException.
		val contentUri = FileProvider.getUriForFile(extra, extra.getPackageName() + ".fileprovider", file)
		if (contentUri != null) {
			val shareIntent = Intent()
			shareIntent.action = Intent.ACTION_SEND
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when extra is not an Activity
			// context.
			shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			shareIntent.type = "image/*"
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
			extra.startActivity(shareIntent)
		}
	}
	/**
	 * Search path: target is the row holder, extra is the adapter and payload is the parent view
	 * group.
	 */
	private fun handleClickOnWarrantsSearch(v: View) {
		val holder = target as WarrantsSearchHolder
		val adapter = extra as WarrantsSearchAdapter
		val parent = payload as ViewGroup
		val item = holder.data as SearchItem
		val cache = adapter.presenter.context as KeyValueCache
		val json = cache.getValue("KEY_WARRANTS_SEARCH_V2")
		val type = object : TypeToken<List<SearchItem>>() {}.type
		val gson = JsonHelper.gson
		// A null result here starts the history from an empty list through the elvis below.
		val saved: List<SearchItem>? = gson.fromJson(json, type)
		// the clicked item moves to the front, at most five items are kept
		val linkedList = LinkedList<SearchItem>(saved ?: emptyList())
		// remove relies on SearchItem equality, so an item clicked again is moved rather than
		// duplicated. Example: saved [A,B,C,D,E] and a click on F gives [F,A,B,C,D,E], and then
		// removeLast drops E.
		linkedList.remove(item)
		linkedList.addFirst(item)
		if(linkedList.size > 5) {
			linkedList.removeLast()
		}
		cache.putValue("KEY_WARRANTS_SEARCH_V2", gson.toJson(linkedList))
		(parent.context as? WarrantsSearchActivity)?.finish()
		Logs.facade.info("on click warrants search items, go warrants page, with stockCode = ${item.stockCode} , stockName = ${item.getStockNameByAppLanguage()}, stockType = ${item.stockType} marketCode = ${item.marketCode}")
		WarrantsActivity.Launcher.start(v.context,
			SecurityBasicInfo.newBuilder()
					.securityCode(item.stockCode)
					.securityName(item.getStockNameByAppLanguage())
					.marketCode(item.marketCode)
					.securityType(item.stockType).build()
		, "all")
	}
	private fun handleClickOnOrderList() {
		val orderItem = target as OrderItem
		val context = extra as Context
		val viewBinder = payload as OrderViewBinder
		// An order whose status code is "208" only gets an alert saying it cannot be changed or
		// cancelled, and neither binder callback runs.
		if (orderItem.statusCode == "208") {
			CommonDialogHelper.createAlertDialogWithDefaults(context, context
					.getString(com.symetor.asia.middleware.R.string.resource_text_order_cannot_change_and_cancel)).show()
		} else {
			// clickAction receives null before cancelAction receives the order, so the binder's
			// plain click handling runs first.
			viewBinder.clickAction.invoke(null)
			viewBinder.cancelAction.invoke(orderItem)
			Logs.facade.info("on cancel order, order number = ${orderItem.orderNumber}, stock code = ${orderItem.stockCode}")
		}
	}
}
