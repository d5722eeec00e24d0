/*
 * Copies the position picked in the priority spinner of TaskDetailsActivity into that activity's
 * public taskStatus field, so the activity holds the last accepted choice.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import com.zenvevia.advancedtodo.view.TaskDetailsActivity;

/**
 * This listener is implemented as for the priority selection in the
 * TaskDetailsActivity.
 */
public class TaskDetailsPrioritySpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final TaskDetailsActivity activity;
    public TaskDetailsPrioritySpinnerListener(TaskDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Only positions 0 to 2 are copied; any other position leaves taskStatus at its previous
        // value.
        switch (position)
        {
        case 0:
            activity.taskStatus = 0;
            break;
        case 1:
            activity.taskStatus = 1;
            break;
        case 2:
            activity.taskStatus = 2;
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
