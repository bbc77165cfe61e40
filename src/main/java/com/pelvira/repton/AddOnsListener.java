/*
 * Collects every platform service the game uses behind one interface. ReptonGame takes an
 * implementation and hands it to the main menu, so game code reaches the platform only through
 * these calls.
 */
package com.pelvira.repton;

/**
 * What the game asks of the platform: dialogs, disk space, layout and the games service.
 */
public interface AddOnsListener {
    void showMessage(String title, String message);

    void submitScore(int score, String id);

    void showToast(String text);

    long getFreeSpace(String path);

    void unlockAchievement(String id);

    boolean isLandscapeMode();

    boolean isSignedIn();

    void showSignIn();

    void signOut();

    void showLeaderboards();

    void showAchievements();

    void dismissProgress();
}
