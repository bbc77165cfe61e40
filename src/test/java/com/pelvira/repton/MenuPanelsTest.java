/*
 * Works through the main menu's panels in a hosted game: settings, the how-to-play pages with
 * credits, and the scenario and level lists. Each test starts from Levels.menu and taps rectangles
 * read from private fields with Levels.tap. It lets 15 frames pass wherever a panel slides, and
 * reads the panel state back from the menu screen's state field. Settings are checked again after
 * a second GameHost.start, which loads them from storage anew. Where the number of click sounds
 * matters, the click is swapped for a counting proxy.
 */
package com.pelvira.repton;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.pelvira.repton.screens.LevelSelectScreen;
import com.pelvira.repton.screens.OptionsScreen;
import com.pelvira.repton.screens.ScrollScreenBase;
import com.pelvira.repton.settings.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

import stubs.host.GameHost;
import stubs.host.StartGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, how to play with credits, scenario and level selection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuPanelsTest {

    private static int menuState(GameHost host) {
        return Fields.get(host.screen(), "state");
    }

    private static OptionsScreen openSettings(GameHost host) {
        // Fifteen frames let the panel slide in; its rectangles are then read from
        // OptionsScreen.getInstance().
        Levels.tap(host, Fields.get(host.screen(), "settingsBounds"));
        host.frames(15);
        assertEquals(GameConfig.stateSettings, menuState(host));
        return OptionsScreen.getInstance();
    }

    /** Counts the plays of the click from now on. */
    private static int[] countClicks() {
        // A one-element array lets the lambda add to the count while the caller reads it after its
        // taps.
        int[] clicks = {0};
        // Each call to play returns the running count as its id; every other Sound method returns
        // null.
        GameAssets.mouseClickSound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (proxy, method, args) -> method.getName().equals("play") ? (long) ++clicks[0] : null);
        return clicks;
    }

    private static void drag(GameHost host, Rectangle slider, float fraction) {
        // The slider rectangle is y-up on the 800 high screen. The press lands at the given
        // fraction of its width and halfway up it, and with no move events only that press
        // position sets the value.
        float x = slider.x + slider.width * fraction, y = 800 - (slider.y + slider.height / 2);
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.frames(2);
        host.touch(MotionEvent.ACTION_UP, x, y);
        host.frames(1);
    }

    @Test
    public void settingsToggleAndAreThereAfterARestart() {
        GameHost host = Levels.menu();
        OptionsScreen options = openSettings(host);
        Levels.tap(host, Fields.get(options, "classicBox"));
        Levels.tap(host, Fields.get(options, "timedBox"));
        // Counting starts only after classic graphics and timed mode are switched on.
        int[] clicks = countClicks();
        // Sound starts on, so this tap turns it off and plays no click. The next tap turns it on
        // with one click, the third turns it off again, and the music toggle then plays nothing.
        Levels.tap(host, Fields.get(options, "soundBox"));
        assertEquals(0, clicks[0]);
        Levels.tap(host, Fields.get(options, "soundBox"));
        assertEquals(1, clicks[0]);
        Levels.tap(host, Fields.get(options, "soundBox"));
        Levels.tap(host, Fields.get(options, "musicBox"));
        assertEquals(1, clicks[0]);
        assertFalse(GameAssets.themeMusic.isPlaying());
        // One right step takes the control mode from 1, where it starts (as the wrap test below
        // shows), to 2.
        Levels.tap(host, Fields.get(options, "rightArrow"));
        drag(host, Fields.get(options, "effectsSlider"), 0.25f);
        drag(host, Fields.get(options, "musicSlider"), 0.75f);
        // a touch below the panel slides back to the menu
        host.tap(240, 790);
        host.frames(15);
        assertEquals(GameConfig.stateMenu, menuState(host));

        // A fresh start reloads everything. The volumes must be within 0.011 of where the sliders
        // were pressed.
        GameHost.start();
        GameSettings settings = GameSettings.getInstance();
        assertTrue(settings.isUseRetroGraphics());
        assertTrue(settings.isTimedMode());
        assertFalse(settings.isPlaySounds());
        assertFalse(settings.isPlayMusic());
        assertEquals(2, settings.getControlType());
        assertEquals(0.25f, settings.getSoundVolume(), 0.011f);
        assertEquals(0.75f, settings.getMusicVolume(), 0.011f);
        assertTrue((boolean) Fields.get(OptionsScreen.getInstance(), "classicOn"));
    }

    @Test
    public void musicTurnedBackOnResumesTheThemeAndBackLeavesTheSettings() {
        GameHost host = Levels.menu();
        OptionsScreen options = openSettings(host);
        // Turning music off and on again restarts the theme. A single frame of BACK is enough to
        // leave the settings at once.
        Levels.tap(host, Fields.get(options, "musicBox"));
        Levels.tap(host, Fields.get(options, "musicBox"));
        assertTrue(GameAssets.themeMusic.isPlaying());
        host.press(KeyEvent.KEYCODE_BACK, 1);
        assertEquals(GameConfig.stateMenu, menuState(host));
    }

    @Test
    public void controlModesWrapBothWays() {
        GameHost host = Levels.menu();
        OptionsScreen options = openSettings(host);
        // Modes run from 0 to 5 and wrap: from 1, two left steps give 0 then 5, and one right step
        // from 5 gives 0.
        Levels.tap(host, Fields.get(options, "leftArrow"));
        Levels.tap(host, Fields.get(options, "leftArrow"));
        assertEquals(5, GameSettings.getInstance().getControlType());
        Levels.tap(host, Fields.get(options, "rightArrow"));
        assertEquals(0, GameSettings.getInstance().getControlType());
    }

    @Test
    public void slidersSetWholeStepsAndApplyTheMusicVolumeAtOnce() {
        GameHost host = Levels.menu();
        OptionsScreen options = openSettings(host);
        Rectangle music = Fields.get(options, "musicSlider");
        // Pressed at its middle, the music slider gives 0.5 and applies it to the theme at once.
        drag(host, music, 0.5f);
        assertEquals(0.5f, GameSettings.getInstance().getMusicVolume(), 0.011f);
        assertEquals(GameSettings.getInstance().getMusicVolume(), GameAssets.themeMusic.getVolume(), 0f);
        drag(host, Fields.get(options, "effectsSlider"), 0.1f);
        float effects = GameSettings.getInstance().getSoundVolume();
        assertEquals(0.1f, effects, 0.011f);
        // The effects value lands on a whole hundredth, here 0.10, and the panel's own soundVolume
        // field matches the stored value.
        assertEquals(effects * 100, Math.round(effects * 100), 0.001f);
        assertEquals(effects, (float) Fields.get(options, "soundVolume"), 0f);
    }

    @Test
    public void helpPagesCreditsAndBackToTheMenu() {
        GameHost host = Levels.menu();
        Levels.tap(host, Fields.get(host.screen(), "howToPlayBounds"));
        host.frames(15);
        assertEquals(GameConfig.stateHelp, menuState(host));
        Object help = Fields.get(host.screen(), "helpPanel");
        // Each right tap turns one page, from 1 up to 6.
        for (int page = 2; page <= 6; page++) {
            Levels.tap(host, Fields.get(help, "rightIconBounds"));
            assertEquals(page, (int) Fields.get(help, "page"));
        }
        // On the last page the credits scroll advances as frames pass.
        float scroll = Fields.get(help, "creditsScroll");
        host.frames(10);
        assertTrue((float) Fields.get(help, "creditsScroll") > scroll);
        // A tap at the bottom leaves the help and resets the page to 1; BACK after two page turns
        // resets it the same way.
        host.tap(240, 790);
        host.frames(15);
        assertEquals(GameConfig.stateMenu, menuState(host));
        assertEquals(1, (int) Fields.get(help, "page"));
        Levels.tap(host, Fields.get(host.screen(), "howToPlayBounds"));
        host.frames(15);
        Levels.tap(host, Fields.get(help, "rightIconBounds"));
        Levels.tap(host, Fields.get(help, "rightIconBounds"));
        host.press(KeyEvent.KEYCODE_BACK, 1);
        host.frames(15);
        assertEquals(GameConfig.stateMenu, menuState(host));
        assertEquals(1, (int) Fields.get(help, "page"));
    }

    @Test
    public void helpBackTurnsPagesAndLeavesFromTheFirst() {
        GameHost host = Levels.menu();
        Levels.tap(host, Fields.get(host.screen(), "howToPlayBounds"));
        host.frames(15);
        Object help = Fields.get(host.screen(), "helpPanel");
        Levels.tap(host, Fields.get(help, "rightIconBounds"));
        // Left on page 2 goes back to page 1 and stays in help; left on page 1 leaves to the menu.
        Levels.tap(host, Fields.get(help, "leftIconBounds"));
        assertEquals(1, (int) Fields.get(help, "page"));
        assertEquals(GameConfig.stateHelp, menuState(host));
        Levels.tap(host, Fields.get(help, "leftIconBounds"));
        host.frames(15);
        assertEquals(GameConfig.stateMenu, menuState(host));
    }

    @Test
    public void creditSpritesComeFromTheSixthTouchNeverOverlapAndStopAtFifty() {
        GameHost host = Levels.menu();
        Levels.tap(host, Fields.get(host.screen(), "howToPlayBounds"));
        host.frames(15);
        Object help = Fields.get(host.screen(), "helpPanel");
        // The page is set straight to 6 instead of being turned to.
        Fields.set(help, "page", 6);
        List<Vector2> sprites = Fields.get(help, "placedSprites");
        // The first five touches place no sprite. The sixth places one at (40,200), and a touch at
        // (80,220), overlapping it, is refused.
        for (int i = 0; i < 5; i++) {
            host.tap(40, 200);
        }
        assertEquals(0, sprites.size());
        host.tap(40, 200);
        host.tap(80, 220);
        assertEquals(1, sprites.size());
        // Seventy touches on a 7 by 10 grid, 64 apart, ask for more sprites than the 50 the page
        // keeps.
        for (int i = 0; i < 70; i++) {
            host.tap(40 + (i % 7) * 64, 130 + (i / 7) * 64);
        }
        assertEquals(50, sprites.size());
    }

    @Test
    public void scenarioAndLevelListsSelectLoadAndStepBack() {
        // Starter, with a productID, is half complete and has two levels; Intro has one and is
        // listed second here.
        String scenarios = "{\"scenariosList\":[{\"name\":\"Starter\",\"author\":\"Shop\",\"description1\":\"Bought.\",\"productID\":\"p\","
                + "\"completedPerecentage\":50,\"levels\":[{\"author\":\"A\",\"name\":\"Oyster\",\"aiejsdkslkd\":\"4000\",\"highscore\":\"310\","
                + "\"livesLeft\":\"3\"},{\"author\":\"A\",\"name\":\"Chameleon\",\"aiejsdkslkd\":\"4500\"}]},"
                + "{\"name\":\"Intro\",\"author\":\"Example\",\"description1\":\"Built in.\",\"levels\":[{\"author\":\"A\",\"name\":\"Enter the Diamond Cave\",\"aiejsdkslkd\":\"5000\"}]}]}";
        GameHost.settings().edit().putBoolean("firstTimeUse", false).putString("scenarioData", scenarios)
                .putString("addOnsData", StartGame.ADD_ONS).commit();
        GameHost host = GameHost.start();
        host.framesFor(400);
        float playX = GameAssets.playButton.getX();
        LevelSelectScreen select = LevelSelectScreen.getInstance();
        // the built-in scenario comes first
        assertEquals("Intro", select.scenarios.getScenariosList().get(0).getName());
        Levels.tap(host, Fields.get(host.screen(), "playBounds"));
        host.frames(15);
        int rowHeight = Fields.get(select, "rowHeight");
        // The tap 5 units into the second row selects index 1, which is Starter once Intro has
        // been moved to the front.
        host.tap(100, ScrollScreenBase.listBottom + rowHeight + 5);
        assertEquals(1, select.selectedScenarioIndex);
        // The right half of the bottom edge moves on from the scenarios to the levels.
        host.tap(360, 780);
        host.frames(15);
        assertEquals(GameConfig.stateLevels, menuState(host));
        host.tap(100, ScrollScreenBase.listBottom + rowHeight + 5);
        // Row 1 is Chameleon, and its id is the 4500 stored with it.
        assertEquals(1, select.selectedLevelRow);
        assertEquals("Chameleon", select.selectedLevelName);
        assertEquals(4500, select.selectedLevelId);
        // a touch below the last level is stored but names no level
        host.tap(100, ScrollScreenBase.listBottom + 3 * rowHeight + 5);
        assertEquals(3, select.selectedLevelRow);
        assertEquals("Chameleon", select.selectedLevelName);
        // With no level under the selected row, the same button does not leave the level list.
        host.tap(360, 780);
        assertEquals(GameConfig.stateLevels, menuState(host));
        // BACK held for some frames steps back once, sliding to the scenarios
        host.press(KeyEvent.KEYCODE_BACK, 5);
        host.frames(15);
        assertEquals(GameConfig.stateScenarios, menuState(host));
        // the left half there slides back to the menu, with its buttons in place
        host.tap(120, 780);
        host.frames(15);
        assertEquals(GameConfig.stateMenu, menuState(host));
        // The play button is back at the x it had before the panels slid.
        assertEquals(playX, GameAssets.playButton.getX(), 0f);
        Levels.tap(host, Fields.get(host.screen(), "playBounds"));
        host.frames(15);
        host.tap(360, 780);
        host.frames(15);
        assertEquals(GameConfig.stateLevels, menuState(host));
        // the left half steps back to the scenarios, then BACK to the menu
        host.tap(120, 780);
        host.frames(15);
        assertEquals(GameConfig.stateScenarios, menuState(host));
        host.press(KeyEvent.KEYCODE_BACK, 1);
        assertEquals(GameConfig.stateMenu, menuState(host));
    }
}
