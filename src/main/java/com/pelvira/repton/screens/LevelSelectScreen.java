/*
 * Holds one shared list of scenarios, parsed from JSON kept in GameSettings and sorted with
 * ScenarioOrderComparator. It draws that list either as scenarios or as the levels of the selected
 * scenario, and LevelResultScreen reads the same list to find the next level. A caller runs
 * setSelectionMode for the current mode, which installs the gesture detector and sets the scroll
 * limits. Each frame it then calls updateSelection, which applies fling inertia and turns a touch
 * into a selected row, followed by drawScenarios or drawLevels on a batch already begun. The
 * gesture callbacks update scrollY and the fling velocity that those methods share.
 */
package com.pelvira.repton.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.ScenarioOrderComparator;
import com.pelvira.repton.model.ReptonLevelJSON;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.settings.GameSettings;

import java.util.Collections;

public class LevelSelectScreen extends ScrollScreenBase implements GestureListener {

	/**
	 * Built by the first getInstance call and never replaced, so the parsed scenarios stay until
	 * loadScenarios runs again.
	 */
	private static LevelSelectScreen instance;

	/**
	 * Total scrollable content height, set by setSelectionMode; pan keeps scrollY below maxScroll
	 * minus viewHeight.
	 */
	float maxScroll;
	/**
	 * Extra vertical shift added to the highlight, and in drawScenarios to the text too; touchDown
	 * resets it to 0.
	 */
	public float scrollOffset;
	public int selectedTab = 1;
	private int rowPadding = 5;
    private int rowHeight = 60;
	public int selectedLevelId = -1;
	public int selectedLevelRow = 0;
	public int selectedScenarioIndex = 0;
	/**
	 * A touch sets this to 0.2, and each drawn frame adds 0.07 while it is below 0.929. It
	 * therefore climbs 0.2, 0.27 … 0.9, 0.97 and stops after 11 frames, fading the highlight in.
	 */
	float highlightAlpha = 0.3f;
	/**
	 * Raises the scenario description by 11 pixels on screens 480 or fewer pixels high.
	 */
	int levelTextOffset = 0;
	public String selectedLevelName = "";
	public String selectedScenarioName = "";
	private String selectedScenarioDescription = "";
	public String selectedProductId = "";
	float viewHeight = upperArea.height;
	/**
	 * Pixels the list is scrolled, added to every row's y. pan keeps it from 0 up to below
	 * maxScroll minus viewHeight.
	 */
	public float scrollY = 0;

	public ScenariosListJSON scenarios = new ScenariosListJSON();

	private int levelRowTextHeight, scenarioRowTextHeight,authorTextHeight;

	public Sprite highlightSprite;

	public float completedX;
	public float highX;


	GestureDetector gestureDetector;

	/**
	 * The first scenario and its first level start selected. The JSON must therefore hold at least
	 * one scenario with one level whose getAiejsdkslkd() is integer text, or this throws.
	 */
	public LevelSelectScreen() {
		loadScenarios();
		System.out.println("Sorting Scenarios. . . .");
		Collections.sort(scenarios.getScenariosList(),
				new ScenarioOrderComparator());
		selectedScenarioName = scenarios.getScenariosList().get(0).getName();
		selectedLevelName = scenarios.getScenariosList().get(0).getLevels().get(selectedLevelRow).getName();
		selectedLevelId = Integer.valueOf(scenarios.getScenariosList().get(0).getLevels().get(selectedLevelRow).getAiejsdkslkd());
		
		// A row fits one large and one medium text line plus 10 pixels, and the highlight sprite
		// takes the same height.
		rowHeight = (int) (GameAssets.largeFont.getLineHeight() + GameAssets.mediumFont.getLineHeight()) + 10;
		levelRowTextHeight = (int) GameAssets.largeFont.getLineHeight() + rowPadding;
		scenarioRowTextHeight = (int) GameAssets.mediumFont.getLineHeight() + rowPadding;
		authorTextHeight = (int) GameAssets.smallFont.getLineHeight() + rowPadding;
		
		highlightSprite = new Sprite(GameAssets.levelSelectTexture);
		highlightSprite.setSize(Gdx.graphics.getWidth() - 43, rowHeight);

		// Measuring the widest expected texts gives fixed left edges for the right columns, so
		// "Completed: 100%" and "High: 99999" end 40 pixels from the right edge.
		glyphLayout.setText(GameAssets.smallFont, "Completed: 100%");
		completedX = GameConfig.screenWidth - glyphLayout.width - 40;
		glyphLayout.setText(GameAssets.smallFont, "High: 99999");
		highX = GameConfig.screenWidth - glyphLayout.width - 40;

		System.out.println("LEVEL SELECTION GET INSTNACE> > > > >");
		gestureDetector = new GestureDetector(this);
		
		if(GameConfig.screenHeight<=480){
			levelTextOffset = 11;
		}
	}

