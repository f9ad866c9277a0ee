/*
 * Counts down a given duration in one-second steps and writes the remaining time as
 * hours:minutes:seconds into a TextView. When time runs out, it asks the activity's stock
 * presenter, if there is one, to reload detail for the graph type now shown. It then removes the
 * last child of the container view.
 */
package app.market.ui;

import android.widget.TextView;

import com.symetor.asia.market.stock.LandscapeTechniqueActivity;
import com.symetor.asia.market.stock.StockGraphCallback;

import renvonex.StockDetailLoader;

import android.os.CountDownTimer;

public final class TechniqueCountdownTimer extends CountDownTimer {
    public final TextView timerText;
    public final StockGraphCallback activity;
    public final LandscapeGraphView container;

    /**
     * The owner's activity must be a LandscapeTechniqueActivity, or onFinish fails at its cast.
     */
    public TechniqueCountdownTimer(LandscapeGraphView container, long duration, TextView timerText, StockGraphCallback owner) {
        super(duration, 1000);
        this.container = container;
        this.timerText = timerText;
        this.activity = owner;
    }

    @Override
    public final void onFinish() {
        LandscapeTechniqueActivity activity = (LandscapeTechniqueActivity) this.activity.getActivity();
        StockDetailLoader presenter = activity.stockPresenter;
        if (presenter != null) {
            int currentType = activity.graphLayout.getCurrentGraphType();
            presenter.loadDetail(currentType, false);
        }
        LandscapeGraphView container = this.container;
        int childCount = container.getChildCount();
        int lastIndex = childCount - 1;
        // Removes whichever view is last in the container at finish time, so a view added after
        // the intended one would be removed instead.
        container.removeViewAt(lastIndex);
    }

    @Override
    public final void onTick(long remainingMillis) {
        // For 3725000 ms: 3725 s gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours
        // over 99 keep all their digits.
        long totalSeconds = remainingMillis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String hoursStr = String.valueOf(hours);
        // Values below 10 get a leading "0". Larger values are used as they are.
        String hourPart = hours < 10 ? "0" + hoursStr : hoursStr;
        String minutesStr = String.valueOf(minutes);
        String minutePart = minutes < 10 ? "0" + minutesStr : minutesStr;
        String secondsStr = String.valueOf(seconds);
        String secondPart = seconds < 10 ? "0" + secondsStr : secondsStr;
        String formattedTime = hourPart + ":" + minutePart + ":" + secondPart;
        this.timerText.setText(formattedTime);
    }
}
