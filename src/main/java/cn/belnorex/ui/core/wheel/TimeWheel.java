package cn.belnorex.ui.core.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;

import cn.belnorex.ui.core.wheel.base.BaseWheelAdapter;
import cn.belnorex.ui.core.wheel.base.WheelView;

/**
 * A date picker of three wheels side by side: year (from startYear), month and day. The day wheel
 * always holds the days of the chosen month; when the year or month changes it is refilled and a
 * day past the month's end moves back to its last day.
 */
public class TimeWheel extends LinearLayout {

    /** The first year on the year wheel; the wheel runs to this year + 20. */
    public int startYear;

    public final WheelView yearWheel;
    public final WheelView monthWheel;
    public final WheelView dayWheel;
    public final NumberAdapter yearAdapter;
    public final NumberAdapter monthAdapter;
    public final DayAdapter dayAdapter;

    public TimeWheel(Context context) {
        this(context, null);
    }

    public TimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar today = Calendar.getInstance();
        startYear = today.get(Calendar.YEAR) - 10;
        yearAdapter = new NumberAdapter(startYear, 21);
        monthAdapter = new NumberAdapter(1, 12);
        dayAdapter = new DayAdapter();

        yearWheel = addWheel(context, yearAdapter);
        monthWheel = addWheel(context, monthAdapter);
        dayWheel = addWheel(context, dayAdapter);

        yearWheel.setOnItemSelectedListener(index -> onMonthChanged());
        monthWheel.setOnItemSelectedListener(index -> onMonthChanged());

        yearWheel.setCurrentItem(today.get(Calendar.YEAR) - startYear);
        monthWheel.setCurrentItem(today.get(Calendar.MONTH));
        updateDays(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private WheelView addWheel(Context context, BaseWheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(false);
        wheel.setAdapter(adapter);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** The day wheel's items, as a count of days in the month. */
    public DayAdapter getDays() {
        return dayAdapter;
    }

    /** Refills the day wheel with the days of month (1 to 12) in year. */
    public void updateDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        dayAdapter.daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter.dataObserver.notifyDataChanged();
    }

    private void onMonthChanged() {
        updateDays(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem() + 1);
        int lastIndex = dayAdapter.getCount() - 1;
        if (dayWheel.getCurrentItem() > lastIndex) {
            dayWheel.setCurrentItem(lastIndex);
        }
    }

    /** count numbers from first upwards. */
    public static class NumberAdapter extends BaseWheelAdapter {
        public final int first;
        public final int count;

        public NumberAdapter(int first, int count) {
            this.first = first;
            this.count = count;
        }

        @Override
        public Object getItem(int position) {
            return first + position;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int indexOf(Object item) {
            return item instanceof Integer ? (Integer) item - first : -1;
        }
    }

    /** Days 1 to daysOfMonth. */
    public static class DayAdapter extends BaseWheelAdapter {
        public int daysOfMonth = 31;

        @Override
        public Object getItem(int position) {
            return position + 1;
        }

        @Override
        public int getCount() {
            return daysOfMonth;
        }

        @Override
        public int indexOf(Object item) {
            return item instanceof Integer ? (Integer) item - 1 : -1;
        }
    }
}
