/*
 * Shows the end-of-level result: a "Game Over" heading or the scenario and level names sliding in,
 * then either a per-item score breakdown or a crowned panel, plus the total score and a tap
 * prompt. The constructor works out the score and every centred x once, lays out text caches away
 * from their final places and starts tweens that ease them in. Each frame, render runs
 * updateInput, which reacts to a tap and advances the shared tweenManager, then drawScreen, which
 * reads the same flags. Taps step through dismissing the bonus, going back to MainMenuScreen, or
 * starting the next LevelScreen, with a two-tap confirmation after the last level.
 */
package com.pelvira.repton.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quad;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.pelvira.repton.AddOnsListener;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.LevelScreen;
import com.pelvira.repton.ReptonUtils;
import com.pelvira.repton.model.LevelModel;
import com.pelvira.repton.model.ReptonLevelJSON;
import com.pelvira.repton.serializers.FontCacheSerializer;
import com.pelvira.repton.settings.GameSettings;

public class LevelResultScreen extends ScrollScreenBase implements Screen  {


	/**
	 * Read only when a tap starts the next level. It is set by setScenarioInfo, not by the
	 * constructor, so it stays 0 until that call.
	 */
	private int scenarioIndex;
	private String title;
	private String subtitle;
	private float percentage;

	/**
	 * Gap below the top edge for the heading; an 800-pixel-high screen gives 0.15*800-20 = 100.
	 */
	private float topMargin = 0.15f*GameConfig.screenHeight-20;

	/**
	 * Set by the first tap after the last level, and a second tap while it is true returns to the
	 * menu. While true, drawScreen shows the congratulations panel instead of the breakdown.
	 */
	private boolean continuePending = false;

	/**
	 * Set once the bonus tap has dropped the high-score text, and keeps the crown panel drawn
	 * after showingBonus turns false.
	 */
	private boolean bonusDone = false;

	Game game;
	private AddOnsListener progressTracker;
	/**
	 * True while the high-score announcement waits for its dismissing tap. It is checked before
	 * gameOver, so that tap never leaves the screen.
	 */
	private boolean showingBonus;
	private LevelModel levelStats;
	private boolean gameOver;
	int levelIndex;
	private boolean soundEnabled;
	int lastLevelIndex;
	private boolean scenarioComplete = false;

	SpriteBatch batch;
	private int score;
	private int scoreX;
	private int levelCompletedX;
	private int gameOverX;
	private int levelNameX;
	private int levelDescX;
	private float touchTextWidth;
	private float newHighScoreX;
	private float congratsX;
	private float scenarioCompletedX;
	private float finalLevelX;

	private BitmapFontCache levelNameCache;
	private BitmapFontCache levelDescCache;
	private BitmapFontCache levelCompletedCache;
	private BitmapFontCache touchCache;
	private BitmapFontCache highScoreCache;
	
