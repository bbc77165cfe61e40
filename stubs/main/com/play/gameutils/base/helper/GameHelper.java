// STAND-IN for the games service sign-in helper: no account or service is reached. A
// user-started sign-in succeeds at once and sign-out ends it; the listener hears both.
package com.play.gameutils.base.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GameHelper {
    private GameHelperListener listener;
    private boolean signedIn;
    private boolean debugLog;
    private String debugTag = "GameHelper";
    private final Object apiClient = new Object();

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled, String tag) {
        debugLog = enabled;
        debugTag = tag;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isConnecting() {
        return false;
    }

    public Object getApiClient() {
        return apiClient;
    }

    /**
     * Sign-in always succeeds at once, with no connection attempt or account dialog, and the
     * listener is called inside this call rather than later. This is also why isConnecting always
     * gives false.
     */
    public void beginUserInitiatedSignIn() {
        signedIn = true;
        log("signed in");
        listener.onSignedIn();
    }

    public void signOut() {
        signedIn = false;
        log("signed out");
        listener.onSignedOut();
    }

    public void onActivityResult(int request, int response, Intent data) {
        log("activity result " + request + " " + response);
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(debugTag, message);
        }
    }
}
