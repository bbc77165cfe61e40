/*
 * Closes the activity's progress dialog and forgets it.
 */
package com.pelvira.repton;

/** Closes the progress dialog; posted to the UI thread. */
public class DismissProgressDialogTask implements Runnable {
    private final MainActivity activity;

    public DismissProgressDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The null check makes a dismiss with no dialog open do nothing, and clearing the field
        // afterwards makes a second dismiss do nothing too.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
