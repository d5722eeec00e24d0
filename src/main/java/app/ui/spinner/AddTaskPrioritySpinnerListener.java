/*
 * Copies the position picked in the priority spinner of AddTaskActivity into that activity's
 * public selectedStatusPosition field, so the activity holds the last accepted choice.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.zenvevia.advancedtodo.view.AddTaskActivity;

/**
 * This class is used as the listener for the selected priority of the
 * AddTaskActivity.
 */
public class AddTaskPrioritySpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final AddTaskActivity activity;

    public AddTaskPrioritySpinnerListener(AddTaskActivity activity) {this.activity = activity;}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Only positions 0 to 2 are copied; any other position leaves selectedStatusPosition at
        // its previous value.
        switch (position)
        {
        case 0:
            activity.selectedStatusPosition = 0;
            break;
        case 1:
            activity.selectedStatusPosition = 1;
            break;
        case 2:
            activity.selectedStatusPosition = 2;
            break;
        default:
            break;
        }
    }

    /**
     * Losing the selection keeps the last stored value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
