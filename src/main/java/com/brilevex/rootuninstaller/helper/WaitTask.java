/*
 * Wraps AsyncTask so that a blocking wait spinner, built from the constructor's context, covers
 * the background work.
 */
package com.brilevex.rootuninstaller.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brilevex.rootuninstaller.R;

/**
 * Shows a non-cancelable spinner in onPreExecute. doInBackground runs runInBackground, and
 * onPostExecute runs onFinished, which hides the spinner. Subclasses override those two, typed or
 * raw alike.
 */
public class WaitTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    private ProgressDialog progressDialog;
    private Context context;

    public WaitTask(Context context)
    {
        this.context = context;
        progressDialog = null;
    }

    private void showProgress()
    {
        try
        {
            if(progressDialog == null)
            {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.all_app_progress_wait));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the spinner stays until onFinished dismisses it.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void dismissProgress()
    {
        try
        {
            // The isShowing check skips a dialog that was never shown or is already gone.
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Void has no value but null, so this method and any override return null, and onFinished
     * therefore receives null through this path.
     */
    protected Void runInBackground(Void... params)
    {
        return null;
    }

    /**
     * dismissProgress is private and called only here, so an override must call super.onFinished
     * or the spinner stays up.
     */
    protected void onFinished(Void result)
    {
        dismissProgress();
    }

    @Override
    protected Result doInBackground(Params... params)
    {
        // The params are not passed on; runInBackground is called with none.
        return (Result) runInBackground();
    }

    @Override
    protected void onPostExecute(Result result) {
        onFinished((Void) result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute()
    {
        showProgress();
        super.onPreExecute();
    }
}
