/*
 * Plays whole levels in a hosted game to check what happens when a level ends. Each level is a
 * tiny cave whose only diamond sits just right of Repton, so one press right finishes it. Scenario
 * data goes into the settings before GameHost.start, and the level maps are written afterwards.
 * The tests then read the saved scenario back from GameSettings as JSON to check high scores,
 * completion and score submission. GamesClient's static lists collect submitted scores and
 * unlocked achievements, and they are emptied before every test.
 */
package com.pelvira.repton;

import android.view.KeyEvent;

import com.badlogic.gdx.utils.Json;
import com.play.services.api.games.GamesClient;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.screens.LevelResultScreen;
import com.pelvira.repton.screens.MainMenuScreen;
import com.pelvira.repton.settings.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.GameHost;
import stubs.host.StartGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The last diamond, the result screen, saved high scores, next level, last level, game over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelEndTest {
    /**
     * Repton starts on column 1 with the diamond on column 2, so holding right takes the cave's
     * only diamond at once.
     */
    private static final String[] ONE_DIAMOND = {"#####", "#PD.#", "#####"};
    /**
     * Score of a level finished by taking its one diamond with no life lost: every remaining life
     * counts its weight, plus one diamond.
     */
    private static final int SCORE = GameConfig.maxLives * GameConfig.livesScoreWeight + GameConfig.diamondScoreWeight;

    @Before
    public void clearService() {
        // These lists are static and outlive a test, so they are cleared first; the asserts can
        // then read index 0 as this test's first entry.
        GamesClient.submittedScores.clear();
        GamesClient.unlockedAchievements.clear();
    }

    /**
     * Both levels use the same one-diamond cave. The maps are written after start because
     * writeLevel goes through Gdx.files. framesFor(400) then lets the menu buttons slide in before
     * any tap.
     */
    private static GameHost startWithTwoLevels(String scenarioData) {
        GameHost.settings().edit().putBoolean("firstTimeUse", false).putString("scenarioData", scenarioData)
                .putString("addOnsData", StartGame.ADD_ONS).commit();
        GameHost host = GameHost.start();
        Levels.writeLevel("Test", 1, ONE_DIAMOND);
        Levels.writeLevel("Test", 2, ONE_DIAMOND);
        host.framesFor(400);
        return host;
    }

    private static void takeTheDiamond(GameHost host) {
        // Nine frames of right move Repton onto the diamond; framesFor(1100) then covers the level
        // end until the result screen is shown.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT, 9);
        host.framesFor(1100);
    }

    /**
     * Parses the scenario data as saved in the settings and returns the first scenario, so the
     * asserts see what the game persisted.
     */
    private static ScenarioJSON stored() {
        return new Json().fromJson(ScenariosListJSON.class, GameSettings.getInstance().getScenarioData())
                .getScenariosList().get(0);
    }

    @Test
    public void finishBothLevelsSignedInFromTheMenu() {
        // The values 500 and 600 go to levels 1 and 2; the second is checked later as level 2's
        // time limit.
        GameHost host = startWithTwoLevels(Levels.scenario("Test", "500", "600"));
        // sign in with the high scores button
        Levels.tap(host, Fields.get(host.screen(), "highScoresBounds"));
        assertTrue(host.activity.isSignedIn());
        LevelScreen level = Levels.playFromMenu(host, 0);
        takeTheDiamond(host);
        LevelResultScreen result = (LevelResultScreen) host.screen();
        // No high score was stored yet, so the result carries SCORE and shows the new high score
        // bonus.
        assertEquals(SCORE, (int) Fields.get(result, "score"));
        assertTrue(Fields.get(result, "showingBonus"));
        ScenarioJSON scenario = stored();
        assertEquals(Integer.toString(SCORE), scenario.getLevels().get(0).getHighscore());
        assertEquals("3", scenario.getLevels().get(0).getLivesLeft());
        // One of the two levels finished makes the scenario 50 percent complete.
        assertEquals(50f, scenario.getCompletedPerecentage(), 0f);
        assertEquals(Integer.toString(SCORE), scenario.getScenarioScore());
        // Signed in, the new total is submitted as soon as it is stored, under the scenario's
        // leaderboard.
        assertTrue(scenario.isSubmittedToGGS());
        assertEquals("leaderboard_test=" + SCORE, GamesClient.submittedScores.get(0));
        // the level texts slide down into place
        host.framesFor(1100);
        assertEquals(-200f, ((com.badlogic.gdx.graphics.g2d.BitmapFontCache) Fields.get(result, "levelCompletedCache")).getY(), 0.01f);
        // the first touch dismisses the new high score, the next starts level 2 with its value
        host.tap(100, 100);
        assertFalse(Fields.get(result, "showingBonus"));
        host.tap(100, 100);
        // The second tap replaced the result screen with level 2.
        level = (LevelScreen) host.screen();
        assertEquals(2, level.levelIndex);
        // One frame after the switch, the result screen's batch must already be disposed, which
        // Levels.released checks through libGDX's shader list.
        host.frames(1);
        assertTrue(Levels.released(Fields.get(result, "batch")));
        assertEquals(600f, (float) Fields.get(level, "timeLimit"), 0f);
        takeTheDiamond(host);
        result = (LevelResultScreen) host.screen();
        assertEquals("achievement_test", GamesClient.unlockedAchievements.get(0));
        // After level 2 the scenario total is the sum of both levels' scores and the scenario is
        // fully complete.
        assertEquals(2 * SCORE, Integer.parseInt(stored().getScenarioScore()));
        assertEquals(100f, stored().getCompletedPerecentage(), 0f);
        // The first tap clears the bonus, and the second leaves the screen waiting with the
        // scenario marked complete. A third tap then returns to the menu.
        host.tap(100, 100);
        host.tap(100, 100);
        assertTrue(Fields.get(result, "continuePending"));
        assertTrue(Fields.get(result, "scenarioComplete"));
        host.tap(100, 100);
        assertTrue(host.screen() instanceof MainMenuScreen);
        // the values survive a restart
        GameHost.start();
        assertEquals(Integer.toString(SCORE), stored().getLevels().get(1).getHighscore());
    }

    private static String withScores(String high, String total, boolean submitted) {
        // Level 1 already holds the given high score and the scenario the given total and
        // submitted flag; level 2 has no stored score.
        return "{\"scenariosList\":[{\"name\":\"Test\",\"author\":\"Test\",\"scenarioScore\":\"" + total
                + "\",\"submittedToGGS\":" + submitted + ",\"levels\":[{\"name\":\"Level 1\",\"aiejsdkslkd\":\"500\","
                + "\"highscore\":\"" + high + "\",\"livesLeft\":\"3\"},{\"name\":\"Level 2\",\"aiejsdkslkd\":\"500\"}]}]}";
    }

    @Test
    public void anEqualScoreIsNewOnlyWhileTheScenarioIsNotSubmitted() {
        // A stored score equal to SCORE, with the scenario already submitted, makes the replay no
        // new high score, and nothing is sent.
        GameHost host = startWithTwoLevels(withScores(Integer.toString(SCORE), Integer.toString(SCORE), true));
        Levels.open(host, 1, 500);
        takeTheDiamond(host);
        assertFalse(Fields.get(host.screen(), "showingBonus"));
        assertTrue(GamesClient.submittedScores.isEmpty());

        // The same stored score with the scenario unsubmitted counts as new. With no sign-in step
        // here, the flag stays false.
        host = startWithTwoLevels(withScores(Integer.toString(SCORE), Integer.toString(SCORE), false));
        Levels.open(host, 1, 500);
        takeTheDiamond(host);
        assertTrue(Fields.get(host.screen(), "showingBonus"));
        assertFalse(stored().isSubmittedToGGS());
        assertEquals(50f, stored().getCompletedPerecentage(), 0f);
    }

    @Test
    public void aLowerScoreKeepsTheStoredOneAndTheNextLevelFollows() {
        // A stored 999 is above SCORE, so level 1 keeps it. No bonus needs dismissing, and one tap
        // opens level 2.
        GameHost host = startWithTwoLevels(withScores("999", "999", true));
        Levels.open(host, 1, 500);
        takeTheDiamond(host);
        assertEquals("999", stored().getLevels().get(0).getHighscore());
        host.tap(100, 100);
        assertEquals(2, ((LevelScreen) host.screen()).levelIndex);
    }

    @Test
    public void theLastLevelShowsFinalLevelCompletedWhenOthersAreUnfinished() {
        GameHost host = startWithTwoLevels(Levels.scenario("Test", "500", "500"));
        // Opening level 2 directly leaves level 1 unfinished. Finishing the last level therefore
        // does not complete the scenario and unlocks no achievement, and after two taps the result
        // screen stays up, waiting.
        Levels.open(host, 2, 500);
        takeTheDiamond(host);
        LevelResultScreen result = (LevelResultScreen) host.screen();
        assertFalse(Fields.get(result, "scenarioComplete"));
        assertTrue(GamesClient.unlockedAchievements.isEmpty());
        host.tap(100, 100);
        host.tap(100, 100);
        assertTrue(Fields.get(result, "continuePending"));
        assertTrue(host.screen() == result);
    }

    @Test
    public void noLivesLeftShowsGameOverThenTheMenu() {
        GameHost host = startWithTwoLevels(Levels.scenario("Test", "500", "500"));
        LevelScreen level = Levels.open(host, 1, 500);
        // One life plus a forced dying state loses the last life without any cave hazard;
        // framesFor(700) lets the death play out into the result screen in game-over mode.
        level.level.lives = 1;
        level.setState(GameConfig.stepDying);
        host.framesFor(700);
        LevelResultScreen result = (LevelResultScreen) host.screen();
        assertTrue(Fields.get(result, "gameOver"));
        // The game over still stores a zero high score for the level.
        assertEquals("0", stored().getLevels().get(0).getHighscore());
        host.tap(100, 100);
        assertTrue(host.screen() instanceof MainMenuScreen);
    }
}
