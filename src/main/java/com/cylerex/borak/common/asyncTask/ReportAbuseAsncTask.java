/*
 * Sends an abuse report to the server on a background thread and passes the server's integer
 * result to a callback on the main thread. The constructor cancels and returns early when no
 * network is available, which leaves every field unset.
 */
package com.cylerex.borak.common.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.borak.interfaces.TastCompleteCallback;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.ReportAbuseResponse;

public class ReportAbuseAsncTask extends AsyncTask<Void, Void, ReportAbuseResponse> {
    private Context context;
    private String accused_uid, complaint, userQRC;
    private int type;
    private long ref_id;
    private String time;
    TastCompleteCallback callback;

    public ReportAbuseAsncTask(Context _context, String qrc, String accusedQRC, long refID,
                               String complaint, String time, int type, TastCompleteCallback callback) {


        if (!NetworkUtils.isNetworkAvailable(_context)) {
            cancel(true);
            return;
        }

        context = _context;
        this.complaint = complaint;
        this.time = time;
        this.accused_uid = accusedQRC;
        this.ref_id = refID;
        this.userQRC = qrc;
        this.type = type;
        this.callback = callback;
    }


    @Override
    protected ReportAbuseResponse doInBackground(Void... params) {
        // Sends the stored auth token along with the reporter and accused QR codes, the reference
        // id, the complaint text, the time and the type.
        return ServerRequestHandler.getReportAbuseResponse(UserPreferences.getToken(context),
                userQRC, accused_uid, ref_id, complaint, time, type);
    }


    @Override
    protected void onPostExecute(ReportAbuseResponse response) {
        // AsyncTask calls this only when the task was not cancelled, so a cancelled report never
        // reaches the callback.
        callback.onTaskComplete(response.getResult());
        super.onPostExecute(response);
    }
}
