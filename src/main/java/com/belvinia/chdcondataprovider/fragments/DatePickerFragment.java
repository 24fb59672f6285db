/*
 * Shows the platform date picker dialog, starting at a stored date, and passes the chosen year,
 * month and day to an optional listener. The date survives recreation as epoch milliseconds and
 * the listener does not, so the caller must set the listener again. The date is read only when the
 * dialog is created.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private DateSetListener mListener;
    /**
     * Defaults to the moment the fragment was constructed.
     */
    private Date mDate = Calendar.getInstance().getTime();

    DatePickerDialog mDatePickerDialog;

    private static final String STATE_DATE = "date";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_DATE, mDate.getTime());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A saved date replaces any date set through updateDate before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_DATE)) {
            mDate = new Date(savedInstanceState.getLong(STATE_DATE));
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);

        int year = cal.get(Calendar.YEAR);
        // Calendar and DatePickerDialog both count months from zero (March is 2), so the value is
        // passed through unchanged.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        this.mDatePickerDialog = new DatePickerDialog(getActivity(), DatePickerFragment.this, year, month, day);
        return this.mDatePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The listener is not kept when the fragment is recreated, so it may be absent here.
        if (mListener != null) {
            // The month stays zero-based, as the dialog reports it.
            mListener.onDateSet(year, month, day);
        }
    }

    public void setDateSetListener(DateSetListener listener) {
        mListener = listener;
    }

    /**
     * Has an effect only if called before onCreateDialog; it does not move a picker that is
     * already showing.
     */
    public void updateDate(Date date){
        mDate = date;
    }

    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }
}
