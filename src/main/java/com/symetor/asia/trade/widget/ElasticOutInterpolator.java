/*
 * Elastic ease-out curve computed as 1 + 2^(-10t) * sin((t - 0.225) * 2π / 0.9), which overshoots
 * 1 and then settles back.
 */
package com.symetor.asia.trade.widget;

import android.view.animation.Interpolator;

public final class ElasticOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        float result = input;
        // Inputs 0 and 1 come back unchanged, so the curve ends exactly at 0 and 1; at t = 0.5 the
        // formula gives about 1.029.
        if (input != 0.0F) {
            result = input;
            if (input != 1.0F) {
                double pow = Math.pow(2.0, (double)(-10.0F * input));
                result = (float)(pow * Math.sin((input - (double)0.9F / 4.0) * 6.283185307179586D / (double)0.9F) + 1.0);
            }
        }

        return result;
    }

}
