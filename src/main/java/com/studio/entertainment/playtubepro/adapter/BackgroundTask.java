/*
 * Runs doInBackground on a separate thread, then posts onPostExecute to the activity's UI thread
 * unless the task was cancelled or no activity was given.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.app.Activity;

public abstract class BackgroundTask extends Thread {
   
    private Activity activity;
    
    /**
     * Volatile so that a cancel called from another thread is seen by the running thread.
     */
    private volatile boolean cancelled= false;

    public BackgroundTask(Activity activity) {
        this.activity= activity;
    }

    @Override
    public void run() {
        super.run();
        if (!cancelled) {
            doInBackground();
        }
        if (!cancelled && activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecute();
                }
            });
        }
    }

    protected abstract void doInBackground();

    protected void onPostExecute() {}
    
    public void cancel() {
        cancelled= true;
    }
}
