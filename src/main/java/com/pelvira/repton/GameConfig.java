/*
 * Holds the constants and the few shared globals the rest of the game reads: menu and level state
 * codes, grid tile codes, scoring weights, timings, and the store's product ids with their
 * level-pack file names. The screen size fields are the only values written at run time besides
 * initialized. ReptonGame.create writes them once, before the main menu is built.
 */
package com.pelvira.repton;

/**
 * Shared constants. Tile codes are the tile ids of the maps (firstgid 1 plus the cell's index in
 * data/1.png, a 16 by 8 sheet), so grid values read from a map compare directly with them.
 */
public class GameConfig {
    /**
     * Tag passed to Gdx.app logging, for example by downloadScenario when a fetch fails.
     */
    public static final String logTag = "Repton";
    public static boolean initialized = false;

    // Set from the backbuffer size when the game is created.
    public static int screenWidth;
    /**
     * Both sizes are 0 until ReptonGame.create runs.
     */
    public static int screenHeight;

    // Main menu states: the menu, and each panel sliding in, shown and sliding out.
    public static final int stateMenu = 1;
    /**
     * Each panel has three codes: sliding in, sliding out and shown. The menu can therefore tell
     * whether a panel's buttons are still moving.
     */
    public static final int stateSettingsIn = 2;
    public static final int stateSettingsOut = 3;
    public static final int stateSettings = 4;
    public static final int stateScenariosIn = 5;
    public static final int stateScenariosOut = 6;
    public static final int stateScenarios = 7;
    public static final int stateLevelsIn = 8;
    public static final int stateLevelsOut = 9;
    public static final int stateLevels = 10;
    public static final int stateHelpIn = 11;
    public static final int stateHelpOut = 12;
    public static final int stateHelp = 14;
    public static final int stateAddOnsIn = 15;
    public static final int stateAddOnsOut = 16;
    public static final int stateAddOns = 17;
    // The distance the menu buttons slide each frame.
    public static final int menuSlideStep = 40;

    // Level states; the map is shown while paused, dead and timed out.
    public static final int stepMoving = 1;
    public static final int stepIdle = 2;
    public static final int stepPaused = 3;
    public static final int stepDying = 4;
    public static final int stepDead = 5;
    public static final int stepCompleted = 6;
    public static final int stepConfirm = 7;
    public static final int stepOutOfTime = 8;
    public static final int stepTimedOut = 9;

    // Shuffle states; shuffleRight with no direction waits for a touch on either side.
    public static final int shuffleOff = 0;
    public static final int shuffleRight = 1;
    public static final int shuffleLeft = 2;
    public static final int shuffleEnd = 3;

    // The on-screen arrow held down.
    public static final int heldUp = 0;
    public static final int heldDown = 1;
    public static final int heldRight = 2;
    public static final int heldLeft = 3;

    // Grid codes. Below passableLimit monsters may enter, except diamonds and mediumCount.
    public static final int emptyTile = 0;
    public static final int gridColsW = 1; // empty cell under a rock that rolled
    public static final int diamondTile = 2;
    public static final int mediumCount = 3; // solid block
    /**
     * passableLimit shares the value 4 with restrainedBoulderTile, so a test such as tile <
     * passableLimit rules out eggs and every code above them.
     */
    public static final int passableLimit = 4;
    public static final int restrainedBoulderTile = 4; // egg
    public static final int boulderTile = 5; // rock
    public static final int gridRowsA = 6;
    public static final int gridRowsB = 7;
    public static final int gridRowsC = 8; // rounded wall, rocks roll off to the left
    public static final int gridRowsE = 9; // rounded wall, rocks roll off to the right
    public static final int gridColsE = 10;
    public static final int gridColsF = 11;
    public static final int gridColsQ = 12; // bonus
    public static final int gridColsR = 13; // bonus
    public static final int gridColsS = 14; // bonus
    public static final int safeTile = 15;
    public static final int gridColsG = 16;
    public static final int gridColsH = 17;
    public static final int gridColsO = 18; // earth
    public static final int playerTile = 19; // the cell Repton stands on
    public static final int gridRowsD = 20; // rounded wall, rolls left
    public static final int gridRowsF = 21; // rounded wall, rolls right
    public static final int gridRowsG = 22;
    public static final int gridRowsH = 23;
    public static final int gridColsA = 24;
    public static final int gridColsI = 25;
    public static final int gridColsC = 26; // key
    public static final int gridColsJ = 27;
    public static final int gridColsK = 28;
    public static final int gridColsL = 29;
    public static final int gridColsM = 30;
    public static final int gridColsN = 31;
    public static final int gridColsP = 32;
    public static final int gridColsT = 97;
    public static final int gridColsU = 98;

    // Score: each life left, each diamond, each bonus.
    public static final int livesScoreWeight = 100;
    /**
     * Example using the three weights: 2 lives, 25 diamonds and 3 bonuses give 2*100 + 25*10 +
     * 3*50 = 600, the sum ReptonUtils.computeScore forms.
     */
    public static final int diamondScoreWeight = 10;
    public static final int bonusScoreWeight = 50;
    /**
     * A new LevelModel also starts with this many lives.
     */
    public static final int maxLives = 3;

    public static final long frameDelayMs = 500;
    public static final long animationTimeoutMs = 4000;

    // Products and the level packs they deliver.
    public static final String megaBundleProductId = "repton1_mega_bundle";
    /**
     * counter holds the same string as megaBundleProductId, so both compare equal to the bundle's
     * product id.
     */
    public static final String counter = megaBundleProductId;
    public static final String starterScenarioId = "repton1_scenario_starter";
    public static final String mysticScenarioId = "repton1_scenario_mystic";
    public static final String glacierScenarioId = "repton1_scenario_glacier";
    public static final String cascadeScenarioId = "repton1_scenario_cascade";
    public static final String avalancheScenarioId = "repton1_scenario_avalanche";
    public static final String challengeScenarioId = "repton1_scenario_challenge";
    public static final String youngScenarioId = "repton1_scenario_young";
    public static final String juniorScenarioId = "repton1_scenario_junior";
    /**
     * Each zip name is its product id plus .zip. downloadScenario strips the suffix to get the id
     * back, so the two must stay in step: repton1_scenario_starter.zip gives
     * repton1_scenario_starter.
     */
    public static final String starterZipName = starterScenarioId + ".zip";
    public static final String mysticZipName = mysticScenarioId + ".zip";
    public static final String glacierZipName = glacierScenarioId + ".zip";
    public static final String cascadeZipName = cascadeScenarioId + ".zip";
    public static final String avalancheZipName = avalancheScenarioId + ".zip";
    public static final String challengeZipName = challengeScenarioId + ".zip";
    public static final String youngZipName = youngScenarioId + ".zip";
    public static final String juniorZipName = juniorScenarioId + ".zip";

    // The store's licence key is not part of this source.
    public static final String publicLicenseKey = "";
}
