package com.symetor.asia.middleware.net.wrapper

import app.dispatch2.CallbackDispatcher
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.net.ApiProviders
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Downloads of news attachments (notices, reports as PDF).
 */
object NewsFileApi {

    /**
     * Downloads fileAccess.fileUrl into fileAccess.filePath (through a ".downloading" file, so a
     * failed transfer leaves no partial file; encrypted with key/iv when both are set) on the io
     * scheduler and emits the local file.
     */
    @JvmStatic
    fun downloadNewsFile(fileAccess: FileAccess): Single<File> {
        return ApiProviders.fileProvider.downloadFromUrl(fileAccess.fileUrl)
            .subscribeOn(Schedulers.io())
            .map { body -> CallbackDispatcher(fileAccess, 22).apply(body) as File }
    }

    /**
     * The last step of the start-up load (BackgroundLoadTask(0), AccountInitTask); its callers keep
     * the result as the value of Single.fromCallable, which must not be null, and log "App initial
     * success". Nothing in the tree gives the keys it would subscribe to, so the subscription is an
     * empty one (README, open gaps).
     */
    @JvmStatic
    fun subscribeToKeys(): Disposable = Disposables.empty()
}
