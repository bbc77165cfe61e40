/*
 * Hosts the game on Android and answers the platform calls it makes through AddOnsListener:
 * game-service sign-in, score and achievement submission, leaderboard and achievement screens,
 * dialogs and free-space queries. onCreate measures the screen diagonal to choose a fixed
 * landscape or portrait orientation, stores the result in tablet for isLandscapeMode, starts the
 * game and then sets up the game-services helper. Calls that show or dismiss dialogs are posted to
 * the UI thread through runOnUiThread, and any exception from posting them is logged instead of
 * thrown.
 */
package com.pelvira.repton;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.play.services.api.games.GamesClient;
import com.play.gameutils.base.helper.GameHelper;
import com.play.gameutils.base.helper.GameHelperListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import stubs.billing.StandInPurchaseManager;

public class MainActivity extends AndroidApplication implements
    GameHelperListener, AddOnsListener {
  /**
   * True when the diagonal is 7 inches or more; this is the only source of isLandscapeMode.
   */
  public boolean tablet;
  ProgressDialog progressDialog;
  GameHelper gameHelper;


  /**
   * Diagonal in inches is the square root of (widthPixels/xdpi)² plus (heightPixels/ydpi)²; for
   * example, 1200 by 1920 at 240 dpi gives 5 and 8 inches, about 9.4, so it is a tablet.
   */
  private boolean isTablet() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
    double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
    double screenInches = Math.sqrt(x + y);

    return (screenInches >= 7.0);
  }

  @Override
  public void onSignedIn() {

  }

  @Override
  public void onSignedOut() {

  }

  @Override
  public void showMessage(final String title, final String message) {
    try {
      this.runOnUiThread(new ShowAlertDialogTask(this, title, message));
    } catch (Exception e) {
      Gdx.app.log(GameConfig.logTag, "Error Logging in " + e.getLocalizedMessage());
    }
  }

  /**
   * Does nothing when the player is not signed in, so scores earned while signed out are not sent.
   */
  @Override
  public void submitScore(int score, String id) {
    if (gameHelper.isSignedIn()) {
      GamesClient.LeaderboardsApi.submitScore(gameHelper.getApiClient(),
          id, score);
    }
  }

  @Override
  public void showToast(final String text) {
    try {
      this.runOnUiThread(new ShowProgressDialogTask(this, text));
    } catch (Exception e) {
      Gdx.app.log(GameConfig.logTag, "Error Logging in " + e.getLocalizedMessage());
    }
  }

  /**
   * Available bytes are free blocks times block size, computed in long; for example, 1,000,000
   * blocks of 4096 bytes is 4,096,000,000, which would not fit in an int.
   */
  @Override
  public long getFreeSpace(String path) {
    long availSpace = 0L;

    StatFs statFs = new StatFs(path);
    //noinspection deprecation
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      long blockSize = statFs.getBlockSizeLong();
      long availableBlocks = statFs.getAvailableBlocksLong();
      availSpace = availableBlocks * blockSize;
    } else {
      long blockSize = statFs.getBlockSize();
      long availableBlocks = statFs.getAvailableBlocks();
      availSpace = availableBlocks * blockSize;
    }

    return availSpace;
  }

  @Override
  public void unlockAchievement(String id) {
    if (gameHelper.isSignedIn()) {
      GamesClient.AchievementsApi.unlock(gameHelper.getApiClient(), id);
    }
  }

  @Override
  public boolean isLandscapeMode() {
    return tablet;
  }

  @Override
  public void signOut() {
    gameHelper.signOut();
  }

  @Override
  public boolean isSignedIn() {
    return gameHelper.isSignedIn();
  }

  @Override
  public void showSignIn() {
    try {
      this.runOnUiThread(new ActivityReloadTask(this));
    } catch (Exception e) {
      Gdx.app.log(GameConfig.logTag, "Error Logging in " + e.getLocalizedMessage());
    }
  }

  @Override
  public void showLeaderboards() {
    // When signed out, a sign-in is started only if the helper is not already connecting; while it
    // is connecting, the call does nothing.
    if (gameHelper.isSignedIn()) {
      Intent leaderboardIntent = GamesClient.LeaderboardsApi
          .getLeaderboardIntent(gameHelper.getApiClient());
      // Request codes 100 and 101 come back through onActivityResult, which passes them to
      // gameHelper.
      startActivityForResult(leaderboardIntent, 100);
    } else if (!gameHelper.isConnecting()) {
      showSignIn();
    }
  }

  @Override
  public void showAchievements() {
    if (gameHelper.isSignedIn()) {
      Intent achievementsIntent = GamesClient.AchievementsApi
          .getAchievementsIntent(gameHelper.getApiClient());
      startActivityForResult(achievementsIntent, 101);
    } else if (!gameHelper.isConnecting()) {
      showSignIn();
    }
  }

  @Override
  public void dismissProgress() {
    // Nothing is posted when no progress dialog reference is held.
    if (progressDialog != null) {
      try {
        this.runOnUiThread(new DismissProgressDialogTask(this));
      } catch (Exception e) {
        Gdx.app.log(GameConfig.logTag, "Error Logging in " + e.getLocalizedMessage());
      }
    }
  }

  @Override
  public void onActivityResult(int request, int response, Intent data) {
    super.onActivityResult(request, response, data);
    // The helper receives every activity result, including sign-in and game-service screen
    // results, after the framework has handled it.
    gameHelper.onActivityResult(request, response, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // Orientation is locked before the game is initialized, so the game's first screen size
    // already matches isLandscapeMode.
    if (isTablet()) {
      tablet = true;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      tablet = false;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }
    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    config.hideStatusBar = true;
    // The store's purchase manager is registered before the game starts; here the billing stand-in.
    PurchaseSystem.setManager(new StandInPurchaseManager());
    ReptonGame game = new ReptonGame(this);
    initialize(game, config);
    // Created only when missing, so a second onCreate on the same instance reuses the helper and
    // only runs setup again.
    if (gameHelper == null) {
      gameHelper = new GameHelper(this, 1);
      gameHelper.enableDebugLog(true, "GPGS");
    }
    // Registers this activity as the listener; its onSignedIn and onSignedOut do nothing, so the
    // game checks isSignedIn when it needs the state.
    gameHelper.setup(this);

  }
}
