package com.brilevex.rootuninstaller.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brilevex.rootuninstaller.R;

/**
 * Shows a non-cancelable spinner in onPreExecute and hides it in onPostExecute. Here
 * doInBackground does no work, so the spinner closes as soon as the task finishes.
 */
public class WaitTask extends AsyncTask<Void, Void, Void>
{
    private ProgressDialog progressDialog;
    private Context context;

    public WaitTask(Context context)
    {
        this.context = context;
        progressDialog = null;
    }

    /**
     * The dialog is built once and reused on later shows. Any failure is printed and ignored.
     */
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
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    private void dismissProgress()
    {
        try
        {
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

    @Override
    protected Void doInBackground(Void... params)
    {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        dismissProgress();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute()
    {
        showProgress();
        super.onPreExecute();
    }
}
