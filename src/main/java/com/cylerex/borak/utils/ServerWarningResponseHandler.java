/*
 * Turns a numeric server warning code into a localized string resource, logs it at error level,
 * and shows it through ViewUtils.alertUser. handleResult does nothing without a context, since
 * both the string lookup and the alert need one.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.util.Log;

import com.cylerex.borak.R;

/**
 * Shows the warning that matches a server result code
 */
public class ServerWarningResponseHandler {

    private static final String TAG = "ServerResponse";

    public static void handleResult(Context context, int warning) {
        // Returns before the lookup, so a null context produces neither a log entry nor an alert.
        if (context == null)
            return;

        String message = getMessage(context, warning);

        // Logs at error level for every code, including 150, the no-records case.
        Log.e(TAG, message);

        ViewUtils.alertUser(context, message);
    }

    private static String getMessage(Context context, int warning) {
        String message;
        // Each listed code maps to its own string. 150 reuses no_records_found, and unlisted codes
        // such as 106, 108, 118 or any other value fall through to server_warning_default, so a
        // message is always produced.
        switch (warning) {
            case 102:
                message = context.getString(R.string.server_warning_102);
                break;
            case 103:
                message = context.getString(R.string.server_warning_103);
                break;
            case 104:
                message = context.getString(R.string.server_warning_104);
                break;
            case 105:
                message = context.getString(R.string.server_warning_105);
                break;
            case 107:
                message = context.getString(R.string.server_warning_107);
                break;
            case 109:
                message = context.getString(R.string.server_warning_109);
                break;
            case 110:
                message = context.getString(R.string.server_warning_110);
                break;
            case 111:
                message = context.getString(R.string.server_warning_111);
                break;
            case 112:
                message = context.getString(R.string.server_warning_112);
                break;
            case 113:
                message = context.getString(R.string.server_warning_113);
                break;
            case 114:
                message = context.getString(R.string.server_warning_114);
                break;
            case 115:
                message = context.getString(R.string.server_warning_115);
                break;
            case 116:
                message = context.getString(R.string.server_warning_116);
                break;
            case 117:
                message = context.getString(R.string.server_warning_117);
                break;
            case 119:
                message = context.getString(R.string.server_warning_119);
                break;
            case 150:
                message = context.getString(R.string.no_records_found);
                break;
            case 199:
                message = context.getString(R.string.server_warning_199);
                break;
            default:
                message = context.getString(R.string.server_warning_default);
                break;
        }

        return message;
    }
}
