/*
 * Runs one level of a grid-based digging game as a libGDX Screen. The constructor parses the saved
 * scenario list, loads the level's TMX map and builds the grid model, cameras, HUD layout and
 * touch areas. Each frame, render calls four methods in order: updateGame handles input, the
 * player's step, the timer, state changes and end-of-level saving; updateRocks makes rocks fall
 * and roll, and turns primed rocks into monsters; moveMonsters moves the monsters; drawScene draws
 * everything. These methods share the int state (GameConfig step constants), the player's cell
 * with moveDx/moveDy/moveProgress, and level.grid, whose rows run top-down while drawn rows run
 * bottom-up through 43 - row.
 */
package com.pelvira.repton;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.pelvira.repton.AddOnsListener;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.RectangleUtil;
import com.pelvira.repton.ReptonUtils;
import com.pelvira.repton.ScenarioOrderComparator;
import com.pelvira.repton.ScoreComparator;
import com.pelvira.repton.a.InputHandler;
import com.pelvira.repton.maps.MapLoader;
import com.pelvira.repton.model.Boulder;
import com.pelvira.repton.model.LevelModel;
import com.pelvira.repton.model.Monster;
import com.pelvira.repton.model.ReptonLevelJSON;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.screens.LevelResultScreen;
import com.pelvira.repton.screens.LevelSelectScreen;
import com.pelvira.repton.screens.MainMenuScreen;
import com.pelvira.repton.settings.GameSettings;

import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

// Main game level screen
public class LevelScreen implements Screen {
	/**
	 * Game used for every screen switch: the result screen, the main menu, or a fresh LevelScreen
	 * when the level restarts.
	 */
	Game game;
	/**
	 * state always holds one GameConfig step constant; levelIndex is 1-based and becomes
	 * levelIndex - 1 wherever the level list is indexed.
	 */
	int state, scenarioIndex, levelIndex;
	String scenarioName, levelName;

	GlyphLayout textLayout = new GlyphLayout();
	/**
	 * inputEnabled gates touch and swipe handling in updateGame; wideLayout comes from
	 * platform.isLandscapeMode and chooses camera sizes, button positions and overlay shapes.
	 */
	boolean inputEnabled = true, wideLayout = false;
	/**
	 * Height of the HUD bar that drawHud paints at y 0, which is the top edge because hudCamera is
	 * y-down.
	 */
	public int footerHeight = GameAssets.miniMonster.getRegionHeight() + 8;
	/**
	 * Set by updateRocks when any boulder changes cell in a pass, and used there to decide whether
	 * level.boulders needs sorting again.
	 */
	public boolean rockMoved = false;
	public Random spareRandom = new Random();
	/**
	 * Comparator that keeps level.boulders in a fixed order; the order matters because updateRocks
	 * writes grid cells as it goes, so each boulder sees the moves made by the boulders before it.
	 */
	ScoreComparator rockComparator = new ScoreComparator();
	public float hudTextY = (GameAssets.miniDiamond.getRegionHeight() / 4) + 4;
	/**
	 * Target zoom that setCameraForLevel picks; updateGame grows zoomCamera.zoom toward it while
	 * paused, dead or timed out.
	 */
	public float cameraTargetZoom;
	/**
	 * flashTime only drives diamondFlashAnimation and goes back to 0 after each flash; stateTime
	 * keeps growing and drives every other looping animation.
	 */
	float flashTime, stateTime;
	/**
	 * Volumes are read once here, so a settings change takes effect only on the next LevelScreen.
	 */
	float soundVolume = GameSettings.getInstance().getSoundVolume();
	float musicVolume = GameSettings.getInstance().getMusicVolume();
	/**
	 * timeLeft counts down in updateGame; timeLimit keeps the starting value for restarts and
	 * respawns.
	 */
	private float timeLeft = 0, timeLimit = 0;
	/**
	 * Width of the pause button, used both to draw it and to size the square tap area in the
	 * top-right corner.
	 */
	public int panelWidth = GameAssets.pauseButton.getRegionWidth();
	public float cameraTargetX, cameraTargetY;
	/**
	 * heldButton is -1 or one of the GameConfig held constants; dialogWidth and dialogHeight stay
	 * 0 until showConfirmDialog computes them.
	 */
	int heldButton = -1, dialogWidth, dialogHeight;
	float dialogTopY, dialogBottomY;

	/**
	 * followCamera position saved by setCameraForLevel and copied into zoomCamera when the
	 * overview closes.
	 */
	float savedCamX, savedCamY;
	/**
	 * lastTouchTime drives the arrow visibility and the idle animation; completeTime starts the
	 * 1000 ms completion wait; timeoutStart starts the 600 ms wait set by setState.
	 */
	long lastTouchTime = System.currentTimeMillis(), moveStartTime, completeTime, timeoutStart;
	/**
	 * At moveSpeed 8, a 64-pixel step takes 8 frames. moveDx +1 is right. moveDy +1 is up on
	 * screen, which is one grid row lower in index. moveProgress counts pixels covered from 0 to
	 * 64.
	 */
	int moveSpeed = 8, moveDx = 0, moveDy = 0, moveProgress = 0;
	/**
	 * score grows by the diamond and bonus weights as tiles are collected; monsterRoll holds the
	 * coin flip that chooses a monster's move order.
	 */
	int score, monsterRoll;
	/**
	 * controlMode 0 and 1 use swipes through InputHandler, and 2 to 5 use on-screen arrows in
	 * different layouts. flashX -1 means no diamond flash is running.
	 */
	int controlMode = 2, flashX = -1, flashY = -1;
	public int livesIconX, livesTextX,monsterIconX,monsterTextX,diamondIconX,diamondTextX,timeIconX,timeTextX;
	/**
	 * Static and built only by loadAnimation, so it exists only when non-retro tiles are used.
	 */
	public static Animation<TextureRegion> diamondFlashAnimation;
	boolean diamondFlashing = false;
	/**
	 * lastFlashCheck limits startDiamondFlash to one attempt per GameConfig.frameDelayMs.
	 */
	long lastHighscoreCheck = System.currentTimeMillis(), lastFlashCheck = System.currentTimeMillis();
	/**
	 * Shared by monster move choices and by diamond flash picks.
	 */
	Random random = new Random();
	/**
	 * One vector reused for every unproject call, so touch handling allocates nothing per frame.
	 */
	private Vector3 touchVector;
	private boolean soundEnabled, musicEnabled, timerEnabled;

	/**
	 * hudCamera is y-down in screen pixels for the HUD and menus; zoomCamera gives the zoomed-out
	 * overview; followCamera tracks the player; uiCamera holds the y-up arrow controls.
	 */
	OrthographicCamera hudCamera, zoomCamera, followCamera, uiCamera;
	SpriteBatch batch;
	TiledMap map;
	TiledMapRenderer mapRenderer;
	
	/**
	 * Level model holding the grid, boulders, monsters, start cell and counters (lives, diamonds,
	 * monsters, bonus).
	 */
	LevelModel level;
	/**
	 * reptonX is a grid column and reptonY a top-down grid row; world and tile-layer rows are 43 -
	 * reptonY.
	 */
	int reptonX, reptonY;
	float buttonMidX;
	float buttonLeftX;
	float buttonRightX;
	/**
	 * Positions of the menu buttons and arrows, computed once in the constructor; the menu values
	 * are in hudCamera coordinates and the arrow values in uiCamera coordinates.
	 */
	float buttonRowY, buttonTopY, buttonBottomY, arrowLeftX, leftArrowY, arrowRightX, rightArrowY, upArrowX, upArrowY,
					downArrowX, downArrowY, hintX, hintY;
	/**
	 * Hit rectangles matching the drawn arrows and buttons; drawBorders rebuilds the three confirm
	 * rectangles each time it draws.
	 */
	Rectangle upBounds, downBounds, leftBounds, rightBounds, pauseBounds, resumeBounds, quitBounds, confirmYesBounds,
			confirmNoBounds, confirmOkBounds;

	boolean useRetroTiles;
	Texture tileSheet; // the sheet loadAnimation or loadRetroTiles cuts, released in dispose
	/**
	 * Holds swipe and shuffle state. It is installed as the input processor only in swipe modes,
	 * but updateGame and drawScene read its shuffle state in every mode.
	 */
	InputHandler inputHandler;
	/**
	 * Platform hooks used here for the landscape check, sign-in status and leaderboard score
	 * submission.
	 */
	AddOnsListener platform;
	
