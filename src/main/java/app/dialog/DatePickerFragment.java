/*
 * Shows a date picker opened on today's date and, once the user picks a date, builds two strings
 * from it and passes both to the hosting activity. The activity must implement
 * DateSelectionListener.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    public DatePickerFragment(){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(),this,year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {
        // The picker's month is zero-based, so January arrives as 0 and is shifted here.
        month = month+1;
        String displayDate = null;
        // The cast fails if the host does not implement DateSelectionListener; a detached fragment
        // yields null, which the check below skips.
        DateSelectionListener listener = (DateSelectionListener) getActivity();
        String readDate = String.valueOf(day);
        if (day < 10){
            readDate = "0" + day;
        }
        // Only the day is zero-padded, so day 5 of month index 2 in year Y gives Y-3-05 and
        // 05-3-Y.
        String syntaxDate = year + "-"+ month + "-" + readDate;
        displayDate = readDate + "-"+month + "-"+year;
        if (listener!=null){
            listener.onDateSelected(syntaxDate,displayDate);
        }

    }
}