	public static LevelSelectScreen getInstance() {
		if (instance == null) {
			instance = new LevelSelectScreen();
		}
		return instance;
	}

	/**
	 * Must run whenever the mode changes, before scrolling, because it routes input to this
	 * screen's gestures and resets the scroll bounds. maxScroll counts one row more than the
	 * items: 10 levels at a rowHeight of 60 give 660, room for the "Total" line drawn after the
	 * last level.
	 */
	public void setSelectionMode(int mode){
		Gdx.input.setInputProcessor(gestureDetector);
		
		if(mode==GameConfig.stateLevels){
			viewHeight = listArea.height;
			maxScroll = ( scenarios.getScenariosList().get(selectedScenarioIndex).getLevels().size() + 1) * rowHeight;
		}
		else{
			viewHeight = upperArea.height;
			maxScroll = ( scenarios.getScenariosList().size() + 1) * rowHeight;
		}
	}
	
	public void updateSelection(Game game, float delta, int mode) {
		// Fling momentum moves scrollY every frame, whether or not there is a touch.
		scrollY = applyFlingInertia(scrollY);

		if (Gdx.input.justTouched()) {
			if (Gdx.input.getY() < listTop  ) {
				if(mode==GameConfig.stateLevels){
					// Row = (touch y - listBottom + scrollY) / rowHeight in integer division:
					// touch y 300, listBottom 100, scrollY 40 and rowHeight 60 give 240/60 = 4.
					// Division truncates toward zero, so sums from -59 to 59 all give row 0.
					selectedLevelRow = (Gdx.input.getY() - listBottom + (int) scrollY) / rowHeight;
					highlightAlpha = 0.2f;
					if(GameSettings.getInstance().isPlaySounds()){
						GameAssets.mouseClickSound.play(GameSettings.getInstance().getSoundVolume());
					}

					int levelCount = getLevelCount(selectedScenarioIndex);
					// An out-of-range row keeps the new selectedLevelRow but leaves the name and
					// id unchanged, and then no level row is highlighted.
					if (selectedLevelRow < levelCount&&(selectedLevelRow>=0)) {
						ReptonLevelJSON lvl = scenarios.getScenariosList().get(selectedScenarioIndex).getLevels().get(selectedLevelRow);
						selectedLevelName = lvl.getName();
						selectedLevelId = Integer.valueOf(lvl.getAiejsdkslkd());
						if (!lvl.isLocked()||GameConfig.initialized) {
						}
					}
				}
				if(mode==GameConfig.stateScenarios){
					selectedScenarioIndex = (Gdx.input.getY() - listBottom + (int) scrollY) / rowHeight;
					highlightAlpha = 0.2f;
					// Rows past the end clamp to the last scenario. Negative rows are not clamped,
					// and drawLevels later moves such an index to the last scenario.
					if(selectedScenarioIndex>=scenarios.getScenariosList().size()){
						selectedScenarioIndex = scenarios.getScenariosList().size()-1;
					}
					if (selectedScenarioIndex < scenarios.getScenariosList().size()&&(selectedScenarioIndex>=0)) {
						selectedScenarioName = scenarios.getScenariosList().get(selectedScenarioIndex).getName();
					}
				}				
			}
		}
	}

