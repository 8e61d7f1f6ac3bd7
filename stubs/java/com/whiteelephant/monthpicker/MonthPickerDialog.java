/*
 * Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog (month/year picker library), which
 * no registry serves. A small replacement: an appcompat AlertDialog with a month and a year
 * NumberPicker.
 */
package com.whiteelephant.monthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Lets the user pick a month (0 = January, as {@link Calendar#MONTH}) and a year.
 */
public class MonthPickerDialog {

    /** Called with the picked month and year when the user confirms. */
    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    /** Called whenever the shown month changes. */
    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    /** Called whenever the shown year changes. */
    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog mDialog;

    private MonthPickerDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Collects the ranges, start values, title and listeners; {@link #build()} makes the dialog.
     */
    public static class Builder {

        private final Context mContext;
        private final OnDateSetListener mOnDateSetListener;
        private int mActivatedMonth;
        private int mActivatedYear;
        private int mMinMonth = Calendar.JANUARY;
        private int mMaxMonth = Calendar.DECEMBER;
        private int mMinYear = 1900;
        private int mMaxYear;
        private String mTitle;
        private OnMonthChangedListener mOnMonthChangedListener;
        private OnYearChangedListener mOnYearChangedListener;

        /** Starts on {@code year}/{@code month}; years run from 1900 to the later of it and now. */
        public Builder(Context context, OnDateSetListener onDateSetListener, int year, int month) {
            mContext = context;
            mOnDateSetListener = onDateSetListener;
            mActivatedYear = year;
            mActivatedMonth = month;
            mMaxYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
        }

        public Builder setActivatedMonth(int activatedMonth) {
            mActivatedMonth = activatedMonth;
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            mActivatedYear = activatedYear;
            return this;
        }

        public Builder setMinMonth(int minMonth) {
            mMinMonth = minMonth;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            mMinMonth = minMonth;
            mMaxMonth = maxMonth;
            return this;
        }

        public Builder setMinYear(int minYear) {
            mMinYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            mMaxYear = maxYear;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            mOnMonthChangedListener = listener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            mOnYearChangedListener = listener;
            return this;
        }

        /** Builds the dialog; start values outside the ranges are moved to the nearest end. */
        public MonthPickerDialog build() {
            final NumberPicker monthPicker = new NumberPicker(mContext);
            String[] names = new DateFormatSymbols().getShortMonths();
            monthPicker.setMinValue(mMinMonth);
            monthPicker.setMaxValue(mMaxMonth);
            // NumberPicker wants one name per value from min to max.
            monthPicker.setDisplayedValues(Arrays.copyOfRange(names, mMinMonth, mMaxMonth + 1));
            monthPicker.setValue(Math.max(mMinMonth, Math.min(mActivatedMonth, mMaxMonth)));
            monthPicker.setWrapSelectorWheel(false);

            final NumberPicker yearPicker = new NumberPicker(mContext);
            yearPicker.setMinValue(mMinYear);
            yearPicker.setMaxValue(mMaxYear);
            yearPicker.setValue(Math.max(mMinYear, Math.min(mActivatedYear, mMaxYear)));
            yearPicker.setWrapSelectorWheel(false);

            if (mOnMonthChangedListener != null) {
                final OnMonthChangedListener listener = mOnMonthChangedListener;
                monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onMonthChanged(newVal));
            }
            if (mOnYearChangedListener != null) {
                final OnYearChangedListener listener = mOnYearChangedListener;
                yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> listener.onYearChanged(newVal));
            }

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            layout.addView(monthPicker, params);
            layout.addView(yearPicker, new LinearLayout.LayoutParams(params));

            final OnDateSetListener onDateSetListener = mOnDateSetListener;
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (DialogInterface d, int which) -> {
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