	/**
	 * Every position drawScreen uses is measured here once, so the GameAssets fonts, sounds and
	 * music must already be loaded.
	 */
	public LevelResultScreen(
			Game game,
			LevelModel levelStats,
			boolean scenarioComplete,
			boolean gameOver,
			boolean showingBonus,
			AddOnsListener progressTracker, 
			int scenarioIndex, int levelIndex, int lastLevelIndex,
			boolean submitScore,
			boolean soundEnabled

			) {
		this.game = game;
		this.scenarioComplete = scenarioComplete;
		this.progressTracker = progressTracker;
		this.showingBonus = showingBonus;
		this.levelStats = levelStats;
		this.gameOver = gameOver;
		this.levelIndex = levelIndex;
		this.soundEnabled = soundEnabled;
		this.lastLevelIndex = lastLevelIndex;
		

		// A null or empty levelName is filled in on the LevelModel object itself, using the
		// constructor's scenarioIndex parameter. The caller's model therefore keeps the generated
		// name, and the centring below never measures an empty name.
		if(levelStats.levelName == null ||levelStats.levelName.equals("")){
			levelStats.levelName = ReptonUtils.getLevelName(scenarioIndex, levelIndex);

		}
		batch = new SpriteBatch();

		// The total is computed once; drawScreen shows this value, so later changes to levelStats
		// do not alter it.
		this.score = ReptonUtils.computeScore(levelStats);

		if (submitScore) {
			progressTracker.unlockAchievement(ReptonUtils.getScenarioLeaderboardId(levelStats.scenarioName, false));
		}

		//----PRECOMPUTATIONS
		GlyphLayout layout = new GlyphLayout();

		// Each x centres a string as half the screen width minus half the measured width: a
		// 480-wide screen and a 200-wide text give 240-100 = 140. The int casts drop the fraction,
		// while the float fields keep it.
		layout.setText(GameAssets.largeFont, Integer.toString(score));
		scoreX = (int) (GameConfig.screenWidth / 2 - layout.width / 2);
		layout.setText(GameAssets.largeFont, "LEVEL COMPLETED");
		levelCompletedX = (int) (GameConfig.screenWidth / 2 - layout.width / 2);
		layout.setText(GameAssets.largeFont, "Game Over");
		gameOverX = (int) (GameConfig.screenWidth / 2 - layout.width / 2);
		layout.setText(GameAssets.largeFont, levelStats.scenarioName);
		levelNameX = (int) (GameConfig.screenWidth / 2 - layout.width / 2);
		layout.setText(GameAssets.largeFont, levelStats.levelName);
		levelDescX = (int) (GameConfig.screenWidth / 2 - layout.width / 2);
		layout.setText(GameAssets.largeFont, "Touch the screen to continue");
		touchTextWidth = layout.width;
		layout.setText(GameAssets.largeFont, "NEW HIGH SCORE");
		newHighScoreX = GameConfig.screenWidth / 2 - layout.width / 2;
		layout.setText(GameAssets.mediumFont, "CONGRATULATIONS!");
		congratsX = GameConfig.screenWidth / 2 - layout.width / 2;
		layout.setText(GameAssets.mediumFont, "SCENARIO COMPLETED");
		scenarioCompletedX = GameConfig.screenWidth / 2 - layout.width / 2;
		layout.setText(GameAssets.mediumFont, "FINAL LEVEL COMPLETED");
		finalLevelX = GameConfig.screenWidth / 2 - layout.width / 2;
		if(GameAssets.gameMusic.isPlaying())
			GameAssets.gameMusic.stop();
		// The true flag makes the tweenManager round glyph positions to whole pixels.
		levelCompletedCache = new BitmapFontCache (GameAssets.largeFont, true);
		levelDescCache = new BitmapFontCache (GameAssets.largeFont, true);
		levelNameCache = new BitmapFontCache (GameAssets.largeFont, true);
		touchCache = new BitmapFontCache (GameAssets.largeFont, true);
		highScoreCache = new BitmapFontCache(GameAssets.largeFont, true);
		
		// Each cache is laid out away from where it ends: 200, 250 or 300 higher, the prompt 150
		// lower and the high score 600 higher. Each tween target below has the same size, so the
		// text starts off its place and eases in.
		levelCompletedCache.setText("LEVEL COMPLETED", levelCompletedX, Gdx.graphics.getHeight()-topMargin+200);

		levelNameCache.setText(levelStats.scenarioName, levelNameX, Gdx.graphics.getHeight()-topMargin-rowSpacing+250);
		levelDescCache.setText(levelStats.levelName, levelDescX, Gdx.graphics.getHeight()-topMargin-rowSpacing*2+300);
		touchCache.setText("Touch the screen to continue", GameConfig.screenWidth / 2 - touchTextWidth / 2,listBottom - 20 - 150);

		// This cache is drawn only after the bonus tap, and the tween started by that tap in
		// updateInput brings it down by the same 600.
		highScoreCache.setText("NEW HIGH SCORE", newHighScoreX, listBottom + rowSpacing * 3 + footerHeight / 2 - 20+600);
		
		// On 320-wide screens the heading's slide target is 210 instead of 200.
		int buttonOffset = -200;
		if(GameConfig.screenWidth==320)
			buttonOffset = -210;
		
		// slide the texts into place
		Tween.to(levelCompletedCache, FontCacheSerializer.POSITION_XY, 1.0f).target(0f, buttonOffset).ease(Quad.OUT).start(tweenManager);

    	
    	// The names slide only in portrait on screens wider than 320. Otherwise their tweens never
    	// start and the caches stay at their displaced layout positions.
    	if(!progressTracker.isLandscapeMode() && GameConfig.screenWidth > 320){
	    	Tween.to(levelNameCache, FontCacheSerializer.POSITION_XY, 1.0f).target(0f, -250f).ease(Quad.OUT).start(tweenManager);
	    	
	    	Tween.to(levelDescCache, FontCacheSerializer.POSITION_XY, 1.0f).target(0f, -300f).ease(Quad.OUT).start(tweenManager);
    	}
    	
    	// The prompt slides in half the time of the other texts.
    	Tween.to(touchCache, FontCacheSerializer.POSITION_XY, .5f).target(0f, 150f).ease(Quad.OUT).start(tweenManager);

	}
	
