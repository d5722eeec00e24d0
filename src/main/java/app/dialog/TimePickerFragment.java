/*
 * Shows a time picker opened at the current hour and minute, in 12- or 24-hour form according to
 * the device setting. It forwards the picked time to the hosting activity through
 * TimeSelectionListener.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public TimePickerFragment(){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(),this,hour,minute,DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The cast fails if the host does not implement TimeSelectionListener; a detached fragment
        // gives null and is skipped below.
        TimeSelectionListener timeSelectionListener = (TimeSelectionListener) getActivity();
        if (timeSelectionListener != null){
            // hourOfDay is 0 to 23 whatever the display form.
            timeSelectionListener.onTimeSelected( hourOfDay,minute);
        }
    }
}
