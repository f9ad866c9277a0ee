/*
 * Shows a chosen image while it is recognised in the background, then sets the single container,
 * fl_recognition_container, to a result list or a fail view. showRecognizingView decodes a scaled
 * preview. It then opens the image URI and feeds the stream and a cache file into a Single chain
 * that runs on SchedulerProvider.Dispatcher. The outcome arrives on the main thread at
 * RecognitionResultHandler or PhotoRecognitionErrorHandler, each given this activity and the URI.
 * The result view stores its select-all checkbox and import button as tags on the container, and
 * updateImportButton reads them back, so it must run only after getRecognitionResultView has
 * inflated that view.
 */
package com.symetor.asia.market.detail.photorecognition

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.ClickDispatcher as AppClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.widget.recycler.RecyclerHeaderFooterAdapter
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import image.AppComponents
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFlatMap
import java.io.File
import app.util.CommonUtils
import kotlinx.android.synthetic.main.market_activity_photo_recognition.*
import app.rx.schedulers.SchedulerProvider
import app.barcode.DataMatrixWriter
import app.barcode.ActionDispatcher as RecognitionMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import theme.ThemeColors

@Route(path = "/market/PhotoRecognitionActivity")
class PhotoRecognitionActivity : BaseTranslucentActivity() {

    /**
     * onActivityResult reacts only to this request code and restarts recognition with the returned
     * URI.
     */
    val pickRequestCode = 100
    /**
     * Passed together with the number 10 into RecognitionMapper, which is the flatMap step of the
     * recognition chain.
     */
    val helper = DataMatrixWriter

