/*
 * Starts the game with GameHost.start, usually after StartGame.writeSettings has stored settings,
 * and checks the menu layout, the orientation lock, atlas and font sizing, BACK, and saving
 * settings. Every start after the first clears the game's singletons. So after a second start
 * GameSettings.getInstance returns a new object that must read its values back from the "repton"
 * preferences. Screen size comes from the @Config qualifiers: by default a 480 by 800 dp mdpi
 * portrait phone, and in one test a 960 by 600 dp hdpi display, which is 1440 by 900 px.
 */
package com.pelvira.repton;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.pelvira.repton.screens.MainMenuScreen;
import com.pelvira.repton.screens.ScrollScreenBase;
import com.pelvira.repton.settings.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.GameHost;
import stubs.host.StartGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start, the tablet layout, BACK exits, and the rules the start rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartTest {

    @Test
    public void startShowsTheMenuWithButtonsInPlaceAndThemeMusic() {
        // Writing settings first avoids the first-run path, which the second test shows ends in a
        // NumberFormatException.
        StartGame.writeSettings();
        GameHost host = GameHost.start();
        host.framesFor(600);
        assertTrue(host.screen() instanceof MainMenuScreen);
        float rowHeight = Fields.get(host.screen(), "rowHeight");
        float buttonX = Fields.get(host.screen(), "buttonX");
        assertEquals(buttonX, GameAssets.playButton.getX(), 0.01f);
        // The play button sits five row heights above the settings button, whose y is 50.
        assertEquals(5 * rowHeight + 50, GameAssets.playButton.getY(), 0.01f);
        assertEquals(50f, GameAssets.settingsButton.getY(), 0.01f);
        assertTrue(GameAssets.themeMusic.isPlaying());
        assertFalse(host.activity.isLandscapeMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, host.activity.getRequestedOrientation());
        // the creatures take off after their wait (12 s for the second) and fly down
        MainMenuScreen menu = (MainMenuScreen) host.screen();
        float start = menu.flyY2;
        // Winding verticalTimer back 12001 ms ends the second creature's 12 s wait, and five
        // frames then lower flyY2 by exactly 20.
        menu.verticalTimer -= 12001;
        host.frames(5);
        assertEquals(start - 20, menu.flyY2, 0f);
    }

    @Test
    public void firstRunStoresTheDefaultsThenStopsAtTheHiddenLevelValues() {
        // With nothing stored, the start takes the first-run path; it throws later, but the
        // defaults it stored before that are checked below.
        try {
            GameHost.start();
            fail("the shipped level values are not numbers");
        } catch (NumberFormatException expected) {
            // LevelSelectScreen parses each level's value; the shipped ones stay encoded
        }
        GameSettings settings = GameSettings.getInstance();
        assertFalse(settings.isFirstTimeUse());
        assertTrue(settings.isPlayMusic() && settings.isPlaySounds());
        assertTrue(settings.getScenarioData().contains("\"name\":\"Intro\""));
        assertTrue(settings.getAddOnsData().contains("repton1_mega_bundle"));
        // The defaults reach the preferences file as well as the singleton.
        assertTrue(GameHost.settings().contains("scenarioData"));
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-hdpi")
    public void aSevenInchDisplayLocksLandscapeAndTheCompactMenu() {
        StartGame.writeSettings();
        GameHost host = GameHost.start();
        host.frames(2);
        assertTrue(host.activity.isLandscapeMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());
        assertTrue(ScrollScreenBase.compact);
        // landscape menus draw over an 800 by 480 map
        assertEquals(800f, ((com.badlogic.gdx.graphics.OrthographicCamera) Fields.get(host.screen(), "camera2")).viewportWidth, 0f);
        // a height of 900 takes the large atlas (300 px buttons at 1.25)
        assertEquals(375, GameAssets.playButton.getRegionWidth());
        // levels keep 480 units of height and widen to the screen
        LevelScreen level = Levels.open(host, 1, 5000);
        assertTrue(level.wideLayout);
        // 1440 by 900 px keeps 480 units of height, so the width is 480 * 1440 / 900 = 768 units.
        assertEquals(480f * 1440 / 900, level.followCamera.viewportWidth, 0.01f);
    }

    @Test
    public void backOnTheMenuExits() {
        StartGame.writeSettings();
        GameHost host = GameHost.start();
        // 350 ms of frames pass before BACK goes down; no key-up is sent.
        host.framesFor(350);
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        host.frames(2);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void atlasAndFontSizesFollowTheScreen() {
        StartGame.writeSettings();
        GameHost host = GameHost.start();
        // Each pair is a portrait screen width and the expected play-button region width, e.g. 480
        // gives 300 and 1600 gives 675. loadAtlases runs after every resize, since the size is
        // picked when the atlases load.
        int[][] portrait = {{320, 201}, {480, 300}, {600, 375}, {720, 450}, {1600, 675}};
        for (int[] size : portrait) {
            host.resize(size[0], 1000);
            GameAssets.loadAtlases(false);
            assertEquals("width " + size[0], size[1], GameAssets.playButton.getRegionWidth());
        }
        // In landscape the height, not the width, picks the size; the width is held at 2000.
        int[][] landscape = {{600, 201}, {800, 300}, {1000, 375}, {1100, 450}};
        for (int[] size : landscape) {
            host.resize(2000, size[0]);
            GameAssets.loadAtlases(true);
            assertEquals("height " + size[0], size[1], GameAssets.playButton.getRegionWidth());
        }
        host.resize(480, 800);
        GameAssets.loadAtlases(false);
        // The cap heights are only compared with the 480 by 800 one, so just the direction of
        // scaling is fixed, not a value.
        float normal = GameAssets.largeFont.getCapHeight();
        host.resize(320, 800);
        GameAssets.loadAtlases(false);
        assertTrue(GameAssets.largeFont.getCapHeight() < normal);
        host.resize(1000, 1600);
        GameAssets.loadAtlases(false);
        assertTrue(GameAssets.largeFont.getCapHeight() > normal);
        assertTrue(GameAssets.flippedFont.isFlipped());
    }

    @Test
    public void settingsAreSavedAndReadBackAfterARestart() {
        StartGame.writeSettings();
        GameHost.start();
        GameSettings settings = GameSettings.getInstance();
        settings.setTimedMode(true);
        settings.setControlType(4);
        settings.setMusicVolume(0.25f);
        settings.save();
        GameHost.start();
        GameSettings again = GameSettings.getInstance();
        // A different instance proves the second start cleared the singleton, so the values below
        // came back from storage.
        assertTrue(again != settings);
        assertTrue(again.isTimedMode());
        assertEquals(4, again.getControlType());
        assertEquals(0.25f, again.getMusicVolume(), 0f);
        // Saving keeps the scenario data StartGame wrote unchanged.
        assertEquals(Gdx.app.getPreferences("repton").getString("scenarioData"), StartGame.SCENARIOS);
    }
}
