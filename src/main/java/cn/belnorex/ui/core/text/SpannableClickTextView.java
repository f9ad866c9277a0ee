/*
 * An AppCompatTextView subclass whose only constructor is protected and takes just a Context.
 */
package cn.belnorex.ui.core.text;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class SpannableClickTextView extends AppCompatTextView {

    protected SpannableClickTextView(Context context) {
        super(context);
    }
}
