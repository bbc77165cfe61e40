/*
 * Holds the layout and drawing shared by scrolling list screens. The constructor sets the static
 * list bounds from the logo and screen sizes, positions the logo, creates a screen-sized camera,
 * registers tween accessors and builds the panel rectangles. Subclasses call applyFlingInertia
 * each frame to carry a scroll offset with a decaying velocity, and they draw one of the three
 * border layouts. listBottom, listTop and midY are static, so each construction overwrites the
 * values every screen sees.
 */
package com.pelvira.repton.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.serializers.FontCacheSerializer;
import com.pelvira.repton.serializers.SpriteSerializer;

public class ScrollScreenBase {
	
	GlyphLayout glyphLayout = new GlyphLayout();
	public float contentHeight;
	public float viewportHeight;
	Rectangle scissorArea = new Rectangle();
	public float velocity = 0;
	public OrthographicCamera camera;

	TweenManager tweenManager;
	public static boolean compact = false;
	/**
	 * 37.5% of the screen height plus 40, e.g. 800 gives 340.
	 */
	public float footerHeight = GameConfig.screenHeight * .375f + 40;
	/**
	 * X of the right border strip, 30 pixels in from the right edge, fixed when the class is
	 * initialized.
	 */
	public static final int rightEdge = Gdx.graphics.getWidth() - 30;
	public static final int rowSpacing = (int) GameAssets.largeFont.getLineHeight() + 10;
	public static int  listBottom, listTop, midY;


	Rectangle upperArea;
	Rectangle lowerArea;
	Rectangle listArea;
	public float logoX, logoY;

	
	public ScrollScreenBase(){
		// Both branches set the same listBottom. Only the non-compact branch adds 50 to listTop on
		// screens 320 pixels wide or less. With a 100-pixel logo and an 800 height: listBottom
		// 130, listTop 700, midY 100 + 570/3 = 290.
		if (compact){
			listBottom = GameAssets.reptonLogo.getRegionHeight() + 30;
			listTop = Gdx.graphics.getHeight() - 100;
			midY = GameAssets.reptonLogo.getRegionHeight() + (listTop - listBottom)/3;
		}
		else{
			listBottom = GameAssets.reptonLogo.getRegionHeight() + 30;
			listTop = Gdx.graphics.getHeight() - 100;
			if (Gdx.graphics.getWidth() <= 320){
				listTop += 50;
			}
			midY = GameAssets.reptonLogo.getRegionHeight() + (listTop - listBottom)/3;

		}
		logoX = GameConfig.screenWidth / 2 - GameAssets.reptonLogo.getRegionWidth() / 2;
		logoY = GameConfig.screenHeight - GameAssets.reptonLogo.getRegionHeight() - 10;
		this.camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		GameAssets.reptonLogo.setPosition(logoX, logoY);
		// listTop is overwritten after midY has been computed, so midY keeps the earlier value
		// while the rectangles and borders use this one, e.g. 800 - 100 - 20 = 680.
		listTop = GameConfig.screenHeight - GameAssets.reptonLogo.getRegionHeight() - 20;
		// Lets the tween engine animate font caches and sprites. Each construction registers the
		// accessors again.
		Tween.registerAccessor(BitmapFontCache.class, new FontCacheSerializer());
		Tween.registerAccessor(Sprite.class, new SpriteSerializer());
		this.tweenManager = new TweenManager();
		// The upper panel runs from midY + 40 up to listTop, e.g. 330 to 680, which gives a height
		// of 350.
		upperArea = new Rectangle(10, midY + 40, GameConfig.screenWidth - 20, (listTop - midY - 40));
		lowerArea = new Rectangle(10, midY + 40, GameConfig.screenWidth - 20, (listBottom - midY - 40));
		// Narrow screens use a smaller side inset for the list frame.
		if (GameConfig.screenWidth <= 320){
			listArea = new Rectangle(11, listBottom + 20, GameConfig.screenWidth - 22, (listTop - listBottom - 20));
		}
		else{
			listArea = new Rectangle(20, listBottom + 20, GameConfig.screenWidth - 40, (listTop - listBottom - 20));
		}
	}

	
	/**
	 * Positive velocity lowers the offset while it is at or above 0, and negative velocity raises
	 * it while it is below contentHeight - viewportHeight. Example: velocity 15 moves 15, then
	 * 13.2, and so on, about 125 pixels in total. It reaches zero after about 52 frames.
	 */
	public float applyFlingInertia(float offset){

		// apply the fling velocity to the offset while the screen isn't touched
		if (!Gdx.input.isTouched()) {

			if (velocity > 0 && offset >= 0) {

				// velocity is reduced by 12% each frame
				offset -= velocity;
				velocity *= 0.88;
			}
			else if (velocity < 0 && offset < this.contentHeight - this.viewportHeight) {

				// velocity is reduced by 12% each frame
				offset -= velocity;
				velocity *= 0.88;
			}

			// Snaps tiny velocities to zero so that the decay ends instead of shrinking forever.
			if (Math.abs(velocity) < 0.02) {
				velocity = 0;
			}
		} else {
			// if touched then stop!
			velocity = 0;
		}
		
		return offset;
	}

	
	/**
	 * offset is not applied. The logo stays where the constructor placed it.
	 */
	public void drawLogo(SpriteBatch batch, float offset){
		
		GameAssets.reptonLogo.draw(batch);
	}