	/**
	 * levelIndex is 1-based, and scenarioIndex indexes the list after sorting with
	 * ScenarioOrderComparator. The time argument seeds both timeLeft and timeLimit, the timer
	 * value a restart returns to.
	 */
	public LevelScreen(Game game, int scenarioIndex, int levelIndex, int time, AddOnsListener platform) {
		// Set the fields that the rest of the constructor reads first; the scenario lookup below
		// needs scenarioIndex and levelIndex.
		this.game = game;
		this.platform = platform;
		state = GameConfig.stepIdle;
		this.scenarioIndex = scenarioIndex;
		this.levelIndex = levelIndex;
		timeLeft = time;

		// Scenario data is kept as a JSON string in GameSettings and parsed fresh here into
		// ScenariosListJSON.
		ScenariosListJSON sceneList = new Json().fromJson(ScenariosListJSON.class, GameSettings.getInstance().getScenarioData());

		Collections.sort(sceneList.getScenariosList(), new ScenarioOrderComparator());
		scenarioName = sceneList.getScenariosList().get(scenarioIndex).getName();
		// levelIndex - 1 turns the 1-based level number into a list index; an index outside the
		// list throws here, before any map is loaded.
		levelName = sceneList.getScenariosList().get(scenarioIndex).getLevels().get(levelIndex - 1).getName();

		wideLayout = platform.isLandscapeMode();
		GameAssets.setMusicVolume(musicVolume);
		timeLimit = timeLeft;
		
		touchVector = new Vector3();
		controlMode = GameSettings.getInstance().getControlType();
		soundEnabled = GameSettings.getInstance().isPlaySounds();
		musicEnabled = GameSettings.getInstance().isPlayMusic();
		timerEnabled = GameSettings.getInstance().isTimedMode();
		// The flipped ortho (y-down) puts the origin at the top-left, which suits the flipped font
		// used for HUD text.
		hudCamera = new OrthographicCamera(GameConfig.screenWidth, GameConfig.screenHeight);
		hudCamera.setToOrtho(true, GameConfig.screenWidth, GameConfig.screenHeight);

		batch = new SpriteBatch();
		zoomCamera = new OrthographicCamera();
		followCamera = new OrthographicCamera();

		// In landscape the follow and UI cameras are 480 units tall, and their width follows the
		// screen's aspect; for example, a 1280x720 screen gives a ratio of about 1.78 and a width
		// of about 853. The zoom camera is a fixed 800x480.
		if (wideLayout) {
			float wideRatio = GameConfig.screenWidth / (float) GameConfig.screenHeight;
			followCamera.setToOrtho(false, 480f * wideRatio, 480f);
			zoomCamera.setToOrtho(false, 800f, 480f);
			uiCamera = new OrthographicCamera();
			uiCamera.setToOrtho(false, wideRatio * 480f, 480f);
		} else {
			// In portrait all three world-facing cameras are 480x800.
			followCamera.setToOrtho(false, 480f, 800f);
			zoomCamera.setToOrtho(false, 480f, 800f);
			uiCamera = new OrthographicCamera();
			uiCamera.setToOrtho(false, 480f, 800f);
		}
		followCamera.update();
		// With music on, the menu theme stops and the looping level music starts.
		if (musicEnabled) {
			GameAssets.themeMusic.stop();
			GameAssets.gameMusic.play();
			GameAssets.gameMusic.setLooping(true);
		}

		// Intro scenarios load from the bundled data folder and all others from local storage. The
		// file name is the scenario name followed by the level number, for example data/Intro2.tmx
		// for Intro level 2.
		if (scenarioName.startsWith("Intro")) {
			map = new TmxMapLoader().load("data/" + scenarioName + levelIndex + ".tmx");
		} else {
			String mapName = "\\replevels\\" + scenarioName + levelIndex + ".tmx";
			map = new TmxMapLoader(new LocalFileHandleResolver()).load(mapName);
		}
		// Keep this renderer bound to map; tile changes made to layer 0 during play show up in its
		// next render.
		mapRenderer = new OrthogonalTiledMapRenderer(map);
		// MapLoader turns the map into the grid, boulders, monsters and start cell that every
		// other method works on.
		level = MapLoader.loadLevel(map, scenarioName, levelName);
		// Centre the follow camera on the start cell: x is column * 64 + 32, and y is (44 -
		// startY) * 64 - 32, the centre of world row 43 - startY. For example, start (5, 10) gives
		// (352, 2144).
		followCamera.position.x = level.startX * 64 + 32;
		followCamera.position.y = (44 - level.startY) * 64 - 32;
		reptonX = level.startX;
		reptonY = level.startY;

		// Landscape menu: the three buttons stack in one column near the right edge. Resume sits
		// above and quit below the restart row, with a 45-pixel gap; smaller y is higher because
		// hudCamera is y-down.
		if (wideLayout) {
			buttonMidX = GameConfig.screenWidth - GameAssets.resumeButton.getRegionWidth() - 50;
			buttonLeftX = buttonMidX;
			buttonRightX = buttonMidX;
			buttonRowY = GameConfig.screenHeight / 2 - GameAssets.restartButton.getRegionHeight() / 2;
			buttonTopY = buttonRowY - GameAssets.restartButton.getRegionHeight() - 45;
			buttonBottomY = buttonRowY + GameAssets.restartButton.getRegionHeight() + 45;
		} else {
			// Portrait menu: restart (left) and quit (right) share one row. Resume is centred one
			// button height plus 20 pixels lower, just above the bottom edge.
			buttonLeftX = GameConfig.screenWidth / 2 - GameAssets.restartButton.getRegionWidth() - 20;
			buttonMidX = GameConfig.screenWidth / 2 - GameAssets.resumeButton.getRegionWidth() / 2;
			buttonRightX = GameConfig.screenWidth / 2 + 20;
			buttonTopY = GameConfig.screenHeight - GameAssets.restartButton.getRegionHeight() - 20;
			buttonRowY = buttonTopY - GameAssets.restartButton.getRegionHeight() - 20;
			buttonBottomY = buttonRowY;
		}

		// Arrow layouts in y-up uiCamera units: mode 2 is a cross centred horizontally, 4 a cross
		// at the right, 3 a cross at the left, and 5 puts left/right at the bottom-left and stacks
		// up/down at the right edge. Modes 0 and 1 leave every arrow at 0.
		if (controlMode == 2) {
			arrowLeftX = (uiCamera.viewportWidth / 2) - 90;
			arrowRightX = (uiCamera.viewportWidth / 2) + 26;
			upArrowX = (uiCamera.viewportWidth / 2) - 32;
			downArrowX = (uiCamera.viewportWidth / 2) - 32;
			downArrowY = 10;
			upArrowY = 134;
			rightArrowY = 74;
			leftArrowY = 74;
		} else if (controlMode == 4) {
			arrowLeftX = uiCamera.viewportWidth - 190;
			arrowRightX = uiCamera.viewportWidth - 74;
			upArrowX = uiCamera.viewportWidth - 132;
			downArrowX = uiCamera.viewportWidth - 132;
			downArrowY = 10;
			upArrowY = 134;
			rightArrowY = 74;
			leftArrowY = 74;
		} else if (controlMode == 3) {
			arrowLeftX = 10;
			arrowRightX = 122;
			upArrowX = 68;
			downArrowX = 68;
			downArrowY = 10;
			upArrowY = 134;
			rightArrowY = 74;
			leftArrowY = 74;
		} else if (controlMode == 5) {
			arrowLeftX = 10;
			arrowRightX = 80;
			upArrowX = uiCamera.viewportWidth - 74;
			downArrowX = uiCamera.viewportWidth - 74;
			downArrowY = 10;
			upArrowY = 80;
			rightArrowY = 10;
			leftArrowY = 10;
		}
		// The 64x64 touch boxes sit where drawControls draws the arrows, so what the player sees
		// matches what is hit.
		upBounds = new Rectangle(upArrowX, upArrowY, 64, 64);
		downBounds = new Rectangle(downArrowX, downArrowY, 64, 64);
		leftBounds = new Rectangle(arrowLeftX, leftArrowY, 64, 64);
		rightBounds = new Rectangle(arrowRightX, rightArrowY, 64, 64);

		// hintX centres the lose-life button horizontally; hintY sits one button height plus 10
		// pixels above the restart row.
		hintX = ((GameConfig.screenWidth) / 2) - (GameAssets.loseLifeButton.getRegionWidth() / 2);
		hintY = buttonRowY - GameAssets.loseLifeButton.getRegionHeight() - 10;

		float regionWidth = GameAssets.restartButton.getRegionWidth();
		float regionHeight = GameAssets.restartButton.getRegionHeight();
		// All three menu rectangles take the restart button's size; the restart button's own
		// rectangle is stored in pauseBounds.
		pauseBounds = new Rectangle(buttonLeftX, buttonRowY, regionWidth, regionHeight);
		resumeBounds = new Rectangle(buttonMidX, buttonTopY, regionWidth, regionHeight);
		quitBounds = new Rectangle(buttonRightX, buttonBottomY, regionWidth, regionHeight);

		// dialogHeight is still 0 at this point; drawBorders rebuilds these rectangles after
		// showConfirmDialog has set it.
		confirmYesBounds = new Rectangle(GameConfig.screenWidth / 2 + 10, (GameConfig.screenHeight / 2) - dialogHeight / 2,
				GameAssets.restartButton.getRegionWidth(), GameAssets.restartButton.getRegionHeight());
		confirmNoBounds = new Rectangle((GameConfig.screenWidth / 2) - 10 - GameAssets.resumeButton.getRegionWidth(),
				(GameConfig.screenHeight / 2) - (dialogHeight / 2), GameAssets.restartButton.getRegionWidth(),
				GameAssets.restartButton.getRegionHeight());
		confirmOkBounds = new Rectangle(hintX, confirmYesBounds.y - GameAssets.loseLifeButton.getRegionHeight() - 10,
				GameAssets.restartButton.getRegionWidth(), GameAssets.restartButton.getRegionHeight());

		useRetroTiles = GameSettings.getInstance().isUseRetroGraphics();
		if (!useRetroTiles) {
			// The first character of the first tileset's name must be a digit, which picks the
			// sheet data/<digit>.png. For example, a name starting with 3 loads data/3.png; a
			// non-digit makes Integer.valueOf throw.
			loadAnimation(Integer.valueOf(map.getTileSets().getTileSet(0).getName().substring(0, 1)));
		}

		// Catching the back key lets updateGame turn BACK into a return to the main menu instead
		// of leaving the app.
		Gdx.input.setCatchBackKey(true);
		inputHandler = new InputHandler();
		inputHandler.camera = followCamera;

		if (controlMode == 0 || controlMode == 1) {
			// The cast applies before the integer division, so a 320 ppi screen gives 320 / 35 = 9
			// pixels. Mode 1 uses 9 as the swipe threshold and mode 0 uses 18.
			int moveByDx = (int)Gdx.graphics.getPpiX()/35;
			if (controlMode == 1) {
				inputHandler.swipeThreshold = moveByDx;
			} else if (controlMode == 0) {
				inputHandler.swipeThreshold = moveByDx*2;
			}
			Gdx.input.setInputProcessor(inputHandler);
		}
		// Retro graphics load sprites and tile regions from data/retro/ using the tileset name;
		// otherwise only the red border assets load, and the flash animation comes from
		// loadAnimation above.
		if (GameSettings.getInstance().isUseRetroGraphics()) {
			String spriteFile = map.getTileSets().getTileSet(0).getName();
			GameAssets.loadRetroSprites(spriteFile);
			loadRetroTiles(spriteFile);
		} else {
			GameAssets.loadRedBorders();
		}

		// HUD items run left to right: lives, monsters, diamonds. Each text slot is measured with
		// "00", so counts of up to two digits fit before the next icon.
		livesIconX = 10;
		livesTextX = livesIconX + GameAssets.miniRepton.getRegionWidth() + 8;
		textLayout.setText(GameAssets.flippedFont, "00");
		monsterIconX = livesTextX + (int) textLayout.width + 8;
		monsterTextX = monsterIconX + GameAssets.miniRepton.getRegionWidth() + 8;
		diamondIconX = monsterTextX + (int) textLayout.width + 8;
		diamondTextX = diamondIconX + GameAssets.miniRepton.getRegionWidth() + 8;

		// The timer slot is measured with "9999" and placed left of the pause button, with the
		// bomb icon first and the text 8 pixels after it.
		textLayout.setText(GameAssets.flippedFont, "9999");
		timeIconX = GameConfig.screenWidth - GameAssets.pauseButton.getRegionWidth() - (int) textLayout.width -
								GameAssets.miniBomb.getRegionWidth() - 8;
		timeTextX =  8+timeIconX + GameAssets.miniBomb.getRegionWidth();
		
		// Sort once so the first updateRocks pass already runs in comparator order.
		Collections.sort(level.boulders, rockComparator);
	}
	
	/**
	 * Moves each live monster (state 2) 4 pixels per frame, so one 64-pixel cell takes 16 frames.
	 * Only at a cell boundary does it commit the step and choose a new direction.
	 */
	public void moveMonsters() {
		// Monsters freeze in the menu, dialog, dead, timed-out and completed states, but keep
		// moving through the 600 ms of stepDying and stepOutOfTime.
		if (state == GameConfig.stepPaused || state ==  GameConfig.stepDead || state == GameConfig.stepTimedOut || state ==  GameConfig.stepConfirm || state ==  GameConfig.stepCompleted)
			return;
		for (Monster monster : level.monsters) {
			if (monster.state == 2) {
				// Progress 64 means a step has just finished, so column and row take on the step.
				// Progress 0 (for example, a newly hatched monster) commits nothing and only picks
				// a direction. For example, column 5 with stepX 1 reaches progress 64 after 16
				// frames and becomes column 6.
				if (monster.progress % 64 == 0) {// Start state change here...
					if (monster.progress == 64 && monster.stepX != 0)
						monster.column += monster.stepX;
					if (monster.progress == 64 && monster.stepY != 0)
						monster.row += monster.stepY;
					// Clear the step before the try methods run; if none of them sets a direction,
					// the monster stays put for the next 16 frames.
					monster.progress = 0;
					monster.stepX = 0;
					monster.stepY = 0;
					// A coin flip chooses between two fixed orders of the try methods; the first
					// that returns true has already set stepX and stepY.
					monsterRoll = random.nextInt(2);
					if (monsterRoll == 0) {
						if (tryFallDown(monster))
							;
						else if (tryMoveUp(monster))
							;
						else if (tryMoveLeft(monster))
							;
						else
							tryMoveRight(monster);
					} else {
						if (tryMoveRight(monster))
							;
						else if (tryMoveLeft(monster))
							;
						else if (tryFallDown(monster))
							;
						else
							tryMoveUp(monster);
					}
				}
				// The collision check uses the positions before this frame's advance, so a kill is
				// tested on the pixel positions just drawn.
				checkMonsterCollision(monster);
				monster.progress += 4;
			}
		}
	}

