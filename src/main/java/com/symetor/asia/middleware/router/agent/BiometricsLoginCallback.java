/*
 * Lets one object serve two callback roles in biometric login. As a ResultConsumer it forwards an
 * error to BiometricsLoginAction.handleLoginError. As a CallRunnable it cancels the biometric
 * prompt and then opens the regular login screen.
 */
package com.symetor.asia.middleware.router.agent;

import android.content.Context;

import dialog.CallRunnable;
import app.rx.functions.ResultConsumer;

import com.symetor.asia.middleware.biometrics.BiometricPresenter;

public final class BiometricsLoginCallback implements ResultConsumer, CallRunnable {
    // a Context when used as error consumer, a BiometricPresenter when used as action
    public final Object target;

    public BiometricsLoginCallback(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        // The cast throws ClassCastException when target is a presenter, so each instance must be
        // used only in the role matching its target.
        BiometricsLoginAction.handleLoginError((Context) target, (Throwable) o);
    }

    @Override
    public void call() {
        ((BiometricPresenter) target).cancel();
        LoginNavigator.navigateToLogin(null, false);
    }
}