	/**
	 * The batch must be begun on entry and is left begun. Ending and restarting it flushes the
	 * logo and borders so they escape the upperArea clip, and the flush before popScissors renders
	 * the rows while the clip still applies.
	 */
	public void drawScenarios(SpriteBatch batch, float move) {
		// draw scenario selection
		batch.setProjectionMatrix(camera.combined);
		super.drawLogo(batch, move);
		
		super.drawSplitBorders(batch, move);
		batch.end();
		batch.begin();
		ScissorStack.calculateScissors(super.camera, batch.getTransformMatrix(),
				upperArea, scissorArea);
		ScissorStack.pushScissors(scissorArea);
		int counter = 0;


		for (ScenarioJSON scn : scenarios.getScenariosList()) {
			if (counter == selectedScenarioIndex) {
				highlightSprite.setPosition(22+move,    (listTop - counter * rowHeight - rowHeight + scrollY + scrollOffset));
				if (highlightAlpha < (0.929)) {
					highlightAlpha += 0.07f;
				}
				highlightSprite.setAlpha(highlightAlpha);
				highlightSprite.draw(batch);
				// Drawing also refreshes the selected name, description and product id from the
				// highlighted scenario. With an out-of-range index no row matches and the previous
				// values stay.
				selectedScenarioName = scn.getName();
				selectedScenarioDescription = scn.getDescription1();
				selectedProductId = scn.getProductID();
			}

			GameAssets.smallFont.setColor(Color.WHITE);

			GameAssets.largeFont.draw(batch, scn.getName(), 35+move, listTop - counter
					* rowHeight - 10 + scrollY + scrollOffset);

			GameAssets.smallFont.draw(batch, scn.getAuthor(), 35+move, listTop - counter
					* rowHeight - levelRowTextHeight-5 + scrollY + scrollOffset);			

			// %.0f rounds the percentage to a whole number, so 66.7 prints as 67.
			GameAssets.smallFont.draw(batch, "Completed: "+String.format("%.0f", scn.getCompletedPerecentage())+"%", completedX+move, listTop - counter
					* rowHeight - levelRowTextHeight-5 + scrollY + scrollOffset);
			
			TextureRegion texture = GameAssets.whiteHorizLine;
			float positionY = listTop - counter * rowHeight - rowHeight + scrollY;

			batch.draw(texture, move+30, scrollOffset+positionY,
					GameConfig.screenWidth-60, 1);
			counter++;
		}
		batch.flush();
		ScissorStack.popScissors();
		GameAssets.largeFont.setColor(Color.GREEN);

		// The selected scenario's header is drawn after the clip is removed, in green, and the
		// colour returns to white for the description, which wraps within the screen width minus
		// 60.
		GameAssets.largeFont.draw(batch, selectedScenarioName, 30+move, midY);
		GameAssets.largeFont.setColor(Color.WHITE);
		GameAssets.smallFont.draw(batch, selectedScenarioDescription, 30+move, midY - levelRowTextHeight+levelTextOffset, 
				GameConfig.screenWidth-60, Align.left, true);

    	batch.draw(GameAssets.backButton,  GameConfig.screenWidth / 2 -
    			GameAssets.backButton.getRegionWidth() - 15+move,  GameAssets.backButton.getRegionHeight() - 30);
    	batch.draw(GameAssets.loadButton,  GameConfig.screenWidth / 2 + 15+move, GameAssets.backButton.getRegionHeight() - 30);
    	
	}

	/**
	 * -1 means no scenario and yields 0; any other index outside the list throws from List.get.
	 */
	public int getLevelCount(int scenarioIndex) {
		if (scenarioIndex == -1) {
			return 0;
		}
		return scenarios.getScenariosList().get(scenarioIndex).getLevels().size();
	}

	public void loadScenarios() {
        // Replaces the whole list, so the stored selection indexes may point past the new list;
        // the sort sets the display order.
        scenarios = new Json().fromJson(ScenariosListJSON.class, GameSettings.getInstance().getScenarioData());
		
		Collections.sort(scenarios.getScenariosList(),
				new ScenarioOrderComparator());
	}

