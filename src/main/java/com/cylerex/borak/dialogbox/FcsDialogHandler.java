package com.cylerex.borak.dialogbox;

import android.app.Activity;
import android.content.Context;

import com.cylerex.borak.utils.TaskUtils;

public class FcsDialogHandler{

    /**
     * @param context                   Context, must be an {@link Activity}
     * @param title                     Title to be set on {@link AlertDialog}
     * @param message                   Message to be set on {@link AlertDialog}
     * @param positiveButtonText        Text should be set on Positive button {@link AlertDialog#BUTTON_POSITIVE}
     * @param positiveButtonListener    {@link DialogButtonListener#onDialogButtonClick()} to be called when {@link AlertDialog#BUTTON_POSITIVE}
     *                                  pressed on {@link AlertDialog}
     * @param negativeButtonText        Text should be set on Negative  button {@link AlertDialog#BUTTON_NEGATIVE}
     * @param negativeButtonListener    {@link DialogButtonListener#onDialogButtonClick()} to be called when {@link AlertDialog#BUTTON_NEGATIVE}
     *
     * @see #showDialog(Activity, String, String, String, DialogButtonListener, String, DialogButtonListener)
     */
    public static void showDialog(Context context, String title, String message, String positiveButtonText, DialogButtonListener positiveButtonListener, String negativeButtonText, DialogButtonListener negativeButtonListener) {
        // The cast is unchecked, so a Context that is not an Activity throws ClassCastException
        // here. A null context passes the cast and is rejected by the Activity overload below.
        FcsDialogHandler.showDialog((Activity) context, title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener);
    }

    public static void showDialog(Context context,int layout){
        // The same unchecked Activity cast as above applies here.
        FcsAlertDialog dialog = new FcsAlertDialog((Activity)context);
        dialog.show();
        if (layout != 0){
            dialog.setContentView(layout);
        }

    }

    /**
     * Function To Show {@link AlertDialog}
     * @param activity  {@link Activity}
     * @param title   Title to be set on {@link AlertDialog}
     * @param message   Message to be set on {@link AlertDialog}
     * @param positiveButtonText   Text should be set on Positive button {@link AlertDialog#BUTTON_POSITIVE}
     * @param positiveButtonListener {@link DialogButtonListener#onDialogButtonClick()} to be called when {@link AlertDialog#BUTTON_POSITIVE}
     *                               pressed on {@link AlertDialog}
     * @param negativeButtonText    Text should be set on Negative  button {@link AlertDialog#BUTTON_NEGATIVE}
     * @param negativeButtonListener   {@link DialogButtonListener#onDialogButtonClick()} to be called when {@link AlertDialog#BUTTON_NEGATIVE}
     *
     */

    public static void showDialog(Activity activity,String title, String message, String positiveButtonText, DialogButtonListener positiveButtonListener, String negativeButtonText, DialogButtonListener negativeButtonListener){
        // A null activity is rejected up front rather than failing later inside the dialog
        // constructor.
        if (activity == null){
            throw new IllegalArgumentException();
        }

        FcsAlertDialog dialog = new FcsAlertDialog(activity);

        // Each part is applied only when its text is non-empty per TaskUtils. An empty or null
        // button text leaves that button off even if a listener is given.
        if (TaskUtils.isNotEmpty(title)){
            dialog.setTitle(title);
        }
        if (TaskUtils.isNotEmpty(message)){
            dialog.setMessage(message);
        }
        if (TaskUtils.isNotEmpty(positiveButtonText)){
            dialog.setPositiveButton(positiveButtonText, positiveButtonListener);
        }
        if (TaskUtils.isNotEmpty(negativeButtonText)){
            dialog.setNegativeButton(negativeButtonText,negativeButtonListener);
        }

        dialog.show();
    }

    /**
     * Same steps as the overload above, plus isCancel. Passing false stops the back key and
     * outside touches from dismissing the dialog.
     */
    public static void showDialog(Activity activity,String title, String message, String positiveButtonText, DialogButtonListener positiveButtonListener, String negativeButtonText, DialogButtonListener negativeButtonListener,boolean isCancel){
        if (activity == null){
            throw new IllegalArgumentException();
        }

        FcsAlertDialog dialog = new FcsAlertDialog(activity);

        if (TaskUtils.isNotEmpty(title)){
            dialog.setTitle(title);
        }
        if (TaskUtils.isNotEmpty(message)){
            dialog.setMessage(message);
        }
        if (TaskUtils.isNotEmpty(positiveButtonText)){
            dialog.setPositiveButton(positiveButtonText, positiveButtonListener);
        }
        if (TaskUtils.isNotEmpty(negativeButtonText)){
            dialog.setNegativeButton(negativeButtonText,negativeButtonListener);
        }



        dialog.setCancelable(isCancel);
        dialog.show();
    }
}
