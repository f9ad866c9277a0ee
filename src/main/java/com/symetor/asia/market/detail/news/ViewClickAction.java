/*
 * Function1 used as a view click action, for example by the detail screen's empty view with type
 * 0. Every branch, for type 0, type 1 or any other value, returns Unit.INSTANCE and leaves the
 * view untouched.
 */
package com.symetor.asia.market.detail.news;

import android.view.View;

import com.symetor.asia.market.detail.brief.view.BusinessCommentaryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewClickAction implements Function1<View, Unit> {
    public final int type;

    public ViewClickAction(int type) {
        this.type = type;
    }

    @Override
    public final Unit invoke(View view) {
        switch (type) {
            case 0: {
                int flag = InfoListDetailActivity.DEFAULT_FLAG;
                return Unit.INSTANCE;
            }
            case 1: {
                int flag = BusinessCommentaryActivity.DEFAULT_INDEX;
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
