/*
 * Plays Intro levels from a host built by Levels.menu and Levels.playFromMenu, feeding key presses
 * and taps frame by frame. Each check then reads the LevelScreen's fields for Repton's tile, the
 * cameras, the grid, the map layer and the step state. Pausing, restarting and resuming walk the
 * state through stepPaused, stepConfirm, stepDying, stepDead and back to stepMoving. Leaving a
 * level is checked through the resources it frees one frame later.
 */
package com.pelvira.repton;

import android.view.KeyEvent;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.pelvira.repton.screens.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.GameHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Playing a level, pausing and recovering, started from the menu on the shipped Intro maps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlayLevelTest {

    @Test
    public void digToADiamondWithTheArrowKey() {
        GameHost host = Levels.menu();
        LevelScreen level = Levels.playFromMenu(host, 0);
        assertEquals("Enter the Diamond Cave", level.levelName);
        int diamonds = level.level.diamondsLeft;
        int startX = level.reptonX, row = level.reptonY;
        float cameraX = level.followCamera.position.x;
        // Holding right for 8 * 6 frames, then 10 more, is expected to move exactly six tiles.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT, 8 * 6);
        host.frames(10);
        assertEquals(startX + 6, level.reptonX);
        // The follow camera moves 64 units per tile, so six tiles shift it by 384.
        assertEquals(cameraX + 6 * 64, level.followCamera.position.x, 0f);
        assertEquals(diamonds - 1, level.level.diamondsLeft);
        assertEquals(1, level.level.diamondsCollected);
        // A single diamond scores exactly GameConfig.diamondScoreWeight.
        assertEquals(GameConfig.diamondScoreWeight, level.score);
        assertEquals(GameConfig.playerTile, level.level.grid[row][level.reptonX]);
        assertEquals(GameConfig.emptyTile, level.level.grid[row][startX + 1]);
        TiledMapTileLayer layer = (TiledMapTileLayer) level.map.getLayers().get(0);
        // Grid cell (row, x) is read from the layer at (x, 43 - row); once dug, that cell is null.
        assertNull(layer.getCell(startX + 1, 43 - row));
        // the wall above stops him
        host.press(KeyEvent.KEYCODE_DPAD_UP, 10);
        assertEquals(row, level.reptonY);
        // idle for 8 s: the idle animation plays, and nearby diamonds flash
        level.lastTouchTime -= 8001;
        level.lastFlashCheck -= GameConfig.frameDelayMs;
        host.framesFor(600);
        // Only that 600 ms of idle frames leaves this level running is asserted.
        assertSame(level, host.screen());
    }

    @Test
    public void pauseRestartConfirmLoseALifeResumeAtTheStartAndQuit() {
        GameHost host = Levels.menu();
        LevelScreen level = Levels.playFromMenu(host, 0);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT, 16);
        host.frames(2);
        // the pause icon, top right
        host.tap(GameConfig.screenWidth - 20, 20);
        assertEquals(GameConfig.stepPaused, level.state);
        host.frames(20);
        // After 20 frames the pause zoom has exactly reached cameraTargetZoom.
        assertEquals(level.cameraTargetZoom, level.zoomCamera.zoom, 0f);
        // restart asks first
        Levels.tapHud(host, level.pauseBounds);
        assertEquals(GameConfig.stepConfirm, level.state);
        // lose life
        host.tap(level.confirmOkBounds.x + 5, level.confirmOkBounds.y + 5);
        assertEquals(GameConfig.stepDying, level.state);
        assertEquals(GameConfig.maxLives - 1, level.level.lives);
        // 700 ms of wall-clock frames lets the dying step run on to stepDead.
        host.framesFor(700);
        assertEquals(GameConfig.stepDead, level.state);
        Levels.tapHud(host, level.resumeBounds);
        assertEquals(GameConfig.stepMoving, level.state);
        assertEquals(level.level.startX, level.reptonX);
        // Resuming puts Repton back on level.startX and the zoom back at 1.
        assertEquals(1f, level.zoomCamera.zoom, 0f);
        // pause, then quit to the menu
        host.frames(10);
        host.tap(GameConfig.screenWidth - 20, 20);
        Levels.tapHud(host, level.quitBounds);
        assertTrue(host.screen() instanceof MainMenuScreen);
    }

    @Test
    public void backInALevelGoesToTheMenu() {
        GameHost host = Levels.menu();
        LevelScreen level = Levels.playFromMenu(host, 1);
        host.press(KeyEvent.KEYCODE_BACK, 1);
        assertTrue(host.screen() instanceof MainMenuScreen);
        // the level left releases its batches, map and sheet on the next frame
        host.frames(1);
        assertTrue(Levels.released(level.batch));
        assertTrue(Levels.released(((OrthogonalTiledMapRenderer) level.mapRenderer).getBatch()));
        assertEquals(0, level.map.getTileSets().getTile(1).getTextureRegion().getTexture().getTextureObjectHandle());
        // A libGDX texture's handle reads 0 once disposed, so both zeros show that the map's tile
        // texture and the tile sheet were released on the frame after BACK.
        assertEquals(0, level.tileSheet.getTextureObjectHandle());
    }
}
