/*
 * When run, opens an indeterminate progress dialog and stores it in activity.progressDialog, the
 * field DismissProgressDialogTask closes and clears. A second show before a dismiss leaves only
 * the newest dialog reachable.
 */
package com.pelvira.repton;

import android.app.ProgressDialog;

/** Shows a progress dialog with the text; posted to the UI thread. */
public class ShowProgressDialogTask implements Runnable {
    private final MainActivity activity;
    private final String text;

    public ShowProgressDialogTask(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.progressDialog = ProgressDialog.show(activity, "", text, true);
    }
}
