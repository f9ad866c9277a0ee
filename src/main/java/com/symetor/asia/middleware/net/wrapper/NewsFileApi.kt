package com.symetor.asia.middleware.net.wrapper

import app.dispatch2.CallbackDispatcher
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.net.ApiProviders
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Downloads of news attachments (notices, reports as PDF).
 */
object NewsFileApi {

    /**
     * Downloads fileAccess.fileUrl into fileAccess.filePath (replacing any file there) on the io
     * scheduler and emits the local file.
     */
    @JvmStatic
    fun downloadNewsFile(fileAccess: FileAccess): Single<File> {
        val target = File(fileAccess.filePath)
        return ApiProviders.fileProvider.downloadFromUrl(fileAccess.fileUrl)
            .subscribeOn(Schedulers.io())
            .map { body -> CallbackDispatcher(target, 23).apply(body) as File }
    }
}
