package com.cylerex.borak.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.borak.R;

/**
 * Base of the app's server tasks. A task built with a message shows a progress dialog over the
 * given activity while it runs; onPostExecute or a cancel dismisses it, so subclasses call super
 * there. Tasks built with the context alone run without a dialog.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final Context context;
    private final boolean showProgress;
    private final String title;
    private final String message;
    private ProgressDialog progressDialog;

    /**
     * A task without a progress dialog.
     */
    public CustomAsyncTask(Context context) {
        this(context, null, null, false);
    }

    /**
     * showProgress true shows a dialog with the "loading" text.
     */
    public CustomAsyncTask(Context context, boolean showProgress) {
        this(context, null, null, showProgress);
    }

    /**
     * Shows a dialog with this title and message while the task runs.
     */
    public CustomAsyncTask(Context context, String title, String message) {
        this(context, title, message, true);
    }

    /**
     * Shows a dialog with this message while the task runs when showProgress is true.
     */
    public CustomAsyncTask(Context context, String message, boolean showProgress) {
        this(context, null, message, showProgress);
    }

    private CustomAsyncTask(Context context, String title, String message, boolean showProgress) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!showProgress) {
            return;
        }
        // The dialog needs an activity window; when the context has none, the task runs without
        // it.
        try {
            progressDialog = new ProgressDialog(context);
            if (title != null) {
                progressDialog.setTitle(title);
            }
            progressDialog.setMessage(message != null ? message : context.getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgress();
    }

    /**
     * A dialog whose activity has already gone is dropped without error.
     */
    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
