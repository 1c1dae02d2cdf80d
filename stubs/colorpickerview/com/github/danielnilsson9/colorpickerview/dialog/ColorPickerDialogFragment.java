package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.DialogFragment;

/**
 * Replacement, for this build, of the colour picker dialog of the colorpickerview library, which
 * no package registry serves. It holds only what the app calls: a dialog showing a palette of
 * colour swatches, and the listener that hears which colour was picked and when the dialog went
 * away.
 *
 * The listener is the fragment that showed the dialog, failing that the activity, if they
 * implement ColorPickerDialogListener.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private static final String ARG_ID = "id";
    private static final String ARG_COLOR = "color";
    private static final int COLUMNS = 4;

    /**
     * dialogId is handed back to the listener so one listener can serve several pickers;
     * initialColor is shown as the current choice.
     */
    public static ColorPickerDialogFragment newInstance(int dialogId, int initialColor) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, dialogId);
        args.putInt(ARG_COLOR, initialColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Twelve hues round the colour wheel, then black, two greys and white.
     */
    private static int[] palette() {
        int[] colors = new int[16];
        for (int i = 0; i < 12; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
        }
        colors[12] = Color.BLACK;
        colors[13] = Color.DKGRAY;
        colors[14] = Color.LTGRAY;
        colors[15] = Color.WHITE;
        return colors;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int current = getArguments().getInt(ARG_COLOR);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (4 * density);

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (final int color : palette()) {
            View swatch = new View(getActivity());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // A thin grey edge keeps white visible; the current colour gets a thick dark edge.
            shape.setStroke((int) ((color == current ? 4 : 1) * density), color == current ? Color.BLACK : Color.GRAY);
            swatch.setBackground(shape);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialogListener target = getListener();
                    if (target != null) {
                        target.onColorSelected(getArguments().getInt(ARG_ID), color);
                    }
                    dismiss();
                }
            });
        }
        return new AlertDialog.Builder(getActivity()).setView(grid).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ColorPickerDialogListener target = getListener();
        if (target != null) {
            target.onDialogDismissed(getArguments().getInt(ARG_ID));
        }
    }

    private ColorPickerDialogListener getListener() {
        if (getParentFragment() instanceof ColorPickerDialogListener) {
            return (ColorPickerDialogListener) getParentFragment();
        }
        if (getActivity() instanceof ColorPickerDialogListener) {
            return (ColorPickerDialogListener) getActivity();
        }
        return null;
    }
}
