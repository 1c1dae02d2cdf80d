/*
 * Dialog without a title bar that offers two number pickers for a starting and an ending hour,
 * preset from the current time, and closes when OK is pressed.
 */
package com.cylerex.borak.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.cylerex.borak.R;
import com.cylerex.borak.utils.TaskUtils;

import java.util.Calendar;

public class SetTimeDialogFragment extends DialogFragment {

    public SetTimeDialogFragment() {
        // Required empty public constructor
    }

    NumberPicker pickerFrom;
    NumberPicker pickerTo;
    Button buttonOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default theme for this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_set_time_dialog, container, false);
        initializeView(view);
        return view;
    }

    private void initializeView(View view) {
            pickerFrom = (NumberPicker)view.findViewById(R.id.numberPickerFrom);
            pickerTo = (NumberPicker)view.findViewById(R.id.numberPickerTo);
            buttonOk = (Button)view.findViewById(R.id.buttonOk);

            // The start hour ranges from 0 to 24 and the end hour from 1 to 24.
            pickerFrom.setMinValue(0);
            pickerFrom.setMaxValue(24);

            pickerTo.setMinValue(1);
            pickerTo.setMaxValue(24);

            pickerFrom.setValue(getCurrentHour());
            // The end defaults to two hours after the start; at hour 14 the pickers show 14 and
            // 16, while hour 23 gives 25, beyond the end picker's maximum of 24.
            pickerTo.setValue(pickerFrom.getValue() + 2);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }

    /**
     * Returns the hour of day, 0 to 23, for TaskUtils' current time in the default time zone.
     */
    private int getCurrentHour() {
        long currentTime = TaskUtils.getCurrentSystemTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
