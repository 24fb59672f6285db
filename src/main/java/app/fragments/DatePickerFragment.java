package app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener
{
    public interface DateSelectedListener
    {
        void onDateSet(int year, int month, int day);
    }

    DatePickerDialog datePicker;
    private DateSelectedListener listener;
    /**
     * Defaults to the moment the fragment object is created.
     */
    private Date selectedDate = Calendar.getInstance().getTime();

    public void setListener(DateSelectedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Must not be null by the time the dialog is created, since Calendar.setTime throws on null.
     */
    public void setSelectedDate(Date selectedDate)
    {
        this.selectedDate = selectedDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the selected date as the initial date in the picker
        final Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (0 = January). It is passed unchanged to DatePickerDialog,
        // which uses the same convention.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        datePicker = new DatePickerDialog(getActivity(), this, year, month, day);

        return datePicker;
    }

    /**
     * The listener is not kept when the fragment is recreated, so it may be absent here. The
     * month is forwarded zero-based.
     */
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Forward the date chosen by the user to the listener
        if (listener != null)
            listener.onDateSet(year, month, day);
    }
}
