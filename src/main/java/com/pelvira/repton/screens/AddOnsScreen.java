/*
 * Shows a scrollable list of add-on scenarios read from JSON held in the game settings, with a
 * header showing the selected entry's name and description, plus back and buy buttons. The
 * constructor loads the scenarios and sizes rows from the font line heights. updateLayout then
 * makes the gesture detector the input processor and sets the content height that bounds
 * scrolling. Each frame, update moves scrollOffset by the fling inertia and turns a new touch into
 * a row index. render draws the rows clipped to the upper panel and records the selected
 * scenario's name, description and product id. pan and fling feed scrollOffset and velocity.
 */
package com.pelvira.repton.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.pelvira.repton.AddOnsListener;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.b.PurchaseHelper;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.settings.GameSettings;

import java.text.DecimalFormat;

public class AddOnsScreen extends ScrollScreenBase implements GestureListener {
	private static AddOnsScreen instance = null; // singleton instance
	private AddOnsListener callback;
	public int defaultIndex = 1;
	/**
	 * Evaluated once when the class is initialized, before any constructor of this class runs, so
	 * it uses the static listTop and listBottom as an earlier ScrollScreenBase construction left
	 * them (0 if there was none).
	 */
	private static final int titleY = GameAssets.reptonLogo.getRegionHeight() + (listTop - listBottom)/3;
	/**
	 * Two decimal places with at least one integer digit, e.g. 2.5 becomes "2.50" and 0.99 stays
	 * "0.99".
	 */
	DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private PurchaseHelper priceStore;
	private String selectedName = "";
	private String selectedDescription = "";
	public String selectedProductId = "";
	String rowName = "";
	/**
	 * A tap resets this to 0.2, then render raises it by 0.07 per frame while below 0.929, so the
	 * highlight fades in over 11 frames and stops at about 0.97.
	 */
	float fadeAlpha = 0.3f; // the alpha value used by the selection row
	
	private int padding = 5;
	private int rowHeight = 60;
	int descriptionOffset = 0;
	int titleOffset = 0;
	private int authorOffset;
	public int selectedIndex = 0;
	public float scrollOffset = 0;
	public Sprite selectionSprite;
	GestureDetector gestureDetector;
	public ScenariosListJSON scenarios = new ScenariosListJSON();


	/**
	 * Call this to get the singleton instance of the add ons screen
	 * @return the instance of the AddOnsScreen class
	 */
	public static AddOnsScreen getInstance(){
		
		if (instance == null){
			
			instance = new AddOnsScreen();
		}
		
		return instance;
	}
	
	
	/**
	 * Creates the add ons screen - this is a screen that displays the add on scenarios that the user can purchase in order to play
	 */
	public AddOnsScreen() {
		
		priceStore = PurchaseHelper.getInstance();
		loadScenarios();
		// A row holds one large line for the name and one medium line, plus 10 pixels, e.g. 30 +
		// 20 + 10 = 60.
		rowHeight = (int) (GameAssets.largeFont.getLineHeight() + GameAssets.mediumFont.getLineHeight()) + 10;
		authorOffset = (int)GameAssets.largeFont.getLineHeight() + padding;
		selectionSprite = new Sprite(GameAssets.levelSelectTexture);
		selectionSprite.setSize(Gdx.graphics.getWidth() - 43, rowHeight);
		gestureDetector = new GestureDetector(this);
		// Must follow loadScenarios, because the content height it computes depends on the number
		// of loaded scenarios.
		updateLayout();

		// Small screens lower the description and raise the title in the header area.
		if (GameConfig.screenHeight <= 480){
			descriptionOffset = 20;
			titleOffset = 10;
		}
	}
	

	public void update(Game game, float deltaSeconds) {

		// update viewport offset
		scrollOffset = super.applyFlingInertia(scrollOffset);
		
		// check for screen taps
		if (Gdx.input.justTouched() && Gdx.input.getY() < listTop) {
			// Input Y is measured from the top of the screen, so this counts rows down from
			// listBottom with the scroll added, e.g. Y 250, listBottom 130, offset 0 and rowHeight
			// 60 give (250 - 130) / 60 = row 2 after integer division.
			this.selectedIndex = (Gdx.input.getY() - listBottom + (int)this.scrollOffset) / rowHeight;
			this.fadeAlpha = 0.2f;
		}

	}