	/**
	 * Draws one frame around listArea from listBottom to listTop. The vertical strips start at
	 * listTop with height listBottom - listTop + 20, so they span downward.
	 */
	public void drawBorders(SpriteBatch batch, float offset){
		batch.draw(GameAssets.crudBar, listArea.x + offset, listArea.y - 10, listArea.width, listArea.height + 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listBottom, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listTop, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.vertLineBorder, rightEdge + offset, listTop, 20, listBottom - listTop + 20);
		batch.draw(GameAssets.vertLineBorder, 10 + offset, listTop, 20, listBottom - listTop + 20);
		batch.draw(GameAssets.upperLeftBorder, 10+ offset, listTop);
		batch.draw(GameAssets.upperRightBorder, rightEdge + offset, listTop);
		batch.draw(GameAssets.lowerLeftBorder,10+ offset, listBottom);
		batch.draw(GameAssets.lowerRightBorder, rightEdge + offset, listBottom);
	}
	
	
	/**
	 * Draws two frames: a strip one rowSpacing high at listBottom, and a footer frame from
	 * listBottom + 2*rowSpacing up by footerHeight, e.g. 130 + 80 = 210 up to 550.
	 */
	public void drawTallBorders(SpriteBatch batch, float  offset){
		TextureRegion crud = GameAssets.crudBar;
		float x = listArea.x + offset;
		float y = listArea.y - 10;
		float width = listArea.width;
		float height = (rowSpacing * 2) + footerHeight;
		
		batch.draw(crud, x, y, width, height);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listBottom, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listBottom + rowSpacing, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listBottom + (rowSpacing * 2), GameConfig.screenWidth - 50, 20);		
		batch.draw(GameAssets.horizLineBorder, 25 + offset, (listBottom + (rowSpacing * 2)) + footerHeight, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.vertLineBorder, rightEdge + offset, listBottom + 20, 20, rowSpacing - 20);
		batch.draw(GameAssets.vertLineBorder, 10 + offset, listBottom + 20, 20, rowSpacing - 20);
		batch.draw(GameAssets.vertLineBorder, 10 + offset, (listBottom + (rowSpacing * 2)) + footerHeight , 20, -footerHeight + 20);
		batch.draw(GameAssets.vertLineBorder, rightEdge + offset, (listBottom + (rowSpacing * 2)) + footerHeight, 20, -footerHeight + 20);
		batch.draw(GameAssets.upperLeftBorder, 10+ offset, (listBottom + (rowSpacing * 2)) + footerHeight);
		batch.draw(GameAssets.upperRightBorder, rightEdge + offset, (listBottom + (rowSpacing * 2)) + footerHeight);
		batch.draw(GameAssets.lowerLeftBorder, 10 + offset, (listBottom + (rowSpacing * 2)));
		batch.draw(GameAssets.lowerRightBorder, rightEdge + offset, (listBottom + (rowSpacing * 2)));
		batch.draw(GameAssets.upperLeftBorder, 10+ offset, listBottom + rowSpacing);
		batch.draw(GameAssets.upperRightBorder, rightEdge + offset, listBottom + rowSpacing);
		batch.draw(GameAssets.lowerLeftBorder, 10 + offset, listBottom);
		batch.draw(GameAssets.lowerRightBorder, rightEdge + offset, listBottom);
	}	

	
	/**
	 * Draws two stacked panels, from listTop down to midY + 20 and from midY down to listBottom,
	 * split by doubled horizontal lines at midY and midY + 20.
	 */
	public void drawSplitBorders(SpriteBatch batch, float  offset){
		
		batch.draw(GameAssets.crudBar, upperArea.x + 10 + offset, upperArea.y, upperArea.width - 20, upperArea.height);
		batch.draw(GameAssets.crudBar, lowerArea.x + 10 + offset, lowerArea.y, lowerArea.width - 20, lowerArea.height);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listBottom, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, listTop, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, midY, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.horizLineBorder, 25 + offset, midY + 20, GameConfig.screenWidth - 50, 20);
		batch.draw(GameAssets.vertLineBorder, rightEdge + offset, listTop, 20, midY - listTop + 40);
		batch.draw(GameAssets.vertLineBorder, 10 + offset, listTop, 20, midY - listTop + 40);
		batch.draw(GameAssets.vertLineBorder, 10 + offset, listBottom + 20, 20, midY - listBottom - 20);
		batch.draw(GameAssets.vertLineBorder, rightEdge + offset, listBottom + 20, 20, midY - listBottom - 20);
		batch.draw(GameAssets.upperLeftBorder, 10+ offset, listTop);
		batch.draw(GameAssets.upperRightBorder, rightEdge + offset, listTop);
		batch.draw(GameAssets.lowerLeftBorder,10+ offset, listBottom);
		batch.draw(GameAssets.lowerRightBorder, rightEdge + offset, listBottom);
		batch.draw(GameAssets.lowerLeftBorder,10+ offset, midY + 20);
		batch.draw(GameAssets.lowerRightBorder, rightEdge + offset, midY + 20);
		batch.draw(GameAssets.upperLeftBorder,10+ offset, midY);
		batch.draw(GameAssets.upperRightBorder, rightEdge + offset, midY);
	}		
	
}
