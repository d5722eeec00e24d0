/*
 * Copies the position picked in the repeat spinner of AddTaskActivity into the activity's public
 * selectedRepeatPosition field, so the field mirrors the last accepted selection.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.zenvevia.advancedtodo.view.AddTaskActivity;

/**
 * This class is implemented as the listener for the repeat selection in the AddTask Activity.
 */
public class AddTaskRepeatSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final AddTaskActivity activity;

    public AddTaskRepeatSpinnerListener(AddTaskActivity activity) {this.activity = activity;}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0 to 5 are copied unchanged, so picking the fourth entry stores 3; any higher
        // position is ignored and the field keeps its old value.
        switch (position)
        {
            case 0:
                activity.selectedRepeatPosition = 0;
                break;
            case 1:
                activity.selectedRepeatPosition = 1;
                break;
            case 2:
                activity.selectedRepeatPosition = 2;
                break;
            case 3:
                activity.selectedRepeatPosition = 3;
                break;
            case 4:
                activity.selectedRepeatPosition = 4;
                break;
            case 5:
                activity.selectedRepeatPosition = 5;
                break;
            default:
                break;
        }
    }

    /**
     * No selection leaves the stored repeat index untouched.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
