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
     * Holds the activity whose repeatIndex field receives the chosen repeat index.
     */
    public TaskDetailsRepeatSpinnerListener(TaskDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0 to 5 are stored unchanged, so the index follows the spinner row order. Any
        // other position keeps the previous value.
        switch (position)
        {
            case 0:
                activity.repeatIndex = 0;
                break;
            case 1:
                activity.repeatIndex = 1;
                break;
            case 2:
                activity.repeatIndex = 2;
                break;
            case 3:
                activity.repeatIndex = 3;
                break;
            case 4:
                activity.repeatIndex = 4;
                break;
            case 5:
                activity.repeatIndex = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the selection keeps the last stored index.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
