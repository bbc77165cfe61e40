/*
 * Writes small caves as TMX maps where the game loads bought scenario levels, and stores a
 * matching scenario list in the settings. Levels are then opened either directly or by tapping
 * through the menu. A cave is a list of strings, one character per cell, translated by code and
 * placed at LEFT, TOP in a 40 by 44 map of wall. startWith runs the steps in order: settings,
 * GameHost.start, writeLevel, then open; current keeps that host for helpers that take none. The
 * tap helpers turn the game's rectangles into the host's y-down touch coordinates.
 */
package com.pelvira.repton;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.pelvira.repton.screens.LevelSelectScreen;
import com.pelvira.repton.screens.ScrollScreenBase;

import stubs.host.GameHost;
import stubs.host.StartGame;

/** Test levels of our own, and the way the menu leads into a level. */
public final class Levels {
    private Levels() {
    }

    /**
     * Map column and row where a cave's top-left character lands.
     */
    public static final int LEFT = 10, TOP = 10;

    /** The map's tile id of a map character; tile ids are the game's grid codes. */
    static int code(char ch) {
        switch (ch) {
            case '.': return GameConfig.gridColsO;
            case ' ': return 0;
            case 'D': return GameConfig.diamondTile;
            case 'R': return GameConfig.boulderTile;
            case 'E': return GameConfig.restrainedBoulderTile;
            case 'K': return GameConfig.gridColsC;
            case 'S': return GameConfig.safeTile;
            case 'P': return GameConfig.playerTile;
            case '(': return GameConfig.gridRowsC;
            case ')': return GameConfig.gridRowsE;
            // Every other character, '#' included, becomes the wall code that also fills the map
            // around the cave.
            default: return GameConfig.gridRowsA;
        }
    }

    /** A scenario list of one scenario with the given level values. */
    public static String scenario(String name, String... values) {
        StringBuilder levels = new StringBuilder();
        // Levels are numbered from 1, and every entry but the first starts with a comma. Example:
        // values "500" and "600" give Level 1 with 500 and Level 2 with 600.
        for (int i = 0; i < values.length; i++) {
            levels.append(i == 0 ? "" : ",").append("{\"author\":\"Test\",\"name\":\"Level ").append(i + 1)
                    .append("\",\"aiejsdkslkd\":\"").append(values[i]).append("\"}");
        }
        return "{\"scenariosList\":[{\"name\":\"" + name + "\",\"author\":\"Test\",\"description1\":\"Test levels.\","
                + "\"levels\":[" + levels + "]}]}";
    }

    /** The map text of a 40 by 44 cave of wall with the rows placed at LEFT, TOP. */
    public static String tmx(String... rows) {
        StringBuilder data = new StringBuilder();
        // Rows run from the top of the map. Cells outside the cave rows, or past the end of a
        // shorter row, are wall. Every cell but the last one, at x 39 and y 43, is followed by a
        // comma, as the CSV data needs.
        for (int y = 0; y < 44; y++) {
            for (int x = 0; x < 40; x++) {
                int r = y - TOP, c = x - LEFT;
                boolean inside = r >= 0 && r < rows.length && c >= 0 && c < rows[r].length();
                data.append(inside ? code(rows[r].charAt(c)) : GameConfig.gridRowsA).append(y == 43 && x == 39 ? "" : ",");
            }
            data.append('\n');
        }
        // One tileset starting at id 1, with 64 pixel tiles over a 1024 by 512 image (16 by 8
        // tiles), and one layer holding the data.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map version=\"1.0\" orientation=\"orthogonal\" width=\"40\" "
                + "height=\"44\" tilewidth=\"64\" tileheight=\"64\">\n<tileset firstgid=\"1\" name=\"1retro.png\" "
                + "tilewidth=\"64\" tileheight=\"64\">\n<image source=\"1.png\" width=\"1024\" height=\"512\"/>\n</tileset>\n"
                + "<layer name=\"cave\" width=\"40\" height=\"44\">\n<data encoding=\"csv\">\n" + data
                + "</data>\n</layer>\n</map>\n";
    }

