package com.cylerex.borak.dialogbox;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose title stays fixed. The platform dialog may replace its title with the
 * picked date whenever the date changes; after setPermanentTitle the given text is put back each
 * time.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    private CharSequence permanentTitle;

    /**
     * month is zero-based, as in Calendar.
     */
    public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }

    public void setPermanentTitle(String title) {
        permanentTitle = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        if (permanentTitle != null) {
            setTitle(permanentTitle);
        }
    }
}
