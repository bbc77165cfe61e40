/*
 * Drives MainActivity's games-service and platform calls from a menu opened by Levels.menu, and
 * checks them against GamesClient's static lists and Robolectric's shadows. The achievements and
 * high-scores buttons are tapped through bounds read from the menu screen with Fields.get. When
 * signed out, achievements signs in; when signed in, high scores signs out. Each test builds its
 * own host, but GamesClient's lists are static and outlive it.
 */
package com.pelvira.repton;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.play.services.api.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.host.GameHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games service from the menu, the platform's messages and disk space. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlatformTest {

    /**
     * Both lists are static, so without clearing them entries from an earlier test would break the
     * index-0 and isEmpty checks below.
     */
    @Before
    public void clearService() {
        GamesClient.submittedScores.clear();
        GamesClient.unlockedAchievements.clear();
    }

    @Test
    public void highScoresSignsInAndOutAndAchievementsOpenWhenSignedIn() {
        GameHost host = Levels.menu();
        ShadowActivity activity = shadowOf(host.activity);
        assertFalse(host.activity.isSignedIn());
        // achievements while signed out offers the sign-in
        Levels.tap(host, Fields.get(host.screen(), "achievementsBounds"));
        assertTrue(host.activity.isSignedIn());
        // The first tap only signs in and starts no view; only the second tap, made while signed
        // in, opens the achievements view.
        assertNull(activity.getNextStartedActivityForResult());
        Levels.tap(host, Fields.get(host.screen(), "achievementsBounds"));
        ShadowActivity.IntentForResult view = activity.getNextStartedActivityForResult();
        // Request code 101 belongs to the achievements view and 100, checked below, to the
        // leaderboards view; handing 101 back with result code 0 plays the view's return before
        // the high-scores taps.
        assertEquals(101, view.requestCode);
        assertEquals(GamesClient.ACTION_ACHIEVEMENTS, view.intent.getAction());
        host.activity.onActivityResult(101, 0, null);
        // high scores signs out when signed in
        Levels.tap(host, Fields.get(host.screen(), "highScoresBounds"));
        assertFalse(host.activity.isSignedIn());
        Levels.tap(host, Fields.get(host.screen(), "highScoresBounds"));
        assertTrue(host.activity.isSignedIn());
        // Now signed in, showLeaderboards starts its view at once, unlike the signed-out case in
        // the next test.
        host.activity.showLeaderboards();
        assertEquals(100, activity.getNextStartedActivityForResult().requestCode);
        host.activity.submitScore(120, "leaderboard_intro");
        host.activity.unlockAchievement("achievement_intro");
        // Scores are recorded as "leaderboard=score", so 120 on leaderboard_intro reads back as
        // leaderboard_intro=120.
        assertEquals("leaderboard_intro=120", GamesClient.submittedScores.get(0));
        assertEquals("achievement_intro", GamesClient.unlockedAchievements.get(0));
    }

    @Test
    public void signedOutScoresAreDroppedAndViewsOfferTheSignIn() {
        GameHost host = Levels.menu();
        host.activity.submitScore(120, "leaderboard_intro");
        host.activity.unlockAchievement("achievement_intro");
        // Calls made before any sign-in leave both GamesClient lists empty.
        assertTrue(GamesClient.submittedScores.isEmpty());
        assertTrue(GamesClient.unlockedAchievements.isEmpty());
        host.activity.showLeaderboards();
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        // Signed out, showLeaderboards starts no view, but the host is signed in once it returns.
        assertTrue(host.activity.isSignedIn());
    }

    @Test
    public void messagesProgressAndFreeSpace() {
        GameHost host = Levels.menu();
        host.activity.showMessage("Purchase Status", "Thank you");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Thank you", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Purchase Status", shadowOf(alert).getTitle().toString());

        host.activity.showToast("Restoring...");
        // showToast shows a ProgressDialog held in the activity's progressDialog field, and
        // dismissProgress both hides it and sets that field to null.
        ProgressDialog progress = host.activity.progressDialog;
        assertTrue(progress.isShowing());
        assertEquals("Restoring...", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        host.activity.dismissProgress();
        assertFalse(progress.isShowing());
        assertNull(host.activity.progressDialog);

        String path = host.activity.getFilesDir().getPath();
        // The arguments are total blocks 100, free 20 and available 10; 10 * 4096 = 40960 bytes
        // shows getFreeSpace counts available blocks, not free ones, at Robolectric's 4096-byte
        // block size.
        ShadowStatFs.registerStats(path, 100, 20, 10);
        assertEquals(10L * 4096, host.activity.getFreeSpace(path));
    }
}