    /** Stores a level of a bought scenario where the game reads them, with its tile sheet. */
    public static void writeLevel(String scenario, int number, String... rows) {
        Gdx.files.local("\\replevels\\" + scenario + number + ".tmx").writeString(tmx(rows), false);
        // The tile sheet is copied next to the levels from the internal assets, because the map
        // names its image as 1.png.
        Gdx.files.local("replevels/1.png").writeBytes(Gdx.files.internal("data/1.png").readBytes(), false);
    }

    /** Starts the game with a one-level scenario of its own, and opens that level. */
    public static LevelScreen startWith(int value, String... rows) {
        GameHost.settings().edit().putBoolean("firstTimeUse", false)
                .putString("scenarioData", scenario("Test", Integer.toString(value)))
                .putString("addOnsData", StartGame.ADD_ONS).commit();
        GameHost host = GameHost.start();
        writeLevel("Test", 1, rows);
        // Kept before open returns, so the caller can work on the opened level through
        // Levels.current.
        current = host;
        return open(host, 1, value);
    }

    /** Starts with the start command's settings and lets the menu buttons slide in. */
    public static GameHost menu() {
        StartGame.writeSettings();
        GameHost host = GameHost.start();
        host.framesFor(400);
        return host;
    }

    /** The host of the last startWith. */
    public static GameHost current;

    /** Opens a level of the first scenario as the level list's load button does. */
    public static LevelScreen open(GameHost host, int level, int value) {
        Game game = (Game) Gdx.app.getApplicationListener();
        // Builds the screen itself with scenario index 0, the level number and its value. One
        // frame then makes it the host's current screen.
        game.setScreen(new LevelScreen(game, 0, level, value, host.activity));
        host.frames(1);
        return (LevelScreen) host.screen();
    }

    /** Whether a batch was disposed: its own shader has left libGDX's list of live shaders. */
    public static boolean released(Batch batch) {
        // ShaderProgram keeps a static map from application to its managed shaders. The batch's
        // shader is looked up by identity, so only that exact object counts as live.
        ObjectMap<Application, Array<ShaderProgram>> shaders = Fields.get(ShaderProgram.class, "shaders");
        return !shaders.get(Gdx.app).contains(batch.getShader(), true);
    }

    /** Taps the centre of a rectangle given in y-up screen units. */
    public static void tap(GameHost host, Rectangle r) {
        // The centre is flipped from y-up by the graphics height. Example: a rectangle from y 100
        // with height 40, on an 800 high screen, is tapped at 800 - 120 = 680.
        host.tap(r.x + r.width / 2, Gdx.graphics.getHeight() - (r.y + r.height / 2));
    }

    /** Taps the centre of a rectangle given in the level's y-down HUD units. */
    public static void tapHud(GameHost host, Rectangle r) {
        // HUD rectangles already run y-down, so the centre is tapped unchanged.
        host.tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** From the main menu: the play button, the first scenario, the given level row, load. */
    public static LevelScreen playFromMenu(GameHost host, int row) {
        // Fifteen frames let each panel slide in. The tap at three quarters across and 20 above
        // the bottom edge hits the panel's right-hand button, first to move on to the levels, then
        // to load.
        tap(host, Fields.get(host.screen(), "playBounds"));
        host.frames(15);
        host.tap(Gdx.graphics.getWidth() * 0.75f, Gdx.graphics.getHeight() - 20);
        host.frames(15);
        // The level row is hit 5 units past its start, counting rows of rowHeight from listBottom.
        int rowHeight = Fields.get(LevelSelectScreen.getInstance(), "rowHeight");
        host.tap(100, ScrollScreenBase.listBottom + row * rowHeight + 5);
        host.tap(Gdx.graphics.getWidth() * 0.75f, Gdx.graphics.getHeight() - 20);
        host.frames(1);
        return (LevelScreen) host.screen();
    }
}
