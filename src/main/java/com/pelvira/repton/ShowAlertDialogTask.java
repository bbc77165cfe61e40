/*
 * When run, builds and shows an Android alert with the stored title and message. The null OK
 * listener means the button only closes the dialog.
 */
package com.pelvira.repton;

import android.app.AlertDialog;

/** Shows a message with an OK button; posted to the UI thread. */
public class ShowAlertDialogTask implements Runnable {
    private final MainActivity activity;
    private final String title;
    private final String message;

    public ShowAlertDialogTask(MainActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
