/*
 * Callback that receives a picked time as a 24-hour hour and a minute.
 */
package app.dialog;

public interface TimeSelectionListener {
    void onTimeSelected(int hourOfDay, int minute);
}
