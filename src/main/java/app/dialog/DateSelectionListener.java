package app.dialog;

/**
 * Implemented by the activity hosting DatePickerFragment; syntaxDate is year-month-day and
 * displayDate day-month-year.
 */
public interface DateSelectionListener {
    void onDateSelected(String syntaxDate, String displayDate);
}