	public void render(SpriteBatch batch, float xOffset) {

		batch.setProjectionMatrix(camera.combined);
		super.drawLogo(batch, xOffset);
		super.drawSplitBorders(batch, xOffset);
		// Ending and restarting the batch renders the logo and borders now, so the scissor pushed
		// below does not clip them.
		batch.end();
		batch.begin();
		// Maps upperArea to screen pixels so that only rows inside the upper panel are visible
		// while scrolling.
		ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), this.upperArea, this.scissorArea);
		ScissorStack.pushScissors(scissorArea);
		int counter = 0;
		
		// vertical offset of the row icons
		int adjustment;
		if (GameConfig.screenHeight <= 480){
			
			adjustment = 52;
		}
		else{
			
			adjustment = 59;
		}
		
		
		for (ScenarioJSON scenario : this.scenarios.getScenariosList()) {
			
			// check for scenario selection
			if (counter == this.selectedIndex) {
				
				// Row n spans listTop - rowHeight*(n+1) to listTop - rowHeight*n, and a positive
				// scrollOffset moves every row up by that many pixels.
				this.selectionSprite.setPosition(22 + xOffset, listTop - rowHeight*counter - rowHeight + this.scrollOffset);
				
				if (this.fadeAlpha < .929){
					this.fadeAlpha += .07f;
				}

				this.selectionSprite.setAlpha(fadeAlpha);
				this.selectionSprite.draw(batch);
				GameAssets.largeFont.setColor(Color.WHITE);
				// The header text and selectedProductId are taken here while rows are drawn, so
				// they only change once the selected row is reached. An index past the end of the
				// list keeps the previous values.
				selectedName = scenario.getName();
				selectedDescription = scenario.getDescription1();
				selectedProductId = scenario.getProductID();
			}
			
			// Rows whose name starts with "Restore" are drawn with no icon.
			if (!scenario.getName().startsWith("Restore")) {
				
				// Entries priced above 8.0 get the crown icon. Others cycle through six diamond
				// images by row index, e.g. row 7 gives 7 % 6 = 1 and uses the second image.
				if (scenario.getPrice() > 8.0f){
					batch.draw(GameAssets.crown, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
				}
				else {

					if (counter % 6 == 0) {
						batch.draw(GameAssets.diamondTransparent1, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					else if (counter % 6 == 1) {
						batch.draw(GameAssets.diamondTransparent2, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					else if (counter % 6 == 2) {
						batch.draw(GameAssets.diamondTransparent3, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					else if (counter % 6 == 3) {
						batch.draw(GameAssets.diamondTransparent4, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					else if (counter % 6 == 4) {
						batch.draw(GameAssets.diamondTransparent5, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					else if (counter % 6 == 5) {
						batch.draw(GameAssets.diamondTransparent6, 33 + xOffset, (listTop - rowHeight*counter - adjustment) + this.scrollOffset, 50, 50);
					}
					
				}
			}
			
			rowName = scenario.getName();
			
			// On small screens a "Restore..." label is replaced by a shorter one.
			if (GameConfig.screenHeight <= 480){
				
				if (rowName.startsWith("Restore")){
					
					rowName = "Restore InApp Purch";
				}
			}
		
			GameAssets.largeFont.draw(batch, rowName, 90 + xOffset, (listTop - rowHeight*counter - 10) + this.scrollOffset);
			GameAssets.smallFont.setColor(Color.LIGHT_GRAY);
			GameAssets.smallFont.draw(batch, scenario.getAuthor(), 90 + xOffset, (listTop - rowHeight*counter - authorOffset - 5) + this.scrollOffset);
			// The default is a pound price built from the JSON price, e.g. 1.5 gives "£ 1.50". A
			// store price for the same product id replaces it, with "Eur" appended when it starts
			// with the euro sign.
			String price = ("\u00A3 " + priceFormat.format(scenario.getPrice()));
			
			if (priceStore.localPrices.containsKey(scenario.getProductID())){
				
				price = priceStore.localPrices.get(scenario.getProductID());
				
				if (price.startsWith("\u20ac")){
					price = price + "Eur";
				}
			}
			
			
			// A zero price shows "Free", overriding both the JSON and the store price.
			if (scenario.getPrice() == 0.0f){

				price = "Free";

			}
			
			// Measures the price text so that it can be right-aligned 30 pixels from the screen
			// edge.
			glyphLayout.setText(GameAssets.smallFont, price);

			GameAssets.smallFont.setColor(Color.WHITE);
			GameAssets.smallFont.draw(batch, price, GameConfig.screenWidth - glyphLayout.width - 30 + xOffset, (listTop - rowHeight*counter - 40) + this.scrollOffset);
			batch.draw(GameAssets.whiteHorizLine, 30 + xOffset, (listTop - rowHeight*counter - rowHeight) + this.scrollOffset, GameConfig.screenWidth - 60, 1);
			counter++;

		}

		// Flushing before the pop makes the pending row draws use the scissor. Everything after it
		// is drawn unclipped.
		batch.flush();
		ScissorStack.popScissors();
		GameAssets.largeFont.setColor(Color.GREEN);
		GameAssets.largeFont.draw(batch, selectedName, 30 + xOffset, titleY + this.titleOffset);
		GameAssets.largeFont.setColor(Color.WHITE);
		// Wraps the description to the screen width minus 60 pixels.
		GameAssets.smallFont.draw(batch, selectedDescription, 30 + xOffset, titleY - authorOffset + this.descriptionOffset, GameConfig.screenWidth - 60, Align.left, true);
		batch.draw(GameAssets.backButton, GameConfig.screenWidth/2 - GameAssets.backButton.getRegionWidth() - 15 + xOffset, GameAssets.backButton.getRegionHeight() - 20);
		batch.draw(GameAssets.buyButton, GameConfig.screenWidth/2 + 15 + xOffset, GameAssets.backButton.getRegionHeight() - 20);
	}

	
	public void setCallback(AddOnsListener callback){
		this.callback = callback;
	}

	
	public void updateLayout() {
		
		// Also re-routes input to this screen's detector, so it is needed whenever the screen
		// becomes active.
		Gdx.input.setInputProcessor(this.gestureDetector);
		this.viewportHeight = this.upperArea.height;
		// e.g. 8 scenarios with 60-pixel rows give 480. Pan and fling inertia stop the offset at
		// contentHeight - viewportHeight.
		this.contentHeight = this.scenarios.getScenariosList().size() * rowHeight;
	}
	
	public void loadScenarios() {
		
		// Replaces the whole list. contentHeight is only refreshed by a later updateLayout call.
		this.scenarios = new Json().fromJson(ScenariosListJSON.class, GameSettings.getInstance().getAddOnsData());

	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {

		// Scaled to pixels per frame, e.g. 1500 gives 15, then decayed by applyFlingInertia.
		this.velocity = velocityY / 100;
		System.out.println("Fling: Vel (Add Ons): " + this.velocity);
		return false;

	}


	@Override
	public boolean longPress(float x, float y) {
		
		return false;
	}


	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		
		// With screen Y pointing down, dragging up gives a negative deltaY, which increases the
		// offset. A move that would cross 0 or the maximum is rejected outright rather than
		// clamped, e.g. at offset 10 a deltaY of 15 is ignored.
		if (deltaY < 0 && this.scrollOffset - deltaY < this.contentHeight - this.viewportHeight){

			this.scrollOffset -= deltaY;
		}
		else if (deltaY > 0 && this.scrollOffset - deltaY >= 0) {

			System.out.println("");
			this.scrollOffset -= deltaY;
		}
		
		return false;
	}

	
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {

		return false;
	}


	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

		return false;
	}


	@Override
	public void pinchStop() {


	}


	/**
	 * Returning false leaves the event unhandled. Taps are read by polling in update instead.
	 */
	@Override
	public boolean tap(float x, float y, int count, int button) {

		return false;
	}


	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {

		return false;
	}
	
}