    /**
     * Holds the running recognition subscription so that finish can dispose it; it is null when
     * the image stream could not be opened.
     */
    var disposable: LambdaObserver<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_photo_recognition)

        iv_backwards.setOnClickListener(ClickDispatcher(this, 4))

        intent.data?.let {
            showRecognizingView(it)
        }
    }

    override fun finish() {
        super.finish()
        // Disposing here keeps a pending recognition result from reaching the handlers once the
        // screen is finishing.
        disposable?.dispose()
    }

    fun getRecognitionResultView(imageUri: Uri): View {
        // A view already stored as a tag under the layout id is reused; otherwise the layout is
        // inflated, skinned and wired once in the apply block.
        val view = fl_recognition_container.getTag(R.layout.market_activity_photo_recognition_result) as? View
                ?: layoutInflater.inflate(
                        R.layout.market_activity_photo_recognition_result,
                        fl_recognition_container,
                        false
                ).apply {
                    onTargetViewSkinChanged(this)
                    // The list is backed by the activity-level adapter, and updateImportButton
                    // counts the same adapter.
                    findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                    findViewById<View>(R.id.tv_upload_again).setOnClickListener(ActionClickListener(this@PhotoRecognitionActivity, 2))
                    findViewById<View>(R.id.iv_thumbnail).setOnClickListener(AppClickListener(imageUri, 2))
                    findViewById<CheckBox>(R.id.cb_select_stock).also {
                        // Stored on the container so updateImportButton can find it without a
                        // field; the import button below is stored the same way.
                        fl_recognition_container.setTag(R.id.cb_select_stock, it)
                        it.isActivated = true
                        it.setOnClickListener(SelectAllClickListener(it, this@PhotoRecognitionActivity))
                    }
                    findViewById<TextView>(R.id.tv_import_with_one_button).also {
                        fl_recognition_container.setTag(R.id.tv_import_with_one_button, it)
                        it.setOnClickListener(ActionClickListener(this@PhotoRecognitionActivity, 0))
                    }
                }

        // Both bounds are scaled by COMPRESS_SIZE_FACTOR, e.g. CommonUtils.dpToPx(50f) * 4 for the width, so
        // the bitmap is sampled against four times those values.
        view.findViewById<ImageView>(R.id.iv_thumbnail).setImageBitmap(
                AppComponents.decodeSampledBitmap(CommonUtils.dpToPx(50f) * COMPRESS_SIZE_FACTOR, CommonUtils.dpToPx(60f) * COMPRESS_SIZE_FACTOR) {
                    // The decoder gets a lambda rather than an open stream, so it opens the URI
                    // itself.
                    contentResolver.openInputStream(imageUri)
                }
        )

        tv_content_title.setText(R.string.resource_recognition_result)
        setContainerView(view)
        return view
    }

    fun showRecognitionFailView(imageUri: Uri) {
        val view = fl_recognition_container.getTag(R.layout.market_activity_photo_recognition_fail) as? View
                ?: layoutInflater.inflate(R.layout.market_activity_photo_recognition_fail, fl_recognition_container, false).apply {
                    onTargetViewSkinChanged(this)
                    findViewById<View>(R.id.tv_upload_again).setOnClickListener(ActionClickListener(this@PhotoRecognitionActivity, 1))
                }

        tv_content_title.setText(R.string.resource_recognition_result)

        val requestWidth = CommonUtils.dpToPx(50f) * COMPRESS_SIZE_FACTOR
        val requestHeight = CommonUtils.dpToPx(60f) * COMPRESS_SIZE_FACTOR
        // A decode failure is only logged, so the fail view is still shown, just without a
        // thumbnail.
        try {
            view.findViewById<ImageView>(R.id.iv_thumbnail).setImageBitmap(
                    AppComponents.decodeSampledBitmap(requestWidth, requestHeight) { contentResolver.openInputStream(imageUri) }
            )
        } catch (e: Exception) {
            Logs.error("fail to get bitmap from uri = %s, error = %s", imageUri, e)
        }

        setContainerView(view)
    }

    fun setContainerView(view: View) {
        // The container is cleared only when the view is not already its child, so this method
        // keeps one screen in it at a time and does nothing when that screen is shown again.
        if (view.parent != fl_recognition_container) {
            fl_recognition_container.removeAllViews()
            fl_recognition_container.addView(view)
        }
    }

    fun showRecognizingView(imageUri: Uri) {
        val view = fl_recognition_container.getTag(R.layout.market_activity_photo_recognition_processing) as? View
                ?: layoutInflater.inflate(R.layout.market_activity_photo_recognition_processing, fl_recognition_container, false).apply {
                    // When first inflated, the image frame of the processing layout gets a
                    // ScannerDrawable as its foreground.
                    findViewById<FrameLayout>(R.id.fl_image_container).foreground = ScannerDrawable(this@PhotoRecognitionActivity)
                }

        // The status text colour is set from ThemeColors on every call, not only when the view is
        // inflated.
        view.findViewById<TextView>(R.id.tv_stock_recognizing).setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes()))
        setContainerView(view)

        tv_content_title.setText(R.string.resource_read_stock_from_photo_title)
        val imageView = view.findViewById<ImageView>(R.id.iv_thumbnail)
        try {
            imageView.setImageBitmap(
                    AppComponents.decodeSampledBitmap(
                            CommonUtils.dpToPx(200f) * COMPRESS_SIZE_FACTOR,
                            CommonUtils.dpToPx(355f) * COMPRESS_SIZE_FACTOR
                    ) { contentResolver.openInputStream(imageUri) }
            )
        } catch (e: Exception) {
            Logs.error("fail to get bitmap from uri = %s, error = %s", imageUri, e)
            // An image that cannot be decoded goes straight to the fail view, and no recognition
            // starts.
            showRecognitionFailView(imageUri)
            return
        }

        // If openInputStream returns null, the let block is skipped and disposable becomes null,
        // so no recognition runs and the processing view stays up.
        disposable = contentResolver.openInputStream(imageUri)?.let {
            // Every run uses the same file name in cacheDir, so a later recognition uses that same
            // path.
            val cacheFile = File(cacheDir, "recognition_photo")
            // RecognitionResultHandler appears twice: here, built from the cache file and the
            // stream, it is the source of the Single; below, built from this activity and the URI,
            // it is the success consumer. The mapper is cast to a Function so that SingleFlatMap
            // accepts it.
            SingleFlatMap(SingleCreate(RecognitionResultHandler(cacheFile, it)), RecognitionMapper(helper, 10) as io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>)
                    .toObservable()
                    .subscribeOn(SchedulerProvider.Dispatcher)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            RecognitionResultHandler(this, imageUri),
                            PhotoRecognitionErrorHandler(this, imageUri),
                            Functions.EMPTY_ACTION
                    )
        } as LambdaObserver<*>?
    }

    /**
     * Holds SecurityWrapper rows; each row's view is re-skinned when attached, through the
     * BaseActivity that owns its context.
     */
    val adapter = object : RecyclerHeaderFooterAdapter<SecurityWrapper>() {

        override fun createDataViewHolder(parent: ViewGroup): RecyclerViewHolder<SecurityWrapper> {
            return SecurityViewHolder(parent)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }

    /**
     * Declared inner so that the checkbox listener can be given this activity along with the
     * holder.
     */
    inner class SecurityViewHolder(parent: ViewGroup) : RecyclerViewHolder<SecurityWrapper>(
            LayoutInflater.from(parent.context).inflate(R.layout.market_activity_photo_recognition_result_item, parent, false)
    ) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_select_stock)
        val nameView = itemView.findViewById<TextView>(R.id.actv_stock_name)
        val codeView = itemView.findViewById<TextView>(R.id.tv_stock_symbol)
        val tagLayoutManager = TagLayoutManager(TagLayoutManager.Config(itemView.context, itemView.findViewById(R.id.tl_tag)))

        init {
            checkBox.isActivated = true
            checkBox.setOnClickListener(ItemCheckClickListener(this, this@PhotoRecognitionActivity))
        }

        /**
         * Binding sets the checkbox from isSelected, so a recycled row shows the state of its own
         * item.
         */
        override fun bind(position: Int, security: SecurityWrapper) {
            checkBox.isChecked = security.isSelected
            nameView.text = security.securityName
            codeView.text = security.securityCode
            // the security type is read but the tags depend only on the market code
            security.securityType
            // On every bind, the market tag icons are copied into a new ArrayList for
            // TagLayoutManager.
            tagLayoutManager.setTags(MarketHelper.getMarketTagIcons(security.marketCode).toCollection(ArrayList()))
        }
    }

    /**
     * Adds a selection flag to SecurityBasicInfo; the flag starts true, so each recognised
     * security is selected until it is unchecked.
     */
    inner class SecurityWrapper(
            securityCode: String,
            marketCode: String,
            securityType: String,
            securityName: String?
    ) : SecurityBasicInfo(securityCode, marketCode, securityType, securityName) {

        var isSelected = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode) {
            // A picked image replaces the current view with the processing view and starts a new
            // recognition for that URI.
            if (data?.data != null) showRecognizingView(data.data!!)
        }
    }

    /**
     * Counts the selected rows, then updates the import button and the select-all checkbox. For
     * example, with 3 rows of which 2 are selected, the button shows the label followed by (2) and
     * is enabled, and the checkbox is unchecked. With 0 selected, it shows the bare label and is
     * disabled. With all 3 selected and itemCount 3, the checkbox is checked. The tag casts throw
     * if the result view has not been inflated.
     */
    fun updateImportButton() {
        val checkBox = fl_recognition_container.getTag(R.id.cb_select_stock) as CheckBox
        val importButton = fl_recognition_container.getTag(R.id.tv_import_with_one_button) as TextView
        val selected = adapter.items.count { item -> (item as SecurityWrapper).isSelected }
        importButton.text = if (selected == 0) {
            getString(R.string.resource_import_selected_with_one_button)
        } else {
            "${getString(R.string.resource_import_selected_with_one_button)}(${selected})"
        }
        importButton.isEnabled = selected != 0
        checkBox.isChecked = selected == adapter.itemCount
    }

    companion object {
        /**
         * Multiplies each requested decode bound by 4, e.g. the processing preview asks for four
         * times CommonUtils.dpToPx(200f) by four times CommonUtils.dpToPx(355f).
         */
        private const val COMPRESS_SIZE_FACTOR = 4
    }
}