	public void drawLevels(SpriteBatch batch, float move) {
		batch.setProjectionMatrix(camera.combined);
		super.drawLogo(batch, move);
		super.drawBorders(batch, move);
		batch.end();

		batch.begin();
		ScissorStack.calculateScissors(super.camera, batch.getTransformMatrix(),
				listArea, scissorArea);

		
		ScissorStack.pushScissors(scissorArea);

		// An out-of-range scenario index, -1 included, becomes the last scenario before use, so
		// the list must not be empty here.
		if ((selectedScenarioIndex <= -1)
				|| (selectedScenarioIndex >= scenarios.getScenariosList().size()))
			selectedScenarioIndex = scenarios.getScenariosList().size() - 1;

		int count = 0;
		for (ReptonLevelJSON level : scenarios.getScenariosList().get(
				selectedScenarioIndex).getLevels()) {
			if (count == selectedLevelRow) {

				highlightSprite.setPosition(22+move,    (listTop - count * rowHeight - rowHeight + scrollY + scrollOffset));
				if (highlightAlpha < (0.929))
					highlightAlpha += 0.07f;
				highlightSprite.setColor(1f, 1f, 1f, 1f);
				highlightSprite.setAlpha(highlightAlpha);
				highlightSprite.draw(batch);

			}

			GameAssets.largeFont.draw(batch, level.getName(), 30+move, listTop - count
					* rowHeight - 10 + scrollY);
			
			// smallFont's colour is shared state, so each row sets it, and the setColor to white
			// after the loop restores it for the total.
			GameAssets.smallFont.setColor(Color.LIGHT_GRAY);
			GameAssets.smallFont.draw(batch, level.getAuthor(), 30+move, listTop - count
					* rowHeight - scenarioRowTextHeight - 10 + scrollY);
			
			// The high score shows magenta when it is 0, yellow when livesLeft is below
			// GameConfig.maxLives and green when equal. Above maxLives no branch matches and the
			// light gray set for the author stays. These string fields are parsed with
			// Integer.valueOf.
			if( Integer.valueOf(level.getHighscore()) == 0){
				GameAssets.smallFont.setColor(Color.MAGENTA);
			}
			else
				if(Integer.valueOf(level.getLivesLeft()) < GameConfig.maxLives){
					GameAssets.smallFont.setColor(Color.YELLOW);
				}
				else
					if(Integer.valueOf(level.getLivesLeft()) == GameConfig.maxLives){
						GameAssets.smallFont.setColor(Color.GREEN);
					}
			GameAssets.smallFont.draw(batch, "High: "+level.getHighscore(), highX+move, listTop - count
					* rowHeight - scenarioRowTextHeight - 10 + scrollY);

			TextureRegion texture = GameAssets.whiteHorizLine;
			float positionY = listTop - count * rowHeight - rowHeight;

			batch.draw(texture, move+30, scrollY + positionY,
					GameConfig.screenWidth - 60, 1);
			count++;
		}
		GameAssets.smallFont.setColor(Color.WHITE);
		// The scenario total takes the row slot after the last level, 10 pixels left of the
		// high-score column.
		GameAssets.smallFont.draw(batch, "Total: "+scenarios.getScenariosList().get(selectedScenarioIndex).getScenarioScore(), -10+highX+move, listTop - count
				* rowHeight - scenarioRowTextHeight - 10 + scrollY);

		batch.flush();
		ScissorStack.popScissors();

    	batch.draw(GameAssets.backButton,  GameConfig.screenWidth / 2 - 
    			GameAssets.backButton.getRegionWidth() - 15+move,  GameAssets.backButton.getRegionHeight() - 30);
    	batch.draw(GameAssets.loadButton,  GameConfig.screenWidth / 2 + 15+move, GameAssets.backButton.getRegionHeight() - 30);
	}

	/**
	 * A new touch clears scrollOffset. The gesture callbacks all return false, so GestureDetector
	 * reports each event as not handled.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		scrollOffset =0;
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// Fling speed, scaled down by 100, goes into the inherited velocity field; updateSelection
		// applies fling inertia to scrollY each frame.
		velocity = velocityY / 100;
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Dragging up raises scrollY only if the result stays under maxScroll minus viewHeight,
		// and dragging down lowers it only if the result stays at or above 0. A step that would
		// cross a bound is dropped, not clamped: with scrollY 500, a limit of 560 and deltaY -70,
		// 570 is refused and scrollY stays 500.
		if ((deltaY < 0) && ((scrollY - deltaY) < (maxScroll - viewHeight))) {
			scrollY -= deltaY;
		} else if ((deltaY > 0) && ((scrollY - deltaY) >= (0))) {
			scrollY -= deltaY;
		}
		return false;

	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

}
