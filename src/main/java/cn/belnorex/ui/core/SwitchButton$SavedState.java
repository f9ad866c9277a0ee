package cn.belnorex.ui.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

class SwitchButton$SavedState extends View.BaseSavedState {

    public CharSequence onText;

    public CharSequence offText;

    public SwitchButton$SavedState(Parcelable superState) {
        super(superState);
    }

    public SwitchButton$SavedState(Parcel source) {
        // Restores only the superclass state; the texts are read by CREATOR.
        super(source);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The write order, onText then offText, must match the read order in createFromParcel.
        TextUtils.writeToParcel(onText, out, flags);
        TextUtils.writeToParcel(offText, out, flags);
    }

    public static final Parcelable.Creator<SwitchButton$SavedState> CREATOR
            = new Parcelable.Creator<SwitchButton$SavedState>() {

        @Override
        public SwitchButton$SavedState createFromParcel(Parcel in) {
            SwitchButton$SavedState state = new SwitchButton$SavedState(in);
            state.onText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            state.offText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            return state;
        }

        @Override
        public SwitchButton$SavedState[] newArray(int size) {
            return new SwitchButton$SavedState[size];
        }
    };
}
