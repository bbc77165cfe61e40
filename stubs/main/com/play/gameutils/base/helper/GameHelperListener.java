// STAND-IN for the games service helper's listener: told when sign-in state changes.
package com.play.gameutils.base.helper;

public interface GameHelperListener {
    void onSignedIn();

    void onSignedOut();
}
