/*
 * Dialog fragment for picking a single year with a NumberPicker. The picker is bounded by min_year
 * and max_year and starts at default_year, all read in onCreateDialog, so the setters must be
 * called before the dialog is created. OK sends the year to an OnDateSetListener with month 1, day
 * 1 and a null picker view.
 */
package com.cylerex.borak.dialogbox;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cylerex.borak.R;

public class YearPickerDialog extends DialogFragment {

    /**
     * The positive button calls this without a null check, so it must be set before OK is tapped.
     */
    private DatePickerDialog.OnDateSetListener listener;
    private int max_year = 2099;
    private int min_year = 1925;
    private int default_year = 1963;

    public void setListener(DatePickerDialog.OnDateSetListener l){
        listener = l;
    }

    public void setMax_year(int year){ max_year = year; }
    public void setMin_year(int year){ min_year = year; }
    public void setDefault_year(int year){ default_year = year; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogStyle);

        builder.setTitle(R.string.birthday);

        View v = getActivity().getLayoutInflater().inflate(R.layout.year_picker_dialog,null);

        TextView tv_curr_year  = (TextView)v.findViewById(R.id.tv_curr_year);
        final NumberPicker picker_year = (NumberPicker)v.findViewById(R.id.picker_year);

        picker_year.setMinValue(min_year);
        picker_year.setMaxValue(max_year);
        picker_year.setValue(default_year);

        tv_curr_year.setText(String.valueOf(picker_year.getValue()));

        // Keeps the label in step with the picker; i1 is the new value.
        picker_year.setOnValueChangedListener((numberPicker, i, i1) -> tv_curr_year.setText(String.valueOf(i1)));



        builder.setView(v)
                .setPositiveButton(R.string.ok, (dialog, i) -> listener.onDateSet(null, picker_year.getValue(), 1, 1))
                .setNegativeButton(R.string.cancel, (dialog, i) -> getDialog().cancel());

        return  builder.create();
    }
}
