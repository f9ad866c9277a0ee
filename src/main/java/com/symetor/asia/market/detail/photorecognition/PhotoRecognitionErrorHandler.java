/*
 * Handles a failed photo recognition stream by logging the error message and switching the owning
 * activity to its failure view for the photo that was being recognised.
 */
package com.symetor.asia.market.detail.photorecognition;

import android.net.Uri;

import io.reactivex.functions.Consumer;
import cn.belnorex.logger.Logs;

public final class PhotoRecognitionErrorHandler implements Consumer<Throwable> {

    public final PhotoRecognitionActivity activity;

    public final Uri photoUri;

    public PhotoRecognitionErrorHandler(PhotoRecognitionActivity activity, Uri photoUri) {
        this.activity = activity;
        this.photoUri = photoUri;
    }

    @Override
    public final void accept(Throwable throwable) {
        Logs.facade.error("photo recognition failed, error msg = %s", throwable.getMessage());
        // The same URI given at construction is passed on, so the failure view refers to the photo
        // whose recognition raised this error.
        activity.showRecognitionFailView(photoUri);
    }
}