	/**
	 * Of these values, only scenarioIndex is read later, by the next-level lookup in updateInput.
	 * The call must come before a tap can start the next level, or scenario 0 is used.
	 */
	public void setScenarioInfo(int scenarioIndex, String title, String subtitle, float percentage){
		this.scenarioIndex = scenarioIndex;
		this.title = title;
		this.subtitle = subtitle;
		this.percentage = percentage;
	}

	/**
	 * One tap does one step, in this priority: dismiss the bonus, leave after game over, confirm
	 * after the last level, or start the next level. tweenManager.update at the end runs every
	 * frame, with or without a tap, so the slides keep moving.
	 */
	public void updateInput(float delta){

    	if(Gdx.input.justTouched()){
    		
    		if(showingBonus){
    			if(soundEnabled){
    				GameAssets.lockSound.play(GameSettings.getInstance().getSoundVolume());
    			}
    	    	// Drops the high-score text by the 600 it was laid out with. Setting bonusDone at
    	    	// the same time makes drawScreen start showing it.
    	    	Tween.to(highScoreCache, FontCacheSerializer.POSITION_XY, .9f).target(0f, -600f).ease(Quad.OUT).start(tweenManager);
    			bonusDone = true;
    			showingBonus = false;
    		}
    		else
    			if(gameOver){
    				game.setScreen(new MainMenuScreen(game, progressTracker));
    			}
    			else{
    				
    				if(levelIndex == lastLevelIndex){
    					if(!continuePending){
    						continuePending = true;
    					}
    					else{
    						//NOT FIRST TIME
    						game.setScreen(new MainMenuScreen(game, progressTracker));
    					}
    				}
    				else{
    					
    					// Takes, from the shared LevelSelectScreen list, the level at position
    					// levelIndex of scenario scenarioIndex. Its getAiejsdkslkd() text is
    					// parsed with Integer.valueOf, which throws NumberFormatException on
    					// non-numeric text, and LevelScreen is given levelIndex+1.
    					ReptonLevelJSON nextLevel = LevelSelectScreen.getInstance().scenarios.getScenariosList().get(scenarioIndex).getLevels().get(levelIndex);
        				game.setScreen(new LevelScreen(game, scenarioIndex, levelIndex+1, Integer.valueOf(nextLevel.getAiejsdkslkd()), progressTracker));
    				}
    				
    				
    			}
    	}
    	
    	tweenManager.update(delta);
	}
	
