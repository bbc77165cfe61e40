/*
 * Wraps the activity's games-service sign-in call in a Runnable that holds the activity, so the
 * call can be queued and run later.
 */
package com.pelvira.repton;

/** Starts the games service sign-in; posted to the UI thread. */
public class ActivityReloadTask implements Runnable {
    private final MainActivity activity;

    public ActivityReloadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gameHelper.beginUserInitiatedSignIn();
    }
}
