package com.cylerex.borak.dialogbox;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cylerex.borak.R;

/**
 * AlertDialog that always uses R.style.DialogStyle. Its buttons take a DialogButtonListener
 * instead of the platform click listener.
 */
public class FcsAlertDialog extends AlertDialog {


    /**
     * Construct an alert dialog in the given context.
     *
     * @param context The context in which the dialog should run.
     */
    public FcsAlertDialog(Context context) {
        super(context, R.style.DialogStyle);
    }



    public FcsAlertDialog(Context context, String message) {
        super(context, R.style.DialogStyle);
        setMessage(message);
    }



    /** Function to set text message for FCSDialog
     * @param textMessage Text messge for alertdialog.
     */
    public void setText(String textMessage) {
        this.setMessage(textMessage);
    }



    /**
     *
     * Set the Dialog title from String
     * @param title
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }




    /**
     * Function to set Positive Button for FcsDialog {@link AlertDialog}
     * @param buttonText Text should be displayed on Positive Button
     * @param positiveButtonListener {@link DialogButtonListener} has method {@link DialogButtonListener#onDialogButtonClick()}
     */
    public void setPositiveButton(final String buttonText, final DialogButtonListener positiveButtonListener) {
        this.setButton(BUTTON_POSITIVE, buttonText, new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed. Clicking the button still closes the dialog through
                // AlertDialog's own handling, and nothing else runs.
                if(positiveButtonListener==null){
                    return;
                }
                positiveButtonListener.onDialogButtonClick();
            }
        });
    }




    /**
     * function to Set Negative Button for FcsDialog {@link AlertDialog}
     * @param buttonText
     * @param negativeButtonListener
     */
    public void setNegativeButton(final String buttonText,final DialogButtonListener negativeButtonListener){
        this.setButton(BUTTON_NEGATIVE, buttonText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same null rule as the positive button.
                if (negativeButtonListener==null){
                    return;
                }
                negativeButtonListener.onDialogButtonClick();
            }
        });
    }




    /**
     * Function to show AlertDialog
     */
    public void show(){
        // Any exception from super.show() is printed and swallowed. Callers get no signal that the
        // dialog did not appear.
        try{
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
