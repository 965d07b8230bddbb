/*
 * Keeps year, month and day wheels consistent: year and month changes call onValueChange, which
 * refits the day wheel to that month's length. setDate sets year and month, refits, then sets the
 * day. That order matters, because a day above the current maximum would be clamped. Confirm or
 * cancel closes the dialog first, then tells the listener if one is set.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

import java.util.Calendar;

/**
 * Year, month and day wheels; confirm reports them with a one-based month. The years run from
 * 100 years ago to this year, and the day wheel follows the length of the chosen month.
 */
public final class DateDialog {

    public static final class Builder extends UIDialog.Builder<Builder>
            implements NumberPicker.OnValueChangeListener {

        private final NumberPicker mYearView;
        private final NumberPicker mMonthView;
        private final NumberPicker mDayView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_date);
            mYearView = findViewById(R.id.np_date_year);
            mMonthView = findViewById(R.id.np_date_month);
            mDayView = findViewById(R.id.np_date_day);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // If this year is Y, the wheel runs from Y - 100 to Y, so a later date passed to
            // setDate is clamped to Y.
            mYearView.setMinValue(year - 100);
            mYearView.setMaxValue(year);
            mMonthView.setMinValue(1);
            mMonthView.setMaxValue(12);
            mDayView.setMinValue(1);
            // The day wheel gets no listener, since a day change never changes the other wheels.
            mYearView.setOnValueChangedListener(this);
            mMonthView.setOnValueChangedListener(this);
            // The wheels start at the current moment.
            setDate(calendar.getTimeInMillis());
        }

        /** Starts the wheels at this time (epoch milliseconds). */
        public Builder setDate(long time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            mYearView.setValue(calendar.get(Calendar.YEAR));
            // Calendar months are zero-based, so month 0 shows as 1.
            mMonthView.setValue(calendar.get(Calendar.MONTH) + 1);
            // The day maximum must fit the new month before the day is set; otherwise a day of 31
            // after a 28-day month would be clamped to 28.
            onValueChange(null, 0, 0);
            mDayView.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /** Year or month moved: fit the day wheel to that month. */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Calendar calendar = Calendar.getInstance();
            // Clears the time fields left over from getInstance, so only the year, month and day 1
            // set next count.
            calendar.clear();
            // The one-based wheel value goes back to Calendar's zero-based month: wheel 2 means
            // February.
            calendar.set(mYearView.getValue(), mMonthView.getValue() - 1, 1);
            // February of a leap year gives 29, April gives 30; if the wheel showed 31,
            // NumberPicker lowers it to the new maximum.
            mDayView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onClick(View view) {
            // Runs before the listener check, so the dialog closes even when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                mListener.onSelected(getDialog(), mYearView.getValue(), mMonthView.getValue(), mDayView.getValue());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /** month is 1 to 12. */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {}
    }
}
