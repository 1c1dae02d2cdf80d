/*
 * Starts the application's billing processor off the main thread by retrying its initialization
 * until it reports ready.
 */
package com.cylerex.borak.common.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.borak.FcsApplication;

public class InitializeBillingProcessorAsyncTask extends AsyncTask<Void, Void, Void>
{

    private Context context;

    public InitializeBillingProcessorAsyncTask(Context context)
    {
        this.context = context;
    }


    @Override
    protected Void doInBackground(Void... params)
    {
        // The processor is fetched afresh on each check, and the loop does not end while
        // isInitialized stays false.
        while (!FcsApplication.getBillingProcessor(context).isInitialized())
        {
            FcsApplication.getBillingProcessor(context).initialize();
        }
        return null;
    }
}
