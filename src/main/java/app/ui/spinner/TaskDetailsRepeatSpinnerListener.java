/*
 * Copies the position picked in the repeat spinner of TaskDetailsActivity into the activity's
 * public repeatTime field, so the field always mirrors the last accepted selection.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

/**
 * This class implemented as the listener for the repeat of the TaskDetail Activity.
 */
public class TaskDetailsRepeatSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final TaskDetailsActivity activity;

    /**
     * Holds the activity whose repeatTime field receives the chosen repeat index.
     */
    public TaskDetailsRepeatSpinnerListener(TaskDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0 to 5 are copied unchanged, so picking the third entry stores 2; any higher
        // position is ignored and repeatTime keeps its old value.
        switch (position)
        {
            case 0:
                activity.repeatTime = 0;
                break;
            case 1:
                activity.repeatTime = 1;
                break;
            case 2:
                activity.repeatTime = 2;
                break;
            case 3:
                activity.repeatTime = 3;
                break;
            case 4:
                activity.repeatTime = 4;
                break;
            case 5:
                activity.repeatTime = 5;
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