	/**
	 * Per-frame logic that runs before rocks and monsters move. It drives the overview camera, the
	 * diamond flash pick, the delayed result of a death or time-out, the timer, and level
	 * completion with score saving. Otherwise it advances the step in progress or starts a new one
	 * from shuffle, touch, swipe or key input, and handles pause, dialog and menu taps.
	 */
	public void updateGame(float delta) {
		// While the overview shows, zoom grows by 0.23 per frame and is clamped to the target. For
		// example, going from 1 to 4.28 takes 15 frames, since 14 steps reach 4.22 and the 15th is
		// clamped.
		if (state == GameConfig.stepPaused || state == GameConfig.stepDead || state == GameConfig.stepTimedOut) { // Are we zooming to show full view
			if (zoomCamera.zoom < cameraTargetZoom) {
				zoomCamera.zoom += 0.23f;
			}
			if (zoomCamera.zoom > cameraTargetZoom) {
				zoomCamera.zoom = cameraTargetZoom;
			}
			if (zoomCamera.position.x < cameraTargetX) {
				zoomCamera.position.x += 10;
			}
			if (zoomCamera.position.y < cameraTargetY) {
				zoomCamera.position.y += 10;
			}
			// The direct assignment sets the overview position to the target every frame, so only
			// the zoom is animated.
			zoomCamera.position.x = cameraTargetX;
			zoomCamera.position.y = cameraTargetY;
		}
		// Diamond flashes run only with non-retro tiles, the only case where diamondFlashAnimation is
		// loaded; at most one pick per frameDelayMs.
		if (state != GameConfig.stepPaused && useRetroTiles == false
				&& System.currentTimeMillis() - lastFlashCheck > GameConfig.frameDelayMs) {
			startDiamondFlash();
			lastFlashCheck = System.currentTimeMillis();
		}
		// Death (stepDying) and time-out (stepOutOfTime) wait 600 ms after setState. With no lives left
		// the result screen opens; otherwise the zoomed-out view is shown and the player chooses
		// how to go on.
		if ((state == GameConfig.stepDying || state == GameConfig.stepOutOfTime) && System.currentTimeMillis() - timeoutStart > 600L) {
			// With no lives left, the level goes straight to the result screen; an empty level
			// name is first filled in from the scenario list.
			if (level.lives ==  0) {
				if (level.levelName != null && level.levelName.equals("")) {
					level.levelName = levelName;
				}
				game.setScreen(new LevelResultScreen(game, level, false, true, false, platform,scenarioIndex,
						0, 0, false, soundEnabled));
			} else {
				// Change the transitional state into its resting form (stepDead or stepTimedOut).
				// This stops the timer and monsters and shows the overview menu for restart,
				// resume or quit.
				if (state == GameConfig.stepDying) {
					state = GameConfig.stepDead;		
				} else if (state == GameConfig.stepOutOfTime) {
					state = GameConfig.stepTimedOut;			
				}
				setCameraForLevel();				
			}
		}

		// The timer runs only while idle or moving. At 16.666 per second a timeLeft of 1000
		// lasts about 60 s; reaching 0 costs a life through setState(stepOutOfTime).
		if (timerEnabled && (state == GameConfig.stepMoving || state == GameConfig.stepIdle)) {
			// At 60 frames per second delta is about 0.0167, so timeLeft drops by about 0.28 a
			// frame.
			timeLeft -= 16.666 * delta;
			if (timeLeft <= 0) {
				setState(GameConfig.stepOutOfTime);
			}
		}

		// Completion waits 1000 ms after the last diamond, so the sparkle drawn by drawScene plays
		// before the result screen.
		if (state == GameConfig.stepCompleted) {
			if (System.currentTimeMillis() - completeTime > 1000L) { // Change level //////
				// The scenario list is re-read from settings and sorted the same way as in the
				// constructor, so scenarioIndex picks the same entry.
				Json json = new Json();
				ScenariosListJSON sceneList = json.fromJson(ScenariosListJSON.class, GameSettings.getInstance().getScenarioData());

				Collections.sort(sceneList.getScenariosList(), new ScenarioOrderComparator());
				
				// Highscores, lives and scenario scores are stored as strings; Integer.valueOf
				// throws on any non-numeric value.
				int highScore = Integer.valueOf( sceneList.getScenariosList().get(scenarioIndex).getLevels()
						.get(levelIndex - 1).getHighscore());
				// The saved score comes from ReptonUtils.computeScore(level), not from the score
				// field shown in the HUD.
				int newhighScore = ReptonUtils.computeScore(level);
				boolean newhighScoreFlag = false;
				
				int totalLevels = sceneList.getScenariosList().get(scenarioIndex).getLevels().size();
				int levelsCompleted = sceneList.getScenariosList().get(scenarioIndex).getLevels().size();
				
				boolean scenarioSubmitted = sceneList.getScenariosList().get(scenarioIndex).isSubmittedToGGS();
				Gdx.app.log(GameConfig.logTag, "Has score been submitted: "+ scenarioSubmitted);
				// If the scenario is not yet marked submitted, an equal score also counts as new,
				// so it is saved and submitted again. For example, a stored 500 and a new 500 set
				// the flag only when the scenario is unsubmitted.
				if (newhighScore > highScore || (scenarioSubmitted == false && newhighScore >= highScore)) {
					newhighScoreFlag = true;
					
					sceneList.getScenariosList().get(scenarioIndex).getLevels()
						.get(levelIndex - 1).setHighscore(Integer.toString(newhighScore));
					
					// The lives-left record is replaced only when this run ends with more lives.
					int currentLivesLeft = Integer.valueOf(sceneList.getScenariosList().get(scenarioIndex).getLevels()
						.get(levelIndex - 1).getLivesLeft());
					if (level.lives > currentLivesLeft) {
						sceneList.getScenariosList().get(scenarioIndex).getLevels()
							.get(levelIndex - 1).setLivesLeft(Integer.toString(level.lives));
					}
					
					// Completion percentage counts levels with a non-zero highscore; for example,
					// 3 of 8 levels gives 37.5.
					if (totalLevels >= levelIndex) {
						int calculatedLevels = 0;
						for (ReptonLevelJSON eachLevel : sceneList.getScenariosList().get(scenarioIndex).getLevels()) {
							if (Integer.valueOf(eachLevel.getHighscore()) > 0) {
								calculatedLevels++;
							}
						}
						sceneList.getScenariosList().get(scenarioIndex).setCompletedPerecentage(((calculatedLevels * 100f) / totalLevels));
					}
					
					// The scenario score is the sum of all level highscores; for example, 500, 0
					// and 300 give 800. It is stored and submitted when it grows, or when it is
					// equal and unsubmitted.
					int realScenarioScore = Integer.valueOf(sceneList.getScenariosList().get(scenarioIndex).getScenarioScore());
					int calculatedScore = 0;
					for (ReptonLevelJSON eachLevel : sceneList.getScenariosList().get(scenarioIndex).getLevels()) {
						calculatedScore = Integer.valueOf(eachLevel.getHighscore()) + calculatedScore;
					}
					if (calculatedScore > realScenarioScore || (scenarioSubmitted == false && calculatedScore >= realScenarioScore)) {
						sceneList.getScenariosList().get(scenarioIndex).setScenarioScore(Integer.toString(calculatedScore));
						
						// The submitted flag follows sign-in status at this moment, so a score
						// earned while signed out stays eligible for resubmission.
						if (platform.isSignedIn()) {
							sceneList.getScenariosList().get(scenarioIndex).setSubmittedToGGS(true);
						} else 
							sceneList.getScenariosList().get(scenarioIndex).setSubmittedToGGS(false);
						
						// The leaderboard id comes from ReptonUtils for this scenario and is
						// passed to platform.submitScore.
						String submitName = ReptonUtils.getScenarioLeaderboardId(level.scenarioName, true);
						platform.submitScore(calculatedScore, submitName);
					}		
					
					// LevelSelectScreen gets this updated list object, so its view matches what is
					// saved.
					LevelSelectScreen.getInstance().scenarios = sceneList;
					// Write the updated list back as plain JSON into settings and save it.
					json.setOutputType(OutputType.json);
					String scenariosOutput = json.toJson(sceneList);
					GameSettings.getInstance().setScenarioData(scenariosOutput);
					GameSettings.getInstance().save();
				}
	
				// Both flags end up true only when every level in the scenario has a non-zero
				// highscore; the second loop also prints each level's lives, name and highscore.
				boolean allLevelsOfGroup = true;
				for (ReptonLevelJSON eachLevel : sceneList.getScenariosList().get(scenarioIndex).getLevels()) {
					if (Integer.valueOf(eachLevel.getHighscore()) == 0)
						allLevelsOfGroup = false;
				}
				boolean allLevelsOfScenario = true;
				for (ReptonLevelJSON eachLevel : sceneList.getScenariosList().get(scenarioIndex).getLevels()) {
					System.out.println(" Level: "+ eachLevel.getLivesLeft() +"  "+ eachLevel.getName()+"  "+eachLevel.getHighscore());
					if (Integer.valueOf(eachLevel.getHighscore()) == 0)
						allLevelsOfScenario = false;
				}
			
				// The result screen receives the completion flags, the highscore flag and the
				// remaining time through setScenarioInfo.
				LevelResultScreen levelResultScreen = new LevelResultScreen(game, level, allLevelsOfScenario, false,
						newhighScoreFlag, platform,scenarioIndex, levelIndex, levelsCompleted, allLevelsOfGroup, soundEnabled);
				levelResultScreen.setScenarioInfo(scenarioIndex, scenarioName, "", timeLeft);
				game.setScreen(levelResultScreen);
				// Returning skips input handling on the frame the screen is switched.
				return;
			}
		} else {
			
			if (state == GameConfig.stepMoving) {
				// The camera moves by the same 8 pixels a frame as the sprite, so the player stays
				// at the same screen position during a step.
				followCamera.translate(moveDx * moveSpeed, moveDy * moveSpeed);

				moveProgress += moveSpeed;
				// After 8 frames (8 x 8 = 64) the step is committed to the grid.
				if (moveProgress >= 64) {
					moveProgress = 0;
					state = GameConfig.stepIdle;
					// The cell being left becomes emptyTile, which the rock code treats as
					// empty.
					level.grid[reptonY][reptonX] = GameConfig.emptyTile;

					// The column adds moveDx, but the row subtracts moveDy, because grid rows run
					// top-down; for example, moveDy 1 from row 10 leads to row 9.
					reptonX = reptonX + moveDx;
					reptonY = reptonY - moveDy;
					// state was already set to stepIdle above, so setState here overrides it; the
					// pick-up checks below still run on the same cell.
					if (level.grid[reptonY][reptonX] >= 600) { // CRUSH?
						System.out.println("REPTON KILLED - moved int monster");
						setState(GameConfig.stepDying);	
					}
					// All pick-up checks must read the target cell before it is overwritten with
					// playerTile at the end of the step.
					if (level.grid[reptonY][reptonX] == GameConfig.diamondTile) {
						level.diamondsLeft--;
						level.diamondsCollected++;
						score += GameConfig.diamondScoreWeight;
						if (soundEnabled)
							GameAssets.diamondSound.play(soundVolume);
						((TiledMapTileLayer) map.getLayers().get(0)).setCell(reptonX, 43 - reptonY, null);
						// Level completion depends on level.diamondsLeft reaching exactly 0; the HUD shows
						// the same counter.
						if (level.diamondsLeft == 0) { // All collected
							state = GameConfig.stepCompleted;
							completeTime = System.currentTimeMillis();
							if (soundEnabled)
								GameAssets.lockSound.play(soundVolume);
							if (musicEnabled)
								GameAssets.gameMusic.stop();
						}
					} else if (level.grid[reptonY][reptonX] == GameConfig.gridColsC) {
						((TiledMapTileLayer) map.getLayers().get(0)).setCell(reptonX, 43 - reptonY, null);
						if (soundEnabled)
							GameAssets.keySound.play(soundVolume);
						// This pickup makes transformTiles rewrite matching grid cells and their
						// tile graphics across the whole map.
						transformTiles();
					} else if (level.grid[reptonY][reptonX] == GameConfig.gridColsQ || level.grid[reptonY][reptonX] == GameConfig.gridColsR || 
									level.grid[reptonY][reptonX] == GameConfig.gridColsS) { // Bonus
						((TiledMapTileLayer) map.getLayers().get(0)).setCell(reptonX, 43 - reptonY, null);
						level.bonusCollected++;
						score += GameConfig.bonusScoreWeight;
					}
					((TiledMapTileLayer) map.getLayers().get(0)).setCell(reptonX, 43 - reptonY, null); // Earth is dug away
					level.grid[reptonY][reptonX] = GameConfig.playerTile; // Mark the square Repton stands on
				}
			} else {
				// Between steps, stopMoving clears the direction unless an arrow key is still
				// held, which keeps the running animation going for held keys.
				if (moveProgress == 0)
					stopMoving();

				// Shuffle alternates steps: the left branch moves by -selectedSide and sets
				// shuffleEnd, and shuffleEnd becomes shuffleRight with selectedSide 0. The right
				// branch below moves by +selectedSide and sets shuffleLeft. A refused move turns
				// the shuffle off.
				if (inputHandler.state != GameConfig.shuffleOff) { // SHUFFLE!
					if (inputHandler.state ==  GameConfig.shuffleEnd) {
						inputHandler.state = GameConfig.shuffleRight;
						inputHandler.selectedSide = 0;
					}
					if (inputHandler.state == GameConfig.shuffleLeft) { // MOVE LEFT
						if (canMove(-inputHandler.selectedSide, 0)) {
							moveDx = -inputHandler.selectedSide;
							moveDy = 0;
							state = GameConfig.stepMoving;
							moveStartTime = System.currentTimeMillis();
							inputHandler.state = GameConfig.shuffleEnd;
						} else {
							inputHandler.state = GameConfig.shuffleOff;
							Gdx.app.log(GameConfig.logTag, "GameScreen3 1250 - Removing Shuffle");
						}
					}
					
					// The right phase is cancelled when the grid cell at reptonY - 1 holds a value
					// below 200.
					if (inputHandler.state == GameConfig.shuffleRight 
							&& level.grid[reptonY - 1][reptonX] < 200) { // Must check for solid ground if locked!
						inputHandler.state = GameConfig.shuffleOff;
						Gdx.app.log(GameConfig.logTag, "GameScreen3 1261 - Removing Shuffle");
					}
				}
				
				// A selectedSide of 0, as set on each shuffleEnd, leaves the right phase waiting
				// without moving.
				if (inputHandler.state == GameConfig.shuffleRight && inputHandler.selectedSide != 0) { // MOVE RIGHT
					if (canMove(inputHandler.selectedSide, 0)) {
						moveDx = inputHandler.selectedSide;
						moveDy = 0;
						state = GameConfig.stepMoving;
						moveStartTime = System.currentTimeMillis();
						inputHandler.state = GameConfig.shuffleLeft;
					} else {
						inputHandler.state = GameConfig.shuffleOff;
						Gdx.app.log(GameConfig.logTag, "GameScreen3 1261 - Removing Shuffle");
					}
				}
				
				// Touch and swipe input is read only outside pause and the confirm dialog; canMove
				// refuses during a step and in the death and time-out states.
				if (inputEnabled && state != GameConfig.stepPaused && state != GameConfig.stepConfirm) { // Not paused or in confirm dialog
					if (controlMode >= 2) {
						// Touches are unprojected through uiCamera so they compare directly with
						// the y-up arrow rectangles.
						if (Gdx.input.isTouched()) {
							uiCamera.unproject(touchVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));
							// heldButton keeps a direction active while the finger stays down,
							// even after it slides off the arrow; it resets to -1 on release.
							// Checks run up, down, left, right, and since canMove refuses once
							// state is stepMoving, the first direction that moves wins.
							if (heldButton == GameConfig.heldUp || RectangleUtil.containsPoint(upBounds, touchVector.x, touchVector.y)) { // UP
								heldButton = GameConfig.heldUp;
								if (canMove(0, -1)) {
									moveDx = 0;
									moveDy = 1;
									state = GameConfig.stepMoving;
									moveStartTime = System.currentTimeMillis();
								}
							}
							if (heldButton == GameConfig.heldDown || RectangleUtil.containsPoint(downBounds, touchVector.x, touchVector.y)) { // DOWN
								heldButton = GameConfig.heldDown;
								if (canMove(0, 1)) {
									moveDx = 0;
									moveDy = -1;
									state = GameConfig.stepMoving;
									moveStartTime = System.currentTimeMillis();
								}
							}
							if (heldButton == GameConfig.heldLeft || RectangleUtil.containsPoint(leftBounds, touchVector.x, touchVector.y)) { // LEFT
								heldButton = GameConfig.heldLeft;
								if (canMove(-1, 0)) {
									moveDx = -1;
									moveDy = 0;
									state = GameConfig.stepMoving;
									moveStartTime = System.currentTimeMillis();
								}
							}
							if (heldButton ==  GameConfig.heldRight || RectangleUtil.containsPoint(rightBounds, touchVector.x, touchVector.y)) { // RIGHT
								heldButton = GameConfig.heldRight;
								if (canMove(1, 0)) {
									moveDx = 1;
									moveDy = 0;
									state = GameConfig.stepMoving;
									moveStartTime = System.currentTimeMillis();
								}
							}
							// Any touch, even one that misses the arrows, keeps the arrows visible
							// for GameConfig.animationTimeoutMs.
							lastTouchTime = System.currentTimeMillis();
						} else {
							// Lifting the finger releases the held direction, so the next touch
							// must land on an arrow again.
							heldButton = -1;
						}
					} else if (controlMode == 0 || controlMode == 1) {
						// Swipe directions come from InputHandler: swipeY -1 is up and 1 is down,
						// and swipeX -1 is left and 1 is right. Each one maps to a canMove call.
						if (inputHandler.swipeY == -1) { // UP
							if (canMove(0, -1)) {
								moveDx = 0;
								moveDy = 1;
								state = GameConfig.stepMoving;
								moveStartTime = System.currentTimeMillis();
							}
						}
						if (inputHandler.swipeY == 1) { // DOWN
							if (canMove(0, 1)) {
								moveDx = 0;
								moveDy = -1;
								state = GameConfig.stepMoving;
								moveStartTime = System.currentTimeMillis();
							}
						}
						if (inputHandler.swipeX == -1) { // LEFT
							if (canMove(-1, 0)) {
								moveDx = -1;
								moveDy = 0;
								state = GameConfig.stepMoving;
								moveStartTime = System.currentTimeMillis();
							}
						}
						if (inputHandler.swipeX == 1) { // RIGHT
							if (canMove(1, 0)) {
								moveDx = 1;
								moveDy = 0;
								state = GameConfig.stepMoving;
								moveStartTime = System.currentTimeMillis();
							}
						}
					} 
				}
				if (state == GameConfig.stepConfirm) { // confirm dialog
					// Confirm dialog with three buttons: resume, lose a life, or restart the
					// level.
					zoomCamera.unproject(touchVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));
					if (Gdx.input.justTouched()) {
						// Resume restores the camera saved before the pause and sets the state to
						// stepMoving instead of stepIdle.
						if (RectangleUtil.containsPoint(confirmNoBounds, Gdx.input.getX(), Gdx.input.getY())) { // RESUME
							state = GameConfig.stepMoving;
							zoomCamera.position.x = savedCamX;
							zoomCamera.position.y = savedCamY;
							zoomCamera.zoom = 1f;
							if (musicEnabled)
								GameAssets.gameMusic.play();
						} else if (RectangleUtil.containsPoint(confirmOkBounds, Gdx.input.getX(), Gdx.input.getY())) { // LOSE LIFE
							// Losing a life by choice goes through setState(stepDying), so it
							// takes the same 600 ms path as any other death.
							System.out.println("LOSE LIFE");
							state = GameConfig.stepMoving;
							zoomCamera.position.x = savedCamX;
							zoomCamera.position.y = savedCamY;
							zoomCamera.zoom = 1f;
							setState(GameConfig.stepDying);
						} else if (RectangleUtil.containsPoint(confirmYesBounds, Gdx.input.getX(), Gdx.input.getY())) { // RESTART
							// The restart rewinds the level music before the new screen is built.
							if (musicEnabled) {
								GameAssets.gameMusic.stop();
								GameAssets.gameMusic.play();
							}
							// A restart builds a fresh screen seeded with timeLimit, so the timer
							// returns to its value at level entry.
							game.setScreen(new LevelScreen(game, scenarioIndex, levelIndex, (int) timeLimit, platform));
						}
					}
				}
				// *** KEYBOARD CONTROLS BELOW ***
				if (state != GameConfig.stepPaused && state != GameConfig.stepConfirm) {
					// Arrow keys work in every control mode, checked in the order left, right, up,
					// down; the first that canMove accepts starts the step.
					if (Gdx.input.isKeyPressed(Keys.LEFT)) {// Left key
						if (canMove(-1, 0)) {
							moveDx = -1;
							moveDy = 0;
							state = GameConfig.stepMoving;
							moveStartTime = System.currentTimeMillis();
						}
					}
					if (Gdx.input.isKeyPressed(Keys.RIGHT)) {// Right key
						if (canMove(1, 0)) {
							moveDx = 1;
							moveDy = 0;
							state = GameConfig.stepMoving;
							moveStartTime = System.currentTimeMillis();
						}
					}
					if (Gdx.input.isKeyPressed(Keys.UP)) {// Up key
						if (canMove(0, -1)) {
							moveDx = 0;
							moveDy = 1;
							state = GameConfig.stepMoving;
							moveStartTime = System.currentTimeMillis();
						}
					}
					if (Gdx.input.isKeyPressed(Keys.DOWN)) {// Down key
						if (canMove(0, 1)) {
							moveDx = 0;
							moveDy = -1;
							state = GameConfig.stepMoving;
							moveStartTime = System.currentTimeMillis();
						}
					}
					// Holding D prints the map every frame while it stays pressed.
					if (Gdx.input.isKeyPressed(Keys.D)) { // Dump the map to the console
						printMap();
					}
				}
				// The pause tap area is the top-right corner in y-down HUD coordinates: x beyond
				// screenWidth - panelWidth - 20 and y below panelWidth + 20.
				if (Gdx.input.justTouched() && state != GameConfig.stepConfirm) { // PAUSE GAME
					hudCamera.unproject(touchVector.set(Gdx.input.getX(), Gdx.input.getY(), 0));
					if (touchVector.x > GameConfig.screenWidth - panelWidth - 20
							&& touchVector.y < panelWidth + 20 && state != GameConfig.stepPaused) { // PAUSE GAME
						state = GameConfig.stepPaused;
						if (soundEnabled)
							GameAssets.mouseClickSound.play(soundVolume);
						// setCameraForLevel saves the follow position and chooses the overview
						// zoom; drawScene switches to zoomCamera because the state is now
						// stepPaused.
						setCameraForLevel();
					} else if (state == GameConfig.stepPaused || state == GameConfig.stepDead || state == GameConfig.stepTimedOut) { // MENU BUTTONS
						// From the pause menu, restart goes through the confirm dialog; after a
						// death or time-out it restarts at once.
						if (RectangleUtil.containsPoint(pauseBounds, touchVector.x, touchVector.y)) { // RESTART
							if (state == GameConfig.stepPaused) {
								showConfirmDialog();
								state = GameConfig.stepConfirm;
							} else {
								if (musicEnabled) {
									GameAssets.gameMusic.stop();
									GameAssets.gameMusic.play();
								}
								// The new screen starts with timeLimit; Game.setScreen calls hide
								// on this screen, which then disposes it.
								game.setScreen(new LevelScreen(game, scenarioIndex, levelIndex, (int) timeLimit, platform));
							}
						} else if (RectangleUtil.containsPoint(resumeBounds, touchVector.x, touchVector.y)) { // RESUME
							// Closing the overview restores the camera saved by setCameraForLevel
							// at normal zoom.
							zoomCamera.position.x = savedCamX;
							zoomCamera.position.y = savedCamY;
							zoomCamera.zoom = 1f;
							// Resuming after a death or time-out respawns Repton at the level
							// start, clears any rock resting there, and refills the timer from
							// timeLimit.
							if (state == GameConfig.stepDead || state == GameConfig.stepTimedOut) {
								reptonX = level.startX;
								reptonY = level.startY;
								if (level.grid[reptonY][reptonX] >= 200) {
									level.grid[reptonY][reptonX] = GameConfig.playerTile;
									removeRockAt(reptonX, reptonY);
								}
								followCamera.position.x = level.startX * 64 + 32;
								followCamera.position.y = (44 - level.startY) * 64 - 32;
								timeLeft = timeLimit;
							}
							// Play continues in stepMoving, and lastTouchTime is refreshed so the
							// idle animation does not start at once.
							state = GameConfig.stepMoving;
							lastTouchTime = System.currentTimeMillis();
							if (musicEnabled)
								GameAssets.gameMusic.play();
						} else if (RectangleUtil.containsPoint(quitBounds, touchVector.x, touchVector.y)) { // QUIT
							if (musicEnabled)
								GameAssets.gameMusic.stop();
							// Quitting leaves the level without saving any progress.
							game.setScreen(new MainMenuScreen(game, platform));
						} 
					}
				}
				// ESCAPE and BACK quit to the main menu from any state that reaches this branch,
				// including the overview.
				if (Gdx.input.isKeyPressed(Keys.ESCAPE) || Gdx.input.isKeyPressed(Keys.BACK)) { // Back to main menu
					if (musicEnabled)
						GameAssets.gameMusic.stop();
					game.setScreen(new MainMenuScreen(game, platform));
				}
			}
		}
	}

	/**
	 * Every call costs a life, zeroes movement, writes emptyTile into Repton's grid cell and
	 * starts the 600 ms timeout checked in updateGame. The shown callers use it only for stepDying
	 * and stepOutOfTime; other changes assign state directly.
	 */
	public void setState(int newState) {
		this.state = newState;
		// timeoutStart begins the 600 ms wait that updateGame checks before it shows the result
		// screen or the overview menu.
		timeoutStart = System.currentTimeMillis();
		level.lives--;
		moveDx = 0;
		moveDy = 0;
		moveProgress = 0;
		level.grid[reptonY][reptonX] = GameConfig.emptyTile;
		if (soundEnabled)
			GameAssets.killedSound.play(soundVolume);
	}
	
	/**
	 * Drawn with the projection drawHud left set, which is hudCamera in stepConfirm because
	 * drawControls runs only while playing.
	 */
	public void drawBorders(SpriteBatch nextBatch) {
		// The black backdrop and the four border strips use dialogWidth and dialogHeight from
		// showConfirmDialog; the corner pieces sit at dialogTopY and dialogBottomY.
		nextBatch.draw(GameAssets.backgroundBlackTexture, GameConfig.screenWidth / 2 - 30 - GameAssets.resumeButton.getRegionWidth() + 10,
				GameConfig.screenHeight / 2 - dialogHeight / 2 + GameAssets.resumeButton.getRegionHeight() - dialogHeight - 20,
				dialogWidth - 20, dialogHeight + 40);
		nextBatch.draw(GameAssets.horizLineBorder, GameConfig.screenWidth / 2 - 10 - GameAssets.resumeButton.getRegionWidth(),
				GameConfig.screenHeight / 2 - dialogHeight / 2 + GameAssets.resumeButton.getRegionHeight() - 30 - dialogHeight, dialogWidth - 40, 20);
		nextBatch.draw(GameAssets.horizLineBorder, GameConfig.screenWidth / 2 - 10 - GameAssets.resumeButton.getRegionWidth(),
				GameConfig.screenHeight / 2 - dialogHeight / 2 + GameAssets.resumeButton.getRegionHeight() + 10, dialogWidth - 40, 20);
		nextBatch.draw(GameAssets.vertLineBorder, GameConfig.screenWidth / 2 - 30 - GameAssets.resumeButton.getRegionWidth(),
				dialogTopY + 10, 20, dialogBottomY - dialogTopY - 10);
		nextBatch.draw(GameAssets.vertLineBorder, GameConfig.screenWidth / 2 + 10 + GameAssets.resumeButton.getRegionWidth(),
				dialogTopY + 10, 20, dialogBottomY - dialogTopY - 10);
		nextBatch.draw(GameAssets.upperLeftBorder, GameConfig.screenWidth / 2 - 30 - GameAssets.resumeButton.getRegionWidth(), dialogBottomY);
		nextBatch.draw(GameAssets.upperRightBorder, GameConfig.screenWidth / 2 + 10 + GameAssets.resumeButton.getRegionWidth(), dialogBottomY);
		nextBatch.draw(GameAssets.lowerLeftBorder, GameConfig.screenWidth / 2 - 30 - GameAssets.resumeButton.getRegionWidth(), dialogTopY - 10);
		nextBatch.draw(GameAssets.lowerRightBorder, GameConfig.screenWidth / 2 + 10 + GameAssets.resumeButton.getRegionWidth(), dialogTopY - 10);

		// The restart button sits in confirmYesBounds, resume in confirmNoBounds and lose-life in
		// confirmOkBounds; updateGame tests taps against the same three rectangles.
		nextBatch.draw(GameAssets.resumeButton, confirmNoBounds.x, confirmNoBounds.y); // RESUME
		nextBatch.draw(GameAssets.restartButton, confirmYesBounds.x, confirmYesBounds.y); // RESTART
		nextBatch.draw(GameAssets.loseLifeButton, confirmOkBounds.x, confirmOkBounds.y); // LOSE LIFE

		// Rebuilding here, once dialogHeight is known, keeps the hit areas on the buttons just
		// drawn.
		confirmYesBounds = new Rectangle(GameConfig.screenWidth / 2 + 10, (GameConfig.screenHeight / 2) - dialogHeight / 2,
				GameAssets.restartButton.getRegionWidth(), GameAssets.restartButton.getRegionHeight());
		confirmNoBounds = new Rectangle((GameConfig.screenWidth / 2) - 10 - GameAssets.resumeButton.getRegionWidth(),
				(GameConfig.screenHeight / 2) - (dialogHeight / 2), GameAssets.restartButton.getRegionWidth(),
				GameAssets.restartButton.getRegionHeight());
		confirmOkBounds = new Rectangle(hintX, confirmYesBounds.y - GameAssets.loseLifeButton.getRegionHeight() - 10,
				GameAssets.restartButton.getRegionWidth(), GameAssets.restartButton.getRegionHeight());
	}

	/**
	 * Draws every monster except dead ones (state 3) at its cell plus the progress along its step.
	 * For example, column 4 with stepX 1 and progress 32 is drawn at x 288; rows are already
	 * bottom-up world rows.
	 */
	public void drawMonsters(SpriteBatch nextBatch, float stateTime) {
		for (Monster monster : level.monsters) {
			if (monster.state != 3) {
				TextureRegion frame = monster.animation.getKeyFrame(stateTime, true);
				float monsterX = monster.column * 64 + monster.stepX * monster.progress;
				int monsterY = monster.row * 64;
				nextBatch.draw(frame, monsterX, monster.progress * monster.stepY + monsterY);
			}
		}
	}

	/**
	 * Only primed boulders react. If the cell below is neither emptyTile nor gridColsW the
	 * boulder is locked, which updateRocks then skips, and its grid value is raised by 100.
	 */
	public void startRockFall(Boulder boulder) { // Release the rock, locking it when it cannot drop
		// Only primed boulders react; a released boulder no longer side-steps in updateRocks.
		if (boulder.primed) {
			boulder.released = true;
			// 43 - row + 1 is the grid row just below the boulder.
			if (level.grid[43 - boulder.row + 1][boulder.column] != GameConfig.emptyTile
					&& level.grid[43 - boulder.row + 1][boulder.column] != GameConfig.gridColsW) { // LOCK ROCK
				boulder.sprite = GameAssets.retroTileB;
				boulder.locked = true;
				level.grid[43 - boulder.row][boulder.column] += 100;
			}
			// Restart the hatch countdown that updateRocks compares with Monster.hatchDelayMs.
			boulder.primedTime = System.currentTimeMillis();
		}
	}

	/**
	 * Splits the retro sheet into 16 columns by 4 rows and points each matching tile-layer cell's
	 * texture region at the retro graphic for its grid value.
	 */
	public void loadRetroTiles(String spriteFile) {
		String spriteFilePath = "data/retro/" + spriteFile;
		Texture texture = new Texture(Gdx.files.internal(spriteFilePath));
		tileSheet = texture;

		TextureRegion[][] retroTiles = TextureRegion.split(texture, texture.getWidth() / 16,
				texture.getHeight() / 4);

		TiledMapTileLayer layer = ((TiledMapTileLayer) map.getLayers().get(0));
		for (int x = 0; x < layer.getWidth(); x++) {
			for (int y = 0; y < layer.getHeight(); y++) {
				// Layer rows count bottom-up, so layer row y reads grid row 43 - y; cells whose
				// value matches no branch keep their map graphic.
				int tile = level.grid[43 - y][x];
				if (tile == GameConfig.diamondTile) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][1]);
				} else if (tile == GameConfig.gridRowsB) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][6]);
				} else if (tile == GameConfig.gridColsQ) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][14]);
				} else if (tile == GameConfig.gridColsR) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][13]);
				} else if (tile == GameConfig.gridColsS) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][15]);
				} else if (tile == GameConfig.safeTile) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][4]);
				} else if (tile == GameConfig.gridColsC) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][5]);
				} else if (tile == GameConfig.gridColsT || tile == GameConfig.gridColsU) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][13]);
				} else if (tile == GameConfig.gridColsF || tile == GameConfig.gridColsE) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][14]);
				} else if (tile == GameConfig.gridRowsC || tile == GameConfig.gridRowsD) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][7]);
				} else if (tile == GameConfig.gridRowsE || tile == GameConfig.gridRowsF) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][8]);
				} else if (tile == GameConfig.gridColsG || tile == GameConfig.gridColsH) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][11]);
				} else if (tile == GameConfig.gridColsI || tile == GameConfig.gridColsJ) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][12]);
				} else if (tile == GameConfig.gridRowsA || tile == GameConfig.gridRowsG) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][9]);
				} else if (tile == GameConfig.gridRowsH || tile == GameConfig.gridColsA) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][10]);
				} else if (tile == GameConfig.gridColsL) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[0][6]);
				} else if (tile == GameConfig.gridColsM) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][12]);
				} else if (tile == GameConfig.gridColsN) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][0]);
				} else if (tile == GameConfig.gridColsP) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][11]);
				} else if (tile == GameConfig.gridColsO) {
					layer.getCell(x, y).getTile().getTextureRegion().setRegion(retroTiles[1][1]);
				}
			}
		}
		// Boulders get the retro primed or unprimed graphic from row 0 of the sheet.
		for (Boulder boulder : level.boulders) {
			if (boulder.primed) {
				boulder.sprite = retroTiles[0][3];
			} else {
				boulder.sprite = retroTiles[0][2];
			}
		}
	}

	/**
	 * Returns whether Repton may step by (dx, dy) in grid terms, where dy = -1 is the row above.
	 * It refuses during a step (stepMoving) and in the death and time-out states, so within one frame
	 * the first direction that succeeds blocks every later one. Pushing a rock happens here as a
	 * side effect and returns true at once.
	 */
	public boolean canMove(int dx, int dy) {
		// Defaults to allowed; only the final tile check or the state guard refuses.
		boolean canMove = true;
		if(state == GameConfig.stepMoving || state ==  GameConfig.stepDead || state ==  GameConfig.stepDying 
							|| state ==  GameConfig.stepTimedOut || state ==  GameConfig.stepOutOfTime) {
			return false;
		} else {
			// Target values of 600 or more are refused outright; below that, a push is tried
			// before the normal tile check.
			if (level.grid[reptonY + dy][reptonX + dx] < 600) {
				if (dx < 0) {
					// A push needs a rock value (200 or more) next to Repton, an empty
					// (emptyTile) cell beyond it, and no gridColsW under the rock. The grid is
					// read two columns out with no bounds check, so the level must keep a border
					// around every reachable cell.
					if (level.grid[reptonY][reptonX - 1] >= 200 // SHUFFLE ROCK LEFT
							&& level.grid[reptonY][reptonX - 2] == GameConfig.emptyTile 
							&& level.grid[reptonY + 1][reptonX - 1] != GameConfig.gridColsW) {
						// shiftRocks runs before the grid writes because it finds boulders by the
						// value still in their current cell.
						shiftRocks(level.grid[reptonY][reptonX - 1], -1);
						level.grid[reptonY][reptonX - 2] = level.grid[reptonY][reptonX - 1];
						// The vacated cell becomes playerTile, and the returned true lets Repton
						// walk into it.
						level.grid[reptonY][reptonX - 1] = GameConfig.playerTile;
						return true;
					}
				} else if (dx > 0) {
					if (level.grid[reptonY][reptonX + 1] >= 200 // SHUFFLE ROCK RIGHT
							&& level.grid[reptonY][reptonX + 2] == GameConfig.emptyTile 
							&& level.grid[reptonY + 1][reptonX + 1] != GameConfig.gridColsW) {
						shiftRocks(level.grid[reptonY][reptonX + 1], 1);
						level.grid[reptonY][reptonX + 2] = level.grid[reptonY][reptonX + 1];
						level.grid[reptonY][reptonX + 1] = GameConfig.playerTile;
						return true;
					}
				}
				// gridColsC is always enterable; otherwise any listed tile, or any value of 20 or
				// more, blocks the move. For example, a target value of 25 is refused.
				int tile = level.grid[reptonY + dy][reptonX + dx];
				if (tile != GameConfig.gridColsC && (tile == GameConfig.gridRowsB || tile == GameConfig.gridRowsC
						|| tile >= 200 || tile >= 20 || tile == GameConfig.gridColsT
						|| tile == GameConfig.gridColsF || tile == GameConfig.gridRowsH || tile == GameConfig.gridColsU
						|| tile == GameConfig.gridColsE || tile == GameConfig.gridRowsA || tile == GameConfig.safeTile
						|| tile == GameConfig.gridColsK || tile == GameConfig.mediumCount
						|| tile == GameConfig.gridRowsE || tile == GameConfig.gridColsG || tile == GameConfig.gridColsH
						|| tile == GameConfig.gridColsI || tile == GameConfig.gridColsJ)) {
					canMove = false;
				} 
			}
		}
		return canMove;
	}

	/**
	 * Overlap test for two 64-pixel squares given by their lower-left corners; squares that only
	 * touch do not overlap. For example, x 0 and x 64 fail because 64 > 64 is false.
	 */
	public boolean overlaps(int r1x, int r1y, int r2x, int r2y) {
		return r1x < r2x + 64 && r1x + 64 > r2x && r1y < r2y + 64
				&& r1y + 64 > r2y;
	}

	/**
	 * Monster rows count bottom-up, so 43 - row is the grid row and dy -1 is the grid row above.
	 * The move is taken when isBlocked is true there and Repton is higher; stepY 1 moves the
	 * sprite up. With turnPending and a 1-in-2 roll outside stepMoving it turns sideways toward
	 * Repton instead; if neither side qualifies, stepX and stepY stay 0, the monster waits a
	 * tile's worth of frames, and true is still returned.
	 */
	public boolean tryFallDown(Monster monster) {
		// Starts as true, so a branch that sets no direction still counts as handled and stops the
		// caller's fallback chain.
		boolean moved = true;
		if (isBlocked(monster.column, 43 - monster.row, 0, -1)
				&& 43 - reptonY > monster.row) {
			if (monster.turnPending && random.nextInt(2) == 1 && state != GameConfig.stepMoving) {
				if (isBlocked(monster.column, 43 - monster.row, +1, 0) && reptonX > monster.column) {
					monster.stepX = 1;
					monster.stepY = 0;
				} else if (isBlocked(monster.column, 43 - monster.row, -1, 0)
						&& reptonX < monster.column) {
					monster.stepX = -1;
					monster.stepY = 0;
				}
			} else {
				monster.stepY = 1;
				monster.stepX = 0;
			}
			// Taking the branch always clears turnPending, whichever direction was chosen.
			monster.turnPending = false;
		} else {
			moved = false;
		}
		return moved;
	}
	
	/**
	 * Each frame handles every live boulder in sorted order. Primed ones past the hatch delay
	 * become monsters; resting ones fall into an empty cell below, roll off another rock, or
	 * side-step off certain tiles; falling ones move down 16 pixels a frame.
	 */
	public void updateRocks() {
		// Rocks stop only in stepPaused; they keep moving in the dialog, dead and timed-out
		// states.
		if (state ==  GameConfig.stepPaused)
			return;
		rockMoved = false;
		for (Boulder boulder : level.boulders) {
			if (boulder.alive == true) {
				// Hatching empties the grid cell, kills the boulder and adds a state-2 monster in
				// the same cell for moveMonsters to pick up.
				if (boulder.primed == true && boulder.alive && boulder.primedTime != -1 
						&& System.currentTimeMillis() - boulder.primedTime > Monster.hatchDelayMs) { // Turn into a monster
					boulder.primedTime = -1;
					Monster monster = new Monster();
					monster.state = 2;
					monster.animation = GameAssets.doorAnimation;
					monster.column = boulder.column;
					monster.row = boulder.row;
					level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile;
					boulder.alive = false;
					boulder.falling = false;
					level.monsters.add(monster);
				}
				if (boulder.falling == false && !boulder.locked) {
					// Value in the grid row just below the boulder.
					int rockBelow = level.grid[43 - boulder.row + 1][boulder.column];
					if ((rockBelow == (GameConfig.emptyTile))
						|| (rockBelow == (GameConfig.gridColsW))) { // Check below for nothing
						// The fall sound plays at most once per 500 ms per boulder and is skipped
						// for a boulder that was just pushed or side-stepped.
						if (soundEnabled && !boulder.justMoved) {
							if (System.currentTimeMillis() - boulder.rockSoundTime > 500) {
								GameAssets.rockFallSound.play(soundVolume);
								boulder.rockSoundTime = System.currentTimeMillis();
							}
						}
						// The grid value moves down one row at once and boulder.row drops by one,
						// while drawRocks draws from row + 1 plus fallOffset. For example, a fall
						// from row 10 starts at y 640 and reaches y 576 after 4 frames.
						level.grid[43 - boulder.row + 1][boulder.column] = level.grid[43
								- boulder.row][boulder.column];
						level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile;

						boulder.row--;
						boulder.justMoved = false;
						boulder.falling = true;
						boulder.released = true;				
					} else	if ((rockBelow >= 200) && (rockBelow < 600)) { // ROCK ROLL - LEFT
						if ((level.grid[43 - boulder.row + 1][boulder.column - 1] == GameConfig.emptyTile) 
							&& (level.grid[43 - boulder.row][boulder.column - 1] == GameConfig.emptyTile)) { 
							level.grid[43 - boulder.row][boulder.column - 1] = level.grid[43 - boulder.row][boulder.column]; 
							// gridColsW is one of the two values the fall check accepts, so the
							// rolled boulder drops into that cell on a later pass.
							level.grid[43 - boulder.row + 1][boulder.column - 1] = GameConfig.gridColsW; 
							level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile; 
							boulder.column--; 
							boulder.justMoved = false; 
							rockMoved = true;
							startRockFall(boulder);
						} else if ((level.grid[43 - boulder.row + 1][boulder.column + 1] == GameConfig.emptyTile) // ROCK ROLL - RIGHT
										&& (level.grid[43 - boulder.row][boulder.column + 1] == GameConfig.emptyTile)) { 
							level.grid[43 - boulder.row][boulder.column + 1] = level.grid[43
									- boulder.row][boulder.column]; // Move the rock side
							level.grid[43 - boulder.row + 1][boulder.column + 1] = GameConfig.gridColsW; // Lock
							level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile; // Set 'air'
	
							boulder.column++;
							boulder.justMoved = false;
							rockMoved = true;
							startRockFall(boulder);
						}
					} else if (rockBelow == GameConfig.gridRowsC || rockBelow == GameConfig.gridRowsD
										|| rockBelow == GameConfig.gridRowsE || rockBelow == GameConfig.gridRowsF
										|| rockBelow == GameConfig.diamondTile || rockBelow == GameConfig.gridColsC
										|| rockBelow == GameConfig.gridColsP) { // Side step off these tiles
						// Side-stepping is allowed for unprimed boulders, or for primed ones not
						// yet released.
						if (!boulder.primed || (boulder.primed && !boulder.released)) {
							// gridRowsE and gridRowsF rule out the left side-step, and gridRowsC
							// and gridRowsD rule out the right one.
							if (rockBelow != GameConfig.gridRowsE && rockBelow != GameConfig.gridRowsF
									&& level.grid[43 - boulder.row + 1][boulder.column - 1] == GameConfig.emptyTile 
									&& level.grid[43 - boulder.row][boulder.column - 1] == GameConfig.emptyTile) { 
								// sideStepCount allows one diagonal step per six qualifying
								// passes: a step sets 1, then each pass counts up to 6 and wraps
								// to 0, and the next pass steps again.
								if (boulder.sideStepCount == 0) { // Just side step once! (avoids roll)
									// The side-step is a diagonal move made straight in the grid,
									// with no falling animation.
									level.grid[43 - boulder.row + 1][boulder.column - 1] = level.grid[43
											- boulder.row][boulder.column]; // Move the rock side
									level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile; // Set 'air'
	
									boulder.row--;
									boulder.column--;
									boulder.justMoved = true;
									rockMoved = true;
	
									// After the jump, run the crush check on the player, the
									// primed lock check and the monster crush check.
									checkCrush(boulder);
									startRockFall(boulder);
									crushMonsters(boulder);
	
									boulder.sideStepCount = 1;
								} else {
									boulder.sideStepCount++;
									if (boulder.sideStepCount == 6)
										boulder.sideStepCount = 0;
								}
							} else if (rockBelow != GameConfig.gridRowsC && rockBelow != GameConfig.gridRowsD
									&& level.grid[43 - boulder.row + 1][boulder.column + 1] == GameConfig.emptyTile 
									&& level.grid[43 - boulder.row][boulder.column + 1] == GameConfig.emptyTile) {
								if (boulder.sideStepCount == 0) { // Just side step once! (avoids roll)
									level.grid[43 - boulder.row + 1][boulder.column + 1] = level.grid[43
											- boulder.row][boulder.column]; // Move the rock side
									level.grid[43 - boulder.row][boulder.column] = GameConfig.emptyTile; // Set 'air'
	
									boulder.column++;
									boulder.row--;
									boulder.justMoved = true;
									rockMoved = true;
	
									checkCrush(boulder);
									startRockFall(boulder);
									crushMonsters(boulder);
	
									boulder.sideStepCount = 1;
								} else {
									boulder.sideStepCount++;
									if (boulder.sideStepCount == 6)
										boulder.sideStepCount = 0;
								}
							}
						}
					} else
						boulder.sideStepCount = 0;
				}
				// Locked boulders never animate a fall.
				if (boulder.falling && !boulder.locked) {
					// The offset falls 16 pixels a frame, so a cell takes 4 frames; at -64 it goes
					// back to 0 and the cell is done.
					boulder.fallOffset -= 16;
					if (boulder.fallOffset % 64 == 0) {
						boulder.fallOffset = 0;
						// Landing is decided from the boulder's current grid cell; a landed
						// boulder goes through startRockFall and plays the thud at most once per
						// 300 ms.
						if (level.grid[43 - boulder.row][boulder.column] != GameConfig.emptyTile) { // Landed
							startRockFall(boulder);
							if (soundEnabled) {
								if (System.currentTimeMillis() - boulder.thudSoundTime > 300) {
									GameAssets.boulderStopSound.play(soundVolume);
									boulder.thudSoundTime = System.currentTimeMillis();
								}
							}
							boulder.falling = false;
							rockMoved = true;
						}
						// The player crush check runs once per finished cell, while the monster
						// crush check below runs every frame of the fall.
						checkCrush(boulder);
					}
					crushMonsters(boulder);
				}
			}
		}
		// Re-sort only after a change of cell, so boulder order follows position in the next pass.
		if (rockMoved)
			Collections.sort(level.boulders, rockComparator);
	}

	/**
	 * Draws in a fixed order: map, monsters, rocks, diamond flash, player, then the HUD and
	 * dialog. drawHud switches the projection, so anything drawn after it uses HUD coordinates.
	 */
	public void drawScene(float delta) {
		Gdx.gl20.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The zoom camera is used while paused and after a death or time-out; other states follow
		// Repton.
		if (state == GameConfig.stepPaused || state ==  GameConfig.stepDead || state == GameConfig.stepTimedOut) {
			zoomCamera.update();
			batch.setProjectionMatrix(zoomCamera.combined);
			mapRenderer.setView(zoomCamera);
		} else {
			followCamera.update();
			batch.setProjectionMatrix(followCamera.combined);
			mapRenderer.setView(followCamera);
		}
		// The map renders outside the batch with the view chosen above; batch sprites use the same
		// camera until drawHud.
		mapRenderer.render();
		batch.begin();
		// stateTime is shared by every looping animation drawn this frame.
		stateTime += Gdx.graphics.getDeltaTime();
		
		drawMonsters(batch, stateTime);
		drawRocks(batch);
		drawDiamondFlash(batch);

		TextureRegion frame;
		// While shuffling, the two indicators are drawn 196 pixels to either side of the player's
		// row.
		if (inputHandler.state != GameConfig.shuffleOff) { // "shuffle rocks" indicators
			batch.draw(GameAssets.shuffleLeft, (moveDx * moveProgress) + (64 * reptonX) - 196,
							64 * (43 - reptonY));
			batch.draw(GameAssets.shuffleLeftFlipped, (moveDx * moveProgress) + (64 * reptonX) + 196,
							64 * (43 - reptonY));
		}
		// Death and time-out show the death animation, and completion shows the sparkle, at the
		// player's position.
		if (state ==  GameConfig.stepDead || state == GameConfig.stepDying || state == GameConfig.stepTimedOut || state == GameConfig.stepOutOfTime || state == GameConfig.stepCompleted) { // REPTON DYING OR LEVEL DONE
			if (state == GameConfig.stepCompleted) { // SPARKLE FOR FINISHING LEVEL
				frame = GameAssets.diamondSparkleAnimation.getKeyFrame(stateTime, true);
				batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
								(moveDy * moveProgress) + (64 * (43 - reptonY)));
			} else {
				frame = GameAssets.retroDeathAnimation.getKeyFrame(stateTime, true);
				batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
								(moveDy * moveProgress) + (64 * (43 - reptonY)));
			}
		} else if (moveDx > 0) {
			frame = GameAssets.reptonRunRightAnimation.getKeyFrame(stateTime, true);
			batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
							(moveDy * moveProgress) + (64 * (43 - reptonY)));
		} else if (moveDx < 0) {
			frame = GameAssets.reptonRunLeftAnimation.getKeyFrame(stateTime, true);
			batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
							(moveDy * moveProgress) + (64 * (43 - reptonY)));
		} else if (moveDy != 0) {
			// Vertical steps use GameAssets.monsterAnimation; left and right use the run
			// animations above.
			frame = GameAssets.monsterAnimation.getKeyFrame(stateTime, true);
			batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
							(moveDy * moveProgress) + (64 * (43 - reptonY)));
		} else {
			// With no direction, the idle animation starts 8000 ms after the last touch or
			// finished step; before that the standing frame is drawn.
			if (moveDx == 0 && moveDy ==  0 && System.currentTimeMillis() - lastTouchTime > 8000) { // Idle animation
				frame = GameAssets.reptonIdleAnimation.getKeyFrame(stateTime, true);
				batch.draw(frame, (moveDx * moveProgress) + (64 * reptonX),
								(moveDy * moveProgress) + (64 * (43 - reptonY)));
			} else { // Standing pose
				batch.draw(GameAssets.retroTileD, (moveDx * moveProgress) + (64 * reptonX),
								(moveDy * moveProgress) + (64 * (43 - reptonY)));
			}
		}
		// The HUD comes last among the sprites, so it sits above the world; the dialog is drawn
		// over it.
		drawHud(batch);
		if (state == GameConfig.stepConfirm) {
			drawBorders(batch);
		}
		batch.end();
	}

	/**
	 * Splits the sheet into 16 columns by 8 rows and builds the three-frame diamond flash; the
	 * texture is kept in tileSheet so dispose can release it.
	 */
	public void loadAnimation(int spriteSelection) {
		String spriteFilePath = "data/" + spriteSelection + ".png";
		Texture texture = new Texture(Gdx.files.internal(spriteFilePath));
		tileSheet = texture;
		TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / 16, texture.getHeight() / 8);
		TextureRegion[] animationFrames = new TextureRegion[3];
		int index = 0;
		animationFrames[index++] = tmp[2][9];
		animationFrames[index++] = tmp[2][10];
		animationFrames[index++] = tmp[2][9];
		diamondFlashAnimation = new Animation<>(0.17f, animationFrames);
	}
	
	/**
	 * Every boulder whose grid cell holds the given value moves dx columns; justMoved stops its
	 * fall sound, and crushMonsters runs at the new position.
	 */
	public void shiftRocks(int tile, int dx) {
		for (Boulder boulder : level.boulders) {
			if (level.grid[43 - boulder.row][boulder.column] == tile) {
				boulder.column += dx;
				boulder.falling = false;
				boulder.fallOffset = 0;
				boulder.justMoved = true;
				crushMonsters(boulder);
			}
		}
	}

	/**
	 * Switches the batch to hudCamera and draws the top bar, the counters, the timer and, outside
	 * play, the overview menu; drawControls switches the projection again for the arrows.
	 */
	public void drawHud(SpriteBatch nextBatch) {
		nextBatch.setProjectionMatrix(hudCamera.combined);
		nextBatch.draw(GameAssets.crudBar, 0, 0, GameConfig.screenWidth, footerHeight);
		// During play only the pause button shows; paused, dead and timed-out states draw the menu
		// overlay instead.
		if (state != GameConfig.stepPaused && state != GameConfig.stepDead && state != GameConfig.stepTimedOut) {
			nextBatch.draw(GameAssets.pauseButton, GameConfig.screenWidth - panelWidth - 5, 5);
		} else {
			// nudge is the top of the portrait overlay panel, 60 pixels above the restart row, and
			// 20 pixels lower on screens 320 wide or less.
			float nudge = buttonRowY - 60;
			if (GameConfig.screenWidth <= 320) {
				nudge = nudge + 20;
			}
			if (wideLayout) {
				// In landscape the overlay covers the right part of the screen from the given
				// fraction of the width, with a green caption bar above the buttons except in
				// stepDead.
				nextBatch.draw(GameAssets.crudBar, GameConfig.screenWidth * 0.5688888f, 0,
						GameConfig.screenWidth - GameConfig.screenWidth * 0.5688888f, GameConfig.screenHeight);
				if(state != GameConfig.stepDead) {
					nextBatch.draw(GameAssets.greenBar, buttonLeftX - 30, buttonTopY - 80, 
												GameAssets.restartButton.getRegionWidth() + 60, 42);				
				}
			} else {
				nextBatch.draw(GameAssets.crudBar, 0, 0, GameConfig.screenWidth, 44);
				nextBatch.draw(GameAssets.crudBar, 0, nudge, GameConfig.screenWidth, GameConfig.screenHeight - nudge);
				nextBatch.draw(GameAssets.greenBar, 0, nudge, GameConfig.screenWidth, 42);
			}
			GameAssets.flippedFont.setColor(Color.BLACK);
			if (state == GameConfig.stepPaused) { // PAUSED
				textLayout.setText(GameAssets.flippedFont, "Paused");
				if (wideLayout) {
					GameAssets.flippedFont.draw(nextBatch, "Paused",
							buttonLeftX + GameAssets.restartButton.getRegionWidth() / 2 - textLayout.width / 2, buttonTopY - 65);
				} else {
					GameAssets.flippedFont.draw(nextBatch, "Paused", GameConfig.screenWidth / 2 - textLayout.width / 2, 12 + nudge);
				}
			} else if (state != GameConfig.stepDead && state == GameConfig.stepTimedOut) { // OUT OF TIME
					textLayout.setText(GameAssets.flippedFont, "Out of Time");
					if (wideLayout) {
						GameAssets.flippedFont.draw(nextBatch, "Out of Time",
								buttonLeftX + GameAssets.restartButton.getRegionWidth() / 2 - textLayout.width / 2, buttonTopY - 65);
					} else {
						GameAssets.flippedFont.draw(nextBatch, "Out of Time", GameConfig.screenWidth / 2 - textLayout.width / 2, buttonRowY - 48);
					}
			}
			GameAssets.flippedFont.setColor(Color.WHITE);
			nextBatch.draw(GameAssets.restartButton, buttonLeftX, buttonRowY); // Restart button
			nextBatch.draw(GameAssets.resumeButton, buttonMidX, buttonTopY); // RESUME
			nextBatch.draw(GameAssets.exitButton, buttonRightX, buttonBottomY); // Quit button
		}
		if (timerEnabled) {
			nextBatch.draw(GameAssets.miniBomb, timeIconX, 4);
			// The timer is shown rounded to the nearest 25; for example, 987 gives 39.48, rounded
			// to 39, which shows as 975.
			GameAssets.flippedFont.draw(nextBatch, "" + Math.round(timeLeft / 25f) * 25,
								timeTextX , hudTextY);
		}
		if (useRetroTiles) {
			nextBatch.draw(GameAssets.miniReptonRetro, livesIconX, 4);
			nextBatch.draw(GameAssets.miniMonsterRetro, monsterIconX, 4);
			nextBatch.draw(GameAssets.miniDiamondRetro,diamondIconX, 4);
		} else {
			nextBatch.draw(GameAssets.miniRepton, livesIconX, 6);
			nextBatch.draw(GameAssets.miniMonster, monsterIconX, 4);
			nextBatch.draw(GameAssets.miniDiamond,diamondIconX, 4);
		}

		GameAssets.flippedFont.setColor(Color.WHITE);
		// Counters are read live from the level model every frame.
		GameAssets.flippedFont.draw(nextBatch, "" + level.lives, livesTextX, hudTextY);
		GameAssets.flippedFont.draw(nextBatch, "" + level.monstersLeft, monsterTextX, hudTextY);
		GameAssets.flippedFont.draw(nextBatch, "" + level.diamondsLeft, diamondTextX, hudTextY);
		
		GameAssets.flippedFont.draw(nextBatch,""+score,(GameConfig.screenWidth/2),hudTextY);

		// Arrows show only for touch-arrow modes while idle or moving; drawControls also hides
		// them once the touch timeout passes.
		if ((controlMode >= 2) && (state ==  GameConfig.stepIdle || state == GameConfig.stepMoving)) {
			drawControls();
		}
	}

	/**
	 * Fires when the boulder is one world row above Repton (43 - reptonY + 1), unprimed, and
	 * diamonds remain.
	 */
	public void checkCrush(Boulder boulder) { // Kills Repton when a rock lands on him
		// Row 43 - reptonY + 1 is the world row just above the player's cell; both death states
		// are excluded, so one crush costs one life.
		if (boulder.row == 43 - reptonY + 1 && boulder.column == reptonX && !boulder.primed
				&& state != GameConfig.stepDying && state != GameConfig.stepDead && level.diamondsLeft > 0) {
			setState(GameConfig.stepDying);	
		}
	}

	/**
	 * True for playerTile and for any value below passableLimit except diamondTile and mediumCount;
	 * the try methods move only where this is true. No bounds check is made.
	 */
	public boolean isBlocked(int col, int row, int dx, int dy) {
		// Read the target cell as given; the caller must keep col + dx and row + dy inside the
		// grid.
		int tile = level.grid[row + dy][col + dx];
		return (tile == GameConfig.playerTile || (tile < GameConfig.passableLimit && tile != GameConfig.diamondTile && tile != GameConfig.mediumCount));
	}

	/**
	 * Grid dy +1 is the row below; stepY -1 moves the sprite down. Taken when Repton is lower, or
	 * on the same row with a 1-in-3 roll outside stepMoving, which also sets turnPending.
	 */
	public boolean tryMoveUp(Monster monster) {
		// Starts as true and is cleared only when the move does not qualify.
		boolean moved = true;
		if (isBlocked(monster.column, 43 - monster.row, 0, 1)
				&& (43 - reptonY < monster.row
						|| (43 - reptonY ==  monster.row && random.nextInt(3) == 1 
																&& state != GameConfig.stepMoving))) {  
			monster.stepY = -1;
			monster.stepX = 0;
			monster.turnPending = false;
			// Taking this move on the player's row sets turnPending for the next decision.
			if (43 - reptonY == monster.row)
				monster.turnPending = true;
		} else {
			moved = false;
		}
		return moved;
	}

	/**
	 * Clears the direction only when no arrow key is held, so a held key keeps its direction from
	 * step to step.
	 */
	public void stopMoving() {
		if ((moveDx != 0 || moveDy != 0) 
				&& !Gdx.input.isKeyPressed(Keys.LEFT) && !Gdx.input.isKeyPressed(Keys.RIGHT) 
				&& !Gdx.input.isKeyPressed(Keys.UP) && !Gdx.input.isKeyPressed(Keys.DOWN)) { 
			// Ending a move counts as activity, which restarts the 8000 ms idle countdown.
			lastTouchTime = System.currentTimeMillis();
			moveDx = 0;
			moveDy = 0;
		}
	}

	/**
	 * Removes every boulder in the given grid cell; row is a top-down grid row, compared through
	 * 43 - boulder.row, and Iterator.remove keeps the loop valid.
	 */
	public void removeRockAt(int col, int row) {
		Iterator<Boulder> it = level.boulders.listIterator();
		while(it.hasNext()){
			Boulder boulder = it.next();

			if (boulder.column == col && 43 - boulder.row == row) {
				it.remove();
			}
		}
	}

	public void drawRocks(SpriteBatch nextBatch) {
		for (Boulder boulder : level.boulders) {
			if (boulder.alive) {
				// A falling boulder's row was already lowered when the fall began, so it is drawn
				// from row + 1 while fallOffset runs from 0 to -64.
				if (boulder.falling) {
					nextBatch.draw(boulder.sprite, 64 * boulder.column, 64 * (boulder.row + 1) + boulder.fallOffset);
				} else {
					nextBatch.draw(boulder.sprite, 64 * boulder.column, 64 * boulder.row + boulder.fallOffset);
				}
			}
		}
	}
	
	public void crushMonsters(Boulder boulder) {
		for (Monster monster : level.monsters) {
			// Any live monster whose square overlaps the boulder's square dies, lowering
			// monstersLeft and raising monstersKilled.
			if (monster.state == 2 
					&& overlaps((64 * monster.column + monster.progress * monster.stepX), 
						64 * monster.row + monster.progress * monster.stepY, 64 * boulder.column,
						64 * boulder.row - boulder.fallOffset)) {
				monster.state = 3; // Mark monster as dead
				level.monstersLeft--;
				level.monstersKilled++;
				if (soundEnabled) 
					GameAssets.killedMonsterSound.play(soundVolume);
			}
		}
	}
	
	/**
	 * Moves only toward a Repton further left; with turnPending and a 1-in-2 roll outside stepMoving
	 * it tries a vertical step toward Repton instead.
	 */
	public boolean tryMoveLeft(Monster monster) {
		// Starts as true; a turnPending branch that sets no direction still stops the fallback
		// chain.
		boolean moved = true;
		if (isBlocked(monster.column, 43 - monster.row, -1, 0) && reptonX < monster.column) {
			if (monster.turnPending && random.nextInt(2) == 1 && state != GameConfig.stepMoving) {
				if (isBlocked(monster.column, 43 - monster.row, 0, -1)
						&& 43 - reptonY > monster.row) {
					monster.stepX = 0;
					monster.stepY = 1;
				} else if (isBlocked(monster.column, 43 - monster.row, 0, 1)
						&& 43 - reptonY < monster.row) {
					monster.stepX = 0;
					monster.stepY = -1;
				}
			} else {
				monster.stepX = -1;
				monster.stepY = 0;
			}
			monster.turnPending = false;
		} else {
			moved = false;
		}
		return moved;
	}

	/**
	 * Saves the follow position for later restore, picks a preset overview zoom and centre for the
	 * layout, and pauses the music.
	 */
	public void setCameraForLevel() {
		savedCamX = followCamera.position.x;
		savedCamY = followCamera.position.y;
		// Intro levels 1 to 3 use a smaller zoom preset than the other levels.
		if (scenarioName.equals("Intro") && levelIndex <= 3) {
			if (wideLayout) {
				cameraTargetZoom = 2.4f;
				cameraTargetX = 1824;
				cameraTargetY = 1440;
			} else {
				cameraTargetZoom = 2.32f;
				cameraTargetX = 1410;
				cameraTargetY = 1234;
			}
		} else {
			if (wideLayout) {
				cameraTargetZoom = 4.82f;
				cameraTargetX = 2240;
				cameraTargetY = 1450;
			} else {
				cameraTargetZoom = 4.28f;
				cameraTargetX = 1406;
				cameraTargetY = 1134;
				if (GameConfig.screenWidth <= 320) {
					cameraTargetZoom = 4.3f;
					cameraTargetY = 1034;
				}
			}
		}
		// Pause rather than stop, so resuming continues the track from where it was.
		if (musicEnabled)
			GameAssets.gameMusic.pause();
	}
	
	/**
	 * Three frames at 0.17 s make one flash of about 0.51 s; flashX returns to -1 so
	 * startDiamondFlash can pick again. Nothing is drawn once the diamond has been collected.
	 */
	public void drawDiamondFlash(SpriteBatch nextBatch) {
		if (diamondFlashing == true) {
			flashTime += Gdx.graphics.getDeltaTime();
			// flashY is a world row, so the grid row is 43 - flashY.
			if (level.grid[43 - flashY][flashX] == GameConfig.diamondTile) {
				nextBatch.draw(diamondFlashAnimation.getKeyFrame(flashTime, true), flashX * 64, flashY
								* 64);
			}
			if (diamondFlashAnimation.isAnimationFinished(flashTime)) {
				diamondFlashing = false;
				flashX = -1;
				flashTime = 0;
			}
		}
	}

	/**
	 * Taken when Repton is further right, or in the same column on a 1-in-3 roll outside stepMoving,
	 * which sets turnPending.
	 */
	public boolean tryMoveRight(Monster monster) {
		// Starts as true and is cleared only when the move does not qualify.
		boolean moved = true;
		if (isBlocked(monster.column, 43 - monster.row, 1, 0)
				&& (reptonX > monster.column || (reptonX == monster.column 
														&& random.nextInt(3) == 1 && state != GameConfig.stepMoving))) { 
			monster.stepX = 1;
			monster.stepY = 0;
			monster.turnPending = false;
			if (reptonX == monster.column)
				monster.turnPending = true;
		} else {
			moved = false;
		}
		return moved;
	}

	/**
	 * Nothing to restore on app resume; the state and timers keep their values.
	 */
	@Override
	public void resume() {	
	}

	/**
	 * Either loader sets tileSheet in the constructor, so it is set here; hide posts this call to
	 * run after the current frame.
	 */
	@Override
	public void dispose() {
		batch.dispose();
		map.dispose();
		((OrthogonalTiledMapRenderer) mapRenderer).dispose();
		tileSheet.dispose();
	}
	
	/**
	 * Scans from 3 columns left to 5 right and 7 grid rows either side of Repton. Each diamondTile
	 * cell has a 1-in-7 chance, and only the first hit is kept because flashX must still be -1. Only
	 * xw < 39 and yw >= 0 are bounds-checked. flashY is stored as a world row for drawing.
	 */
	public void startDiamondFlash() { // Picks a nearby tile to flash
		// Only one flash runs at a time; no new pick is made until drawDiamondFlash resets
		// diamondFlashing.
		if (diamondFlashing == false) {
			for (int xw = reptonX - 3; xw < reptonX + 6; xw++) {
				for (int yw = reptonY - 7; yw < reptonY + 7; yw++) {
					if (xw < 39 && yw >= 0 && level.grid[yw][xw] == GameConfig.diamondTile
														&& random.nextInt(7) == 1 && flashX == -1) {
						flashX = xw;
						flashY = 43 - yw;
						diamondFlashing = true;
					}
				}
			}
		}
	}
	
	public void checkMonsterCollision(Monster monster) {
		if (state != GameConfig.stepDying && state != GameConfig.stepDead && state != GameConfig.stepOutOfTime && state != GameConfig.stepTimedOut) {
			// The player square uses moveProgress along moveDx and moveDy in world rows, so a step
			// that has only partly reached a monster's square can still kill.
			if (overlaps((64 * reptonX + moveProgress * moveDx), 
					64 * (43 - reptonY) + moveProgress * moveDy, 
					64 * monster.column + monster.progress * monster.stepX, 
					64 * monster.row + monster.progress * monster.stepY)) {
				setState(GameConfig.stepDying);	
			}
		}
	}

	/**
	 * Loops over every layer cell and reads the grid at 43 - y, because the layer counts rows
	 * bottom-up.
	 */
	public void transformTiles() { // Turns every safeTile tile into a diamondTile tile
		TiledMapTileLayer layer = ((TiledMapTileLayer) map.getLayers().get(0));
		for (int x = 0; x < layer.getWidth(); x++) {
			for (int y = 0; y < layer.getHeight(); y++) {
				if (level.grid[43 - y][x] == GameConfig.safeTile) {
					// Retro tiles use the retro diamond graphic; otherwise the cell takes the
					// region of tile id 2 from the map's tilesets.
					if (useRetroTiles)
						layer.getCell(x, y).getTile().getTextureRegion().setRegion(GameAssets.retroTileA);
					else
						layer.getCell(x, y).getTile().getTextureRegion().setRegion(map.getTileSets().getTile(2).getTextureRegion());
					// The grid change makes the cell count as a diamond for pickups, flashes and
					// rocks from now on.
					level.grid[43 - y][x] = GameConfig.diamondTile;
				}
			}
		}
	}

	/**
	 * Must run before state becomes stepConfirm: drawBorders and the confirm hit areas use the
	 * dialogHeight computed here.
	 */
	public void showConfirmDialog() {
		// The dialog is two buttons wide plus 60 pixels, and the warning text wraps within that
		// width.
		dialogWidth = GameAssets.restartButton.getRegionWidth() * 2 + 20 + 40;
		textLayout.setText(GameAssets.flippedFont, "All progress on the level will be lost, are you sure?", Color.WHITE,
				dialogWidth, 8, true);
		// Height is the wrapped text height plus 60 plus one button height; the top and bottom
		// border positions follow from it.
		dialogHeight = (int) textLayout.height + 60 + GameAssets.restartButton.getRegionHeight();
		dialogBottomY = (GameConfig.screenHeight / 2) - dialogHeight / 2 + GameAssets.resumeButton.getRegionHeight() + 10;
		dialogTopY = (GameConfig.screenHeight / 2) - dialogHeight / 2 + GameAssets.resumeButton.getRegionHeight() - 20 - dialogHeight;
	}

	public void drawControls() {
		// Changing the projection mid-batch flushes the HUD sprites drawn so far, then draws the
		// arrows in y-up uiCamera units.
		batch.setProjectionMatrix(uiCamera.combined);
		// Arrows are drawn only within GameConfig.animationTimeoutMs of the last touch; the held
		// direction uses the active graphic.
		if (System.currentTimeMillis() - lastTouchTime < GameConfig.animationTimeoutMs) { // Keep controls displayed for a while
			if (heldButton == GameConfig.heldLeft) { // Left
				batch.draw(GameAssets.arrowActive, arrowLeftX, leftArrowY);
			} else {
				batch.draw(GameAssets.arrowLeft, arrowLeftX, leftArrowY);
			}
			if (heldButton ==  GameConfig.heldRight) { // Right
				batch.draw(GameAssets.arrowRightActiveRotated, arrowRightX, rightArrowY);
			} else {
				batch.draw(GameAssets.arrowRightRotated, arrowRightX, rightArrowY);
			}
			if (heldButton == GameConfig.heldUp) { // Up
				batch.draw(GameAssets.arrowActive, upArrowX, upArrowY);
			} else {
				batch.draw(GameAssets.arrow, upArrowX, upArrowY);
			}
			if (heldButton == GameConfig.heldDown) { // Down
				batch.draw(GameAssets.arrowActiveFlipped, downArrowX, downArrowY);
			} else {
				batch.draw(GameAssets.arrowFlipped, downArrowX, downArrowY);
			}
		}
	}

	/**
	 * Prints grid rows 4 to 37 and columns 4 to 35 as two-digit values under 1-based column
	 * headers, then the count of cells equal to mediumCount.
	 */
	public void printMap() {
		System.out.println("Repton x/y at: " + (reptonX - 3) + " / " + (reptonY - 3) + "  (Repton is 38)");
		String result = "      ";
		for (int i = 1; i < 33; i++) {
			result += (String.format("%02d", i) + "  ");
		}
		result += ("\n");
		int yw = 1, cnt = 0;
		for (int y = 4; y < 38; y++) {
			result += (String.format("%02d", yw) + ":   ");
			for (int x = 4; x < 36; x++) {
				result += (String.format("%02d", level.grid[y][x]) + "  ");
				if (level.grid[y][x] == GameConfig.mediumCount)
					cnt++;
			}
			result += ("\n");
			yw++;
		}
		result += "****************************************************************************\n\n";
		System.out.println(result);
		System.out.println("\nNumber of Eggs: " + cnt);
	}

	@Override
	public void hide() {
		// A screen that is left is never shown again. This frame's render goes on after the
		// switch, so the release waits for the next frame.
		Gdx.app.postRunnable(this::dispose);
	}

	/**
	 * Order matters: input and state changes come first, then rocks, then monsters, so drawing
	 * shows this frame's results.
	 */
	@Override
	public void render(float delta) {
		// updateGame may switch screens; the rest of this frame still runs, and disposal waits for
		// the posted runnable.
		updateGame(delta); // Update
		updateRocks();
		moveMonsters();
		drawScene(delta); // Display
	}

	/**
	 * Nothing is resized; cameras and layout keep the sizes computed in the constructor.
	 */
	@Override
	public void resize(int width, int height) {
	
	}

	@Override
	public void show() {
		
	}

	@Override
	public void pause() {
		
	}

}
