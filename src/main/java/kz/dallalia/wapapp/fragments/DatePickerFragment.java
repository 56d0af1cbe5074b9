/*
 * Shows a date picker that opens on today and passes the chosen date, formatted as text, to the
 * hosting activity. The host must implement TheListener, because onDateSet casts getActivity() to
 * it.
 */
package kz.dallalia.wapapp.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Implemented by the activity that shows the fragment; it gets the picked date once the user
     * confirms the dialog.
     */
    public interface TheListener {
        void returnDate(String date);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.getInstance uses the device's default time zone, so the dialog opens on today's
        // local date.
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar months are zero-based; the app reads dates as dd.MM.yyyy
        String date = String.format(Locale.ENGLISH, "%02d.%02d.%04d", day, month + 1, year);
        ((TheListener) getActivity()).returnDate(date);
    }
}
