/*
 * Connects the recognition pipeline to the screen in two roles. As an RxJava Consumer, it renders
 * the recognized securities on PhotoRecognitionActivity. As a SingleOnSubscribe, it saves an input
 * stream into a cache file and emits that File.
 */
package com.symetor.asia.market.detail.photorecognition

import android.net.Uri
import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.network.model.market.SecurityBasicInfo
import tracker.EventTracker
import cn.belnorex.logger.CloseUtils.closeQuietly
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Each method casts captured and extra differently. accept expects PhotoRecognitionActivity and
 * Uri, and subscribe expects File and InputStream; any other pairing throws ClassCastException.
 */
class RecognitionResultHandler(
    val captured: Any,
    val extra: Any
) : io.reactivex.functions.Consumer<Any?>, SingleOnSubscribe<Any> {

    override fun accept(value: Any?) {
        val activity = captured as PhotoRecognitionActivity
        val finalImageUri = extra as Uri
        val result = value as List<SecurityBasicInfo>

        Logs.e("photo recognition success")
        // An empty list shows the empty state over the chosen image and leaves the adapter
        // unchanged.
        if (result.isEmpty()) {
            EventTracker.track()
            activity.getRecognitionResultView(finalImageUri).apply {
                findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                findViewById<View>(R.id.rl_exist_layout).visibility = View.GONE
            }
            return
        }
        // Each SecurityBasicInfo becomes the activity's inner SecurityWrapper, created through the
        // activity instance, before the list is set on the adapter.
        val data = ArrayList<PhotoRecognitionActivity.SecurityWrapper>(result.size)
        result.forEach {
            data.add(
                activity.SecurityWrapper(
                    it.securityCode,
                    it.marketCode,
                    it.securityType,
                    it.securityName
                )
            )
        }
        //匹配成功
        activity.getRecognitionResultView(finalImageUri).apply {
            findViewById<View>(R.id.ll_empty).visibility = View.GONE
            findViewById<View>(R.id.rl_exist_layout).visibility = View.VISIBLE
        }
        activity.adapter.apply {
            setItems(data)
        }
        // The import button is refreshed after setItems, so it runs against the new list.
        activity.updateImportButton()
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        val cachedFile = captured as File
        val input = extra as InputStream
        // Copies the stream in 4 KB chunks and closes the input on every path: ordinary exceptions
        // become an ActionException error on the emitter, while Errors are rethrown after closing.
        try {
            FileOutputStream(cachedFile).use { fos ->
                val buffer = ByteArray(4096)
                var len: Int
                while (input.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                fos.flush()
            }
        } catch (t: Exception) {
            closeQuietly(input)
            emitter.onError(ActionException("保存文件失败"))
            return
        } catch (t: Throwable) {
            closeQuietly(input)
            throw t
        }
        closeQuietly(input)
        emitter.onSuccess(cachedFile)
    }
}
