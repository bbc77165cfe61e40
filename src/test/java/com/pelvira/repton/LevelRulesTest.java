/*
 * Checks single game rules, each on a fresh game with a hand-drawn cave started through
 * Levels.startWith. Each test then presses keys, touches or runs frames, and reads the level's
 * grid, boulders, monsters and LevelScreen fields. The cave sits at LEFT, TOP in a 40 by 44 map,
 * so grid cells are offset by those constants. Boulder, monster and map-layer rows count up from
 * the bottom, as 43 minus the grid row. Levels.current holds the host of the latest startWith, and
 * hold and the frame calls rely on it. Each cave keeps a diamond untaken so the level stays in
 * play.
 */
package com.pelvira.repton;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.pelvira.repton.model.Boulder;
import com.pelvira.repton.model.Monster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.GameHost;

import static com.pelvira.repton.Levels.LEFT;
import static com.pelvira.repton.Levels.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules a level rests on, each on a small cave of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelRulesTest {

    private static int at(LevelScreen level, int column, int row) {
        // The grid is indexed row first, with the same offsets Levels.tmx used to place the cave.
        // Example: at(level, 1, 2) reads grid[12][11].
        return level.level.grid[TOP + row][LEFT + column];
    }

    private static void hold(int keyCode, int frames) {
        // Two frames after the key is let go allow the last step to finish before the caller reads
        // positions.
        Levels.current.press(keyCode, frames);
        Levels.current.frames(2);
    }

    @Test
    public void rocksFallUntilHeldAndRollOffRocks() {
        // The left rock drops through the empty cell below it and stops on the earth of row 3. The
        // upper right rock rests on the lower one and, with column 3 empty, rolls off into it.
        LevelScreen level = Levels.startWith(500,
                "######",
                "#R  R#",
                "#   R#",
                "#.####",
                "#P..D#",
                "######");
        Levels.current.frames(40);
        // the left rock fell two rows onto earth; the upper right rock rolled off the lower one
        assertTrue(at(level, 1, 2) >= 200);
        assertEquals(GameConfig.emptyTile, at(level, 1, 1));
        assertTrue(at(level, 3, 2) >= 200);
        assertTrue(at(level, 4, 2) >= 200);
        assertEquals(GameConfig.emptyTile, at(level, 4, 1));
        // All three rocks end on cave row 2, none still falling; in map rows that is 43 - 12 = 31.
        for (Boulder boulder : level.level.boulders) {
            assertFalse(boulder.falling);
            assertEquals(43 - (TOP + 2), boulder.row);
        }
        // the rocks' order holds a rock equal to itself
        Boulder rock = level.level.boulders.get(0);
        assertEquals(0, level.rockComparator.compare(rock, rock));
    }

    @Test
    public void aRockIsPushedIntoAnEmptyCellButNotIntoEarth() {
        // Row 1 holds Repton, earth, a rock, an empty cell and earth; the walled-in diamond below
        // keeps the level going.
        LevelScreen level = Levels.startWith(500,
                "#######",
                "#P.R .#",
                "#######",
                "#D#####");
        // In sixteen frames Repton digs the earth, then pushes the rock from column 3 into the
        // empty column 4 and stands where it was.
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 16);
        assertEquals(LEFT + 3, level.reptonX);
        assertTrue(at(level, 4, 1) >= 200);
        assertEquals(LEFT + 4, level.level.boulders.get(0).column);
        // Now earth lies beyond the rock, so further pushing moves neither of them.
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertEquals(LEFT + 3, level.reptonX);
        assertTrue(at(level, 4, 1) >= 200);
    }

    @Test
    public void aRockLandingOnReptonKillsHim() {
        LevelScreen level = Levels.startWith(500,
                "####D#",
                "#R####",
                "#.####",
                "#.####",
                "#P####",
                "######");
        // In column 1 the rock rests on two cells of earth above Repton. Digging up both brings
        // him to row 2, just under the rock, which stays held while he is there.
        hold(KeyEvent.KEYCODE_DPAD_UP, 17);
        assertEquals(TOP + 2, level.reptonY);
        // Stepping back down to row 3 leaves the rock unsupported. It lands on him, the state
        // turns to dying and one life is lost.
        hold(KeyEvent.KEYCODE_DPAD_DOWN, 6);
        Levels.current.frames(10);
        assertEquals(GameConfig.stepDying, level.state);
        assertEquals(GameConfig.maxLives - 1, level.level.lives);
    }

    @Test
    public void aFallingRockCrushesAMonster() {
        LevelScreen level = Levels.startWith(500,
                "#####",
                "#PR##",
                "## ##",
                "##D##",
                "#####");
        // The monster is built by hand in the empty cell under the rock, at map row 43 - 12 = 31.
        // monstersLeft is set to count it, since the map holds none.
        Monster monster = new Monster();
        monster.state = 2;
        monster.column = LEFT + 2;
        monster.row = 43 - (TOP + 2);
        monster.animation = GameAssets.doorAnimation;
        level.level.monsters.add(monster);
        level.level.monstersLeft = 1;
        // Six frames are enough for the rock to fall onto it. Its state moves from 2 to 3, and the
        // count moves from left to killed.
        Levels.current.frames(6);
        assertEquals(3, monster.state);
        assertEquals(0, level.level.monstersLeft);
        assertEquals(1, level.level.monstersKilled);
    }

    @Test
    public void anEggFallsCracksHatchesAndItsMonsterCatchesRepton() {
        // The egg at column 1 falls into the tunnel of row 1, which runs right to the cell above
        // Repton at column 5.
        LevelScreen level = Levels.startWith(500,
                "#E#####",
                "#     #",
                "####.P#",
                "####D##");
        // After eight frames the egg has landed on row 1 and cracked, and its boulder is locked in
        // place.
        Levels.current.frames(8);
        int cracked = at(level, 1, 1);
        assertTrue(cracked >= 600);
        assertTrue(level.level.boulders.get(0).locked);
        // Once the hatch delay has passed, a monster replaces the egg: the cell empties and the
        // egg's boulder is no longer alive.
        Levels.current.framesFor(Monster.hatchDelayMs + 100);
        assertEquals(1, level.level.monsters.size());
        assertEquals(GameConfig.emptyTile, at(level, 1, 1));
        assertFalse(level.level.boulders.get(0).alive);
        // the monster comes along the tunnel and touches Repton
        Levels.current.frames(16 * 5);
        // The monster has left the egg's column and reached Repton, who is now dying.
        assertTrue(level.level.monsters.get(0).column > LEFT + 1);
        assertEquals(GameConfig.stepDying, level.state);
    }

    @Test
    public void theKeyTurnsEverySafeIntoADiamond() {
        // The key is next to Repton. The safes are at column 3 of row 1 and at column 4 of row 2,
        // away from his path.
        LevelScreen level = Levels.startWith(500,
                "######",
                "#PKS.#",
                "####S#",
                "######");
        int diamonds = level.level.diamondsLeft;
        // Eight frames right take the key. Both safes become diamonds, and the diamond count stays
        // as it was.
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertEquals(GameConfig.diamondTile, at(level, 3, 1));
        assertEquals(GameConfig.diamondTile, at(level, 4, 2));
        assertEquals(diamonds, level.level.diamondsLeft);
        // The tile layer is updated too: the turned cell, at map row 43 - 11 = 32, shows the same
        // region as the map's diamond tile.
        TiledMapTileLayer layer = (TiledMapTileLayer) level.map.getLayers().get(0);
        assertEquals(level.map.getTileSets().getTile(GameConfig.diamondTile).getTextureRegion().getRegionX(),
                layer.getCell(LEFT + 3, 43 - (TOP + 1)).getTile().getTextureRegion().getRegionX());
    }

    @Test
    public void classicGraphicsTakeTheRetroSheetForTilesRocksAndSafes() {
        // The retro setting is stored before start, so the level is built from the retro sheet.
        GameHost.settings().edit().putBoolean("useRetroGraphics", true).commit();
        LevelScreen level = Levels.startWith(500,
                "######",
                "#PKS.#",
                "####R#",
                "######");
        TiledMapTileLayer layer = (TiledMapTileLayer) level.map.getLayers().get(0);
        // the retro sheet is 64 px a cell: the earth is its cell [1][1], the rock [0][2]
        assertEquals(64, layer.getCell(LEFT + 4, 43 - (TOP + 1)).getTile().getTextureRegion().getRegionX());
        assertEquals(64, layer.getCell(LEFT + 4, 43 - (TOP + 1)).getTile().getTextureRegion().getRegionY());
        assertEquals(128, level.level.boulders.get(0).sprite.getRegionX());
        // the level-end sparkle shares no cell with Repton's climbing frames
        for (TextureRegion sparkle : GameAssets.diamondSparkleAnimation.getKeyFrames()) {
            for (TextureRegion climb : GameAssets.monsterAnimation.getKeyFrames()) {
                assertFalse(sparkle.getRegionX() == climb.getRegionX() && sparkle.getRegionY() == climb.getRegionY());
            }
        }
        // After the key, the turned safe is drawn from retroTileA on the retro sheet.
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertEquals(GameAssets.retroTileA.getRegionX(),
                layer.getCell(LEFT + 3, 43 - (TOP + 1)).getTile().getTextureRegion().getRegionX());
    }

    @Test
    public void timedModeRunsOutCostsALifeAndResumeRefillsTheTimer() {
        GameHost.settings().edit().putBoolean("timedMode", true).commit();
        // In timed mode the level value of 20 becomes the time limit.
        LevelScreen level = Levels.startWith(20,
                "#####",
                "#P.D#",
                "#####");
        // By framesFor(1400) the timer has run out once and cost a life; after 700 more the level
        // waits in stepTimedOut.
        Levels.current.framesFor(1400);
        assertEquals(GameConfig.maxLives - 1, level.level.lives);
        Levels.current.framesFor(700);
        assertEquals(GameConfig.stepTimedOut, level.state);
        // resumeBounds is in y-down HUD units, hence tapHud. Resuming returns to stepMoving with
        // timeLeft refilled to about 20.
        Levels.tapHud(Levels.current, level.resumeBounds);
        assertEquals(GameConfig.stepMoving, level.state);
        assertEquals(20f, (float) Fields.get(level, "timeLeft"), 0.5f);
    }

    @Test
    public void eachArrowLayoutMovesReptonFromItsOwnHitAreas() {
        // Repton stands in the middle of a 3 by 3 block of earth, so every arrow has a cell to dig
        // into. Each mode from 2 to 5 restarts the game with that control layout.
        String[] cave = {"#####", "#...#", "#.P.#", "#...#", "#D###"};
        for (int mode = 2; mode <= 5; mode++) {
            GameHost.settings().edit().putInt("controlType", mode).commit();
            LevelScreen level = Levels.startWith(500, cave);
            Rectangle[] arrows = {level.upBounds, level.downBounds, level.leftBounds, level.rightBounds};
            // Expected column and row change per arrow, in the order of arrows: up and down change
            // the row, left and right the column.
            int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
            for (int i = 0; i < arrows.length; i++) {
                int x = level.reptonX, y = level.reptonY;
                // Arrow bounds are y-up. The touch lands 32 units into the rectangle, is flipped
                // to y-down screen units and is held for 8 frames.
                float screenX = arrows[i].x + 32, screenY = GameConfig.screenHeight - (arrows[i].y + 32);
                Levels.current.touch(MotionEvent.ACTION_DOWN, screenX, screenY);
                Levels.current.frames(8);
                Levels.current.touch(MotionEvent.ACTION_UP, screenX, screenY);
                Levels.current.frames(2);
                assertEquals("mode " + mode + " arrow " + i, x + steps[i][0], level.reptonX);
                assertEquals("mode " + mode + " arrow " + i, y + steps[i][1], level.reptonY);
                // back to the middle
                int back = i % 2 == 0 ? i + 1 : i - 1;
                float backX = arrows[back].x + 32, backY = GameConfig.screenHeight - (arrows[back].y + 32);
                Levels.current.touch(MotionEvent.ACTION_DOWN, backX, backY);
                Levels.current.frames(8);
                Levels.current.touch(MotionEvent.ACTION_UP, backX, backY);
                Levels.current.frames(2);
            }
        }
    }

    @Test
    public void swipesMoveReptonPastTheDensityThreshold() {
        for (int mode = 0; mode <= 1; mode++) {
            GameHost.settings().edit().putInt("controlType", mode).commit();
            LevelScreen level = Levels.startWith(500, "#######", "#P....#", "#####D#");
            float threshold = level.inputHandler.swipeThreshold;
            // Worked from mdpi's 160 dpi: 160 / 35 is 4 in integer division, doubled to 8 in mode
            // 0 and left at 4 in mode 1.
            assertEquals((int) (160 / 35) * (mode == 0 ? 2 : 1), threshold, 0f);
            GameHost host = Levels.current;
            host.touch(MotionEvent.ACTION_DOWN, 100, 400);
            host.touch(MotionEvent.ACTION_MOVE, 100, 400);
            // A drag of exactly the threshold is not past it, so Repton stays on column 1.
            host.touch(MotionEvent.ACTION_MOVE, 100 + threshold, 400);
            host.frames(4);
            assertEquals("a drag of just the threshold is no swipe", LEFT + 1, level.reptonX);
            // At 2 * threshold + 2 from the start the drag clears it, and Repton steps one cell
            // right.
            host.touch(MotionEvent.ACTION_MOVE, 102 + 2 * threshold, 400);
            host.frames(8);
            host.touch(MotionEvent.ACTION_UP, 102 + 2 * threshold, 400);
            host.frames(2);
            assertEquals(LEFT + 2, level.reptonX);
        }
    }

    @Test
    public void aDoubleTapUnderARockStartsTheShuffle() {
        // Repton at column 2 has a rock right above him, earth to his left and an empty cell to
        // his right.
        LevelScreen level = Levels.startWith(500,
                "#####",
                "##R##",
                "#.P #",
                "#####",
                "#D###");
        GameHost host = Levels.current;
        float x = GameConfig.screenWidth / 2f, y = GameConfig.screenHeight / 2f;
        // Two quick taps at the screen centre count as a double tap and set the shuffle to
        // shuffleRight.
        host.tap(x, y);
        host.tap(x, y);
        assertEquals(GameConfig.shuffleRight, level.inputHandler.state);
        // a touch on the left square: one step left, then back, pushing the falling rock aside
        host.tap(x - 190, y);
        // He is on column 1 after 7 frames and back on column 2 after 12 more, with the rock now
        // in column 3 of his row.
        host.frames(7);
        assertEquals(LEFT + 1, level.reptonX);
        host.frames(12);
        assertEquals(LEFT + 2, level.reptonX);
        assertTrue(at(level, 3, 2) >= 200);
        // with no rock above him any more the shuffle ends
        assertEquals(GameConfig.shuffleOff, level.inputHandler.state);
        assertSame(level, host.screen());
    }
}
