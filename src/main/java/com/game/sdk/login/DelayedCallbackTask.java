/*
 * Sleeps about 2.5 seconds on a worker thread, then calls the callback's onSuccess on the main
 * thread with null, since doInBackground always returns null.
 */
package com.game.sdk.login;

import android.os.AsyncTask;
import android.util.Log;

public final class DelayedCallbackTask extends AsyncTask {
    private UserInfoCallback callback;

    public DelayedCallbackTask(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            Log.e("catch", "doInBackground: ", e);
            // Restores the interrupt flag so the worker thread still reports the interruption; the
            // callback fires anyway.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            this.callback.onSuccess(null);
        }
    }
}