	/**
	 * Draws the whole frame in one batch pass after a black clear. Apart from the tap flags and
	 * the tween-moved caches, everything it reads was fixed in the constructor.
	 */
	public void drawScreen(float delta){

		Gdx.gl.glClearColor(0, 0, 0, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		
		super.drawLogo(batch, 0);
    	super.drawTallBorders(batch, 0);

    	// Game over uses the plain font at a fixed spot, so the sliding heading and names are not
    	// drawn in that case.
    	if(gameOver){
    		GameAssets.largeFont.draw(batch, "Game Over", gameOverX, Gdx.graphics.getHeight()-topMargin);
    	}
    	else{
    		levelCompletedCache.draw(batch);
    		levelNameCache.draw(batch);
    		levelDescCache.draw(batch);
    	}
    	
    	// The crown panel appears after the bonus tap or on the first tap after the last level;
    	// otherwise the score breakdown rows are shown.
    	if(bonusDone||continuePending){
    		// The two crowns mirror each other at one height, 30 pixels in from the left and right
    		// edges.
    		batch.draw(GameAssets.crown, 30, listBottom + rowSpacing * 2 + footerHeight / 2 - 20);
    		batch.draw(GameAssets.crown, GameConfig.screenWidth - GameAssets.crown.getRegionWidth() - 30, listBottom + rowSpacing * 2 + footerHeight / 2 - 20);

    		// continuePending wins here, so the high-score text is drawn only when bonusDone is
    		// true and continuePending is false.
    		if(continuePending && !scenarioComplete){
    			GameAssets.mediumFont.draw(batch, "CONGRATULATIONS!", congratsX, listBottom + rowSpacing * 4 + footerHeight / 2 - 25);
    			GameAssets.mediumFont.draw(batch, "FINAL LEVEL COMPLETED", finalLevelX, listBottom + rowSpacing * 3 + footerHeight / 2 - 25);
    		}
    		else
    			if(continuePending && scenarioComplete){
    				GameAssets.mediumFont.draw(batch, "CONGRATULATIONS!", congratsX, listBottom + rowSpacing * 4 + footerHeight / 2 - 25);
    				GameAssets.mediumFont.draw(batch, "SCENARIO COMPLETED", scenarioCompletedX, listBottom + rowSpacing * 3 + footerHeight / 2 - 25);
    			}
    			else
    				highScoreCache.draw(batch);

    			// This line follows the whole if/else chain above, so it runs for every branch of
    			// the crown panel.
    			GameAssets.largeFont.setColor(Color.WHITE);
    	}
    	else{
    		// largeFont is shared and may hold another colour, so it is reset before the
    		// breakdown.
    		GameAssets.largeFont.setColor(Color.WHITE);
    		
    		// Each row shows a tile, its count and the count times its GameConfig weight; 3
    		// diamonds at a weight of 50 would show " x 3" and " = 150".
    		batch.draw(GameAssets.retroTileC, 50, listBottom + rowSpacing * 2 + footerHeight - 84);
    		GameAssets.largeFont.draw(batch, " x "+levelStats.bonusCollected, 200, listBottom + rowSpacing * 2 + footerHeight - 40);
    		GameAssets.largeFont.draw(batch, " = "+levelStats.bonusCollected*GameConfig.bonusScoreWeight, 350, listBottom + rowSpacing * 2 + footerHeight - 40);
    		
    		batch.draw(GameAssets.retroTileA, 50, listBottom + rowSpacing * 2 + footerHeight/2 - 32);
    		GameAssets.largeFont.draw(batch, " x "+levelStats.diamondsCollected, 200, listBottom + rowSpacing * 2 + footerHeight/2 + 12);
    		GameAssets.largeFont.draw(batch, " = "+levelStats.diamondsCollected*GameConfig.diamondScoreWeight, 350, listBottom + rowSpacing * 2 + footerHeight/2 + 12);

    		batch.draw(GameAssets.retroTileD, 50, listBottom + rowSpacing * 2 + footerHeight/4 - 44);
    		GameAssets.largeFont.draw(batch, " x "+levelStats.lives, 200, listBottom + rowSpacing * 2 + footerHeight/4 );
    		GameAssets.largeFont.draw(batch, " = "+levelStats.lives*GameConfig.livesScoreWeight, 350, listBottom + rowSpacing * 2 + footerHeight/4 );
    		}
    	
    	// The total shows in every state, centred by scoreX from the constructor.
    	GameAssets.largeFont.draw(batch, score+"", scoreX, listBottom + rowSpacing - 3);
    	
    	touchCache.draw(batch);
		batch.end();

	}
	
	@Override
	public void render(float delta) {
		// Tweens advance inside updateInput, so the draw sees positions already moved by this
		// delta.
		updateInput(delta);
		drawScreen(delta);
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		// A screen that is left is never shown again. This frame's drawing goes on after the
		// switch, so the release waits for the next frame.
		Gdx.app.postRunnable(this::dispose);
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		// Only the batch is released here; the fonts and textures belong to GameAssets.
		batch.dispose();
	}
}
