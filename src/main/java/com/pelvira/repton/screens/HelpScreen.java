/*
 * Help and credits screen with six pages, chosen by the page field. The constructor computes every
 * fixed position once: icon and button positions, tile columns and label centring, then layoutText
 * for paragraph heights and credit line centring. After that, update and render are driven by the
 * caller each frame and only read those positions. update raises the fade alpha, places touch
 * sprites and scrolls the credits, and render draws whichever page is current. Pages 1 to 5 are
 * static text and tiles. Page 6 clips the touch-placed sprites and the scrolling credits to
 * listArea with a scissor rectangle.
 */
package com.pelvira.repton.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.RectangleUtil;

import java.util.ArrayList;

public class HelpScreen extends ScrollScreenBase {
    /**
     * Set by getInstance on its first call, so the screen-size-dependent layout is computed once
     * for the process.
     */
    private static HelpScreen instance;
    /**
     * Static and mutable: the constructor changes it to 12 when the screen is at least 320 wide,
     * otherwise it stays 20, and that value is what every later reader sees.
     */
    public static int textMargin = 20;
    /**
     * Integer division, so a 790-pixel screen gives 39. Used as the vertical gap between a heading
     * and its paragraph and between consecutive paragraphs.
     */
    public static final int paragraphGap = GameConfig.screenHeight / 20;
    /**
     * Counts taps on page 6 while fewer than 50 sprites are placed. Only taps after the fifth
     * place sprites.
     */
    int touchCount;
    /**
     * Left x positions that horizontally centre each credit string. They are filled by layoutText
     * and read by the page 6 branch of render.
     */
    float creditsTitleX, programmingX, qualityX, producerX, levelDesignX, musicX, graphicsX, conceptX, programmerNameX, animTime,
            tester1X, tester2X, tester3X, conceptNameX, levelDesigner2X, levelDesigner3X, levelDesigner4X,
            levelDesigner5X, levelDesigner6X, levelDesigner7X, levelDesigner8X, levelDesigner9X, copyrightX, companyX, rightsX,
            artist2X, artist4X, composerX, websiteX;
    /**
     * Baseline y of each help paragraph or heading, chained top-down in layoutText from the
     * measured height of the paragraph above.
     */
    private float
            basicLine1Y, basicLine2Y, basicLine3Y,
            rocksLine1Y, rocksLine2Y,
            keysLineY,
            eggsLine1Y,
            mapsLineY, settingsLineY,
            helpLine1Y, helpUrlY, youtubeLineY, youtubeUrlY;

    /**
     * Baseline y of the credits title. Every other credit line is drawn a whole number of
     * lineHeight steps below it.
     */
    private float creditsScroll = 150;

    /**
     * The cast truncates the font line height before adding 5, e.g. 31.6 becomes 31 + 5 = 36.
     */
    float lineHeight = (int) GameAssets.largeFont.getLineHeight() + 5;
    /**
     * Bottom-left corners of sprites placed by tapping on page 6, in insertion order. The index of
     * each entry modulo 4 picks its image in render.
     */
    ArrayList<Vector2> placedSprites = new ArrayList<Vector2>();
    /**
     * touchRect and spriteRect are scratch rectangles of one tile's size. update moves them to
     * each candidate and placed position instead of allocating new rectangles per check.
     */
    Rectangle touchRect = new Rectangle(0, 0, GameAssets.retroTileD.getRegionWidth(), GameAssets.retroTileD.getRegionHeight());
    Rectangle spriteRect = new Rectangle(0, 0, GameAssets.retroTileD.getRegionWidth(), GameAssets.retroTileD.getRegionHeight());
    /**
     * Shared alpha for all help text. It starts dim and update raises it to 1 in steps of 0.1,
     * about eight calls.
     */
    float fadeAlpha = .2f;
    /**
     * Current page, 1 to 6. Page 6 is the credits page and is the only one that accepts sprite
     * taps and scrolls.
     */
    int page = 1;
    /**
     * Wrap width for headings on pages 2 to 4. Page 5 wraps its heading at bodyWidth instead.
     */
    private float headingWidth;
    private float bodyWidth;
    float leftIconX;
    float leftIconY;
    float rightIconX;
    float rightIconY;
    /**
     * Rectangles start at the icon y minus 20, the same y that render draws the next, back and
     * credits buttons at, so the tap area lines up with the drawn image.
     */
    Rectangle rightIconBounds;
    Rectangle leftIconBounds;
    /**
     * Left x of each tile column. column4X is only assigned in compact mode.
     */
    float column1X, column2X, column3X, column4X;
    float reptonLabelX, diamondLabelX, earthLabelX, eggLabelX, monsterLabelX, rockLabelX, keyLabelX, safeLabelX;

    /**
     * All measurement here uses the shared glyphLayout and the loaded fonts and textures, so
     * GameAssets must be loaded before the first getInstance call.
     */
    public HelpScreen() {
        if (GameConfig.screenWidth >= 320) {
            textMargin = 12;
        }
        // With a 480-wide screen this gives 480 - 160 = 320 pixels for heading wrapping.
        headingWidth = GameConfig.screenWidth - 130 - 30;
        // Must be set before layoutText runs, since every paragraph is wrapped and measured
        // at this width.
        bodyWidth = GameConfig.screenWidth - (textMargin * 2);

        // Places the left icon centred on the quarter point and the right icon on the
        // three-quarter point. For a 480 screen with a 64-wide button, that is 120 - 32 = 88 and
        // 360 - 32 = 328.
        leftIconX = ((GameConfig.screenWidth / 4) - (GameAssets.nextButton.getRegionWidth() / 2));
        leftIconY = GameAssets.backButton.getRegionHeight();
        rightIconX = ((GameConfig.screenWidth * 0.75f) - (GameAssets.backButton.getRegionWidth() / 2));
        rightIconY = GameAssets.backButton.getRegionHeight();

//extend vertical clickable area
        System.out.println("LFH: " + lineHeight);
        rightIconBounds = new Rectangle(rightIconX, rightIconY - 20, GameAssets.backButton.getRegionWidth(), GameAssets.backButton.getRegionHeight());
        leftIconBounds = new Rectangle(leftIconX, leftIconY - 20, GameAssets.backButton.getRegionWidth(), GameAssets.backButton.getRegionHeight());

        // Compact mode fits four tile columns at 20/40/60/80% of the width. Otherwise three
        // columns at 25/50/75% are used, and key and safe move to a third row. Each x is the
        // column centre minus half a tile, e.g. 480 * 0.5 - 16 = 224 for a 32-wide tile.
        if (ScrollScreenBase.compact) {
            column1X = (GameConfig.screenWidth * (.2f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
            column2X = (GameConfig.screenWidth * (.4f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
            column3X = (GameConfig.screenWidth * (.6f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
            column4X = (GameConfig.screenWidth * (.8f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
        } else {
            column1X = (GameConfig.screenWidth * (.25f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
            column2X = (GameConfig.screenWidth * (.5f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
            column3X = (GameConfig.screenWidth * (.75f)) - (GameAssets.retroTileA.getRegionWidth() / 2);
        }

        // Each label x centres the measured word under its tile. With column2X 224, tile width 32
        // and a text width 60, the label starts at 224 - 30 + 16 = 210.
        glyphLayout.setText(GameAssets.mediumFont, "repton");
        reptonLabelX = column1X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        glyphLayout.setText(GameAssets.mediumFont, "diamond");
        diamondLabelX = column2X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        glyphLayout.setText(GameAssets.mediumFont, "earth");
        earthLabelX = column3X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        glyphLayout.setText(GameAssets.mediumFont, "egg");
        eggLabelX = column1X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        glyphLayout.setText(GameAssets.mediumFont, "monster");
        monsterLabelX = column2X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        glyphLayout.setText(GameAssets.mediumFont, "rock");
        rockLabelX = column3X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

        // The key and safe labels must follow the same compact or non-compact placement that
        // render uses for their tiles, or the labels would sit under the wrong column.
        if (ScrollScreenBase.compact) {
            glyphLayout.setText(GameAssets.mediumFont, "key");
            keyLabelX = column4X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

            glyphLayout.setText(GameAssets.mediumFont, "safe");
            safeLabelX = column4X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);
        } else {
            glyphLayout.setText(GameAssets.mediumFont, "key");
            keyLabelX = column1X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);

            glyphLayout.setText(GameAssets.mediumFont, "safe");
            safeLabelX = column3X - (glyphLayout.width / 2) + (GameAssets.retroTileA.getRegionWidth() / 2);
        }

        // layoutText reads bodyWidth, paragraphGap and the inherited listTop, so it has to run
        // after those are set. resetCreditsScroll then puts the credits title back at its start
        // height.
        layoutText();
        resetCreditsScroll();
    }

    /**
     * Lazy creation without synchronisation, so the first call must come from the rendering thread
     * that owns the loaded assets.
     */
    public static HelpScreen getInstance() {
        if (instance == null) {
            instance = new HelpScreen();
        }
        return instance;
    }

    /**
     * Intended to run once per frame before render. The fade and credit scroll advance a fixed
     * amount per call rather than scaling with delta.
     */
    public void update(Game game, float delta) {
        // Two separate checks: the first raises alpha and the second clamps any overshoot from
        // float rounding back to exactly 1.
        if (fadeAlpha < 1) {
            fadeAlpha += 0.1f;
        }
        if (fadeAlpha > 1) {
            fadeAlpha = 1;
        }
        // Placing sprites needs a fresh tap on page 6 and fewer than 50 existing sprites. Once 50
        // are placed, further taps are neither counted nor placed.
        if (Gdx.input.justTouched() && page == 6 && placedSprites.size() < 50) {
            touchCount++;
            // The first five taps only raise touchCount. From the sixth tap onward each tap tries
            // to place a sprite.
            if (touchCount > 5) {
                //centre the sprite on the touch point
                float touchX = Gdx.input.getX() - (GameAssets.retroTileD.getRegionWidth() / 2);
                // Input y counts down from the top of the screen while drawing y counts up from
                // the bottom, so it is flipped before centring. On an 800-high screen, a tap at y
                // 100 becomes 700, minus half the tile height.
                float touchY = (GameConfig.screenHeight - Gdx.input.getY()) - (GameAssets.retroTileD.getRegionHeight() / 2);
                Vector2 point = new Vector2(touchX, touchY);
                touchRect.x = touchX;
                touchRect.y = touchY;
                boolean intersects = false;
                // Rejects the tap if its tile-sized rectangle overlaps any already placed sprite,
                // so placed sprites never overlap one another.
                for (Vector2 p : placedSprites) {
                    spriteRect.x = p.x;
                    spriteRect.y = p.y;
                    if (RectangleUtil.overlaps(touchRect, spriteRect)) {
                        intersects = true;
                        break;
                    }
                }
                if (!intersects) {
                    placedSprites.add(point);
                }
            }
        }
        // Scrolls the credits up one unit per call. The reset threshold is the screen height plus
        // the 43 line offsets of the last credit line. With an 800 screen and lineHeight 36, reset
        // happens at 800 + 1548 = 2348, when the website line has reached the top edge.
        if (page == 6) {
            creditsScroll += 1f;
            if (creditsScroll >= GameConfig.screenHeight + 43 * lineHeight) {
                resetCreditsScroll();
            }
        }
    }

    /**
     * offset is added to the x of the background, logo, page 1 tiles and labels, and bottom
     * buttons. Text on pages 2 to 5, the credits and the placed sprites are drawn at unshifted x.
     */
    public void render(SpriteBatch spriteBatch, float offset) {
        // Every page except the credits gets a translucent panel behind listArea, reaching 24
        // below it and extending 40 beyond its height.
        if (page != 6) {
            spriteBatch.setProjectionMatrix(camera.combined);
            spriteBatch.draw(GameAssets.transparentBackground, 12 + offset, listArea.y - 24, GameConfig.screenWidth - 20, 40 + listArea.height);
        }
        super.drawLogo(spriteBatch, offset);
        // Page 1 is a picture key: tiles on image rows at listTop - 130 and - 310, plus - 480 in
        // non-compact mode. Each name is drawn 110 above its tile row, at - 20, - 200 and - 380.
        if (page == 1) {
            spriteBatch.draw(GameAssets.reptonRunRightAnimation.getKeyFrame(0), column1X + offset, listTop - 130);
            spriteBatch.draw(GameAssets.retroTileA, column2X + offset, listTop - 130);
            spriteBatch.draw(GameAssets.retroTileC, column3X + offset, listTop - 130);
            //next line
            spriteBatch.draw(GameAssets.retroTileB, column1X + offset, listTop - 310);
            spriteBatch.draw(GameAssets.doorAnimation.getKeyFrame(0), column2X + offset, listTop - 310);
            spriteBatch.draw(GameAssets.retroTileE, column3X + offset, listTop - 310);
            // Compact mode puts the last two tiles in the fourth column of the first two rows.
            // Otherwise they take columns 1 and 3 of a third row, matching keyLabelX and
            // safeLabelX from the constructor.
            if (ScrollScreenBase.compact) {
                spriteBatch.draw(GameAssets.retroTileF, column4X + offset, listTop - 130);
                spriteBatch.draw(GameAssets.retroTileG, column4X + offset, listTop - 310);
            } else {
                spriteBatch.draw(GameAssets.retroTileF, column1X + offset, listTop - 480);
                spriteBatch.draw(GameAssets.retroTileG, column3X + offset, listTop - 480);
            }
            // Colour is set on the shared font before each group. Headings use cyan and body text
            // white, both carrying fadeAlpha so the whole page fades in together.
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Repton", reptonLabelX + offset, listTop - 20);
            GameAssets.mediumFont.draw(spriteBatch, "Diamond", diamondLabelX + offset, listTop - 20);
            GameAssets.mediumFont.draw(spriteBatch, "Earth", earthLabelX + offset, listTop - 20);
            GameAssets.mediumFont.draw(spriteBatch, "Egg", eggLabelX + offset, listTop - 200);
            GameAssets.mediumFont.draw(spriteBatch, "Monster", monsterLabelX + offset, listTop - 200);
            GameAssets.mediumFont.draw(spriteBatch, "Rock", rockLabelX + offset, listTop - 200);
            if (ScrollScreenBase.compact) {
                GameAssets.mediumFont.draw(spriteBatch, "Key", keyLabelX + offset, listTop - 20);
                GameAssets.mediumFont.draw(spriteBatch, "Safe", safeLabelX + offset, listTop - 200);
            } else {
                GameAssets.mediumFont.draw(spriteBatch, "Key", keyLabelX + offset, listTop - 380);
                GameAssets.mediumFont.draw(spriteBatch, "Safe", safeLabelX + offset, listTop - 380);
            }
        } else if (page == 2) {
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            // Headings are drawn at listTop. Each paragraph's y comes from layoutText, so these
            // strings must stay identical to the ones measured there or the spacing goes wrong.
            GameAssets.mediumFont.draw(spriteBatch, "Basic Gameplay", textMargin, listTop, headingWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "You control Repton, and your quest is to collect all of " +
                    "the diamonds from a series of underground caves before your time " +
                    "runs out! The time limits can be turned on or off in Settings.", textMargin, basicLine1Y, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "Some of the diamonds are easy to take. However, many are " +
                    "located in fiendish traps involving rocks, eggs, monsters, keys, safes " +
                    "and earth.", textMargin, basicLine2Y, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "Touch the screen and use gestures (left, right, up, down) " +
                    "to control Repton's movement.", textMargin, basicLine3Y, bodyWidth, Align.left, true);
        } else if (page == 3) {
            // Page 3 holds two sections. The second heading sits at keysLineY, computed below the
            // measured rock paragraphs, and its body is drawn one paragraphGap below that.
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Rocks", textMargin, listTop, headingWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Rocks can be pushed by Repton, and they will fall when not " +
                    "supported.  Rocks will roll off rounded edges, keys, diamonds and " +
                    "other rocks.  Falling rocks that land on Repton or a monster are fatal.", textMargin, rocksLine1Y, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "By quickly moving Repton left and then right (or vice versa), " +
                    "you can push a falling rock off to one side, preventing it from falling " +
                    "straight down.  This handy manoeuvre is known as the Repton-shuffle. " +
                    "Double tapping Repton if he has a rock/egg above his head activates " +
                    "automatic shuffle mode (when using gestures).", textMargin, rocksLine2Y, bodyWidth, Align.left, true);

            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Keys and Safes", textMargin, keysLineY, headingWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "When you collect a key, each of the safes in the cave " +
                    "will open to reveal a diamond.  Repton may then be able to " +
                    "access new areas of the cave, but watch out for falling rocks " +
                    "when taking the key!", textMargin, keysLineY - paragraphGap, bodyWidth, Align.left, true);
        } else if (page == 4) {
            // Page 4 follows the same pattern. Both of its body paragraphs are drawn one
            // paragraphGap below their stored y, matching how layoutText chained settingsLineY
            // from mapsLineY.
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Eggs and Monsters", textMargin, listTop, headingWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Eggs can be pushed by Repton.  When an egg falls and cracks " +
                    "open, a monster emerges.  Monsters will chase Repton, but they can " +
                    "be squashed by a pushed or falling rock.", textMargin, eggsLine1Y, bodyWidth, Align.left, true);
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Maps and Settings", textMargin, mapsLineY, headingWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "To pause the game and view the map, tap on the pause icon in the top-right corner of the screen.", textMargin, mapsLineY - paragraphGap, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "Game settings enable the graphics mode, timing mode, sound parameters and control method to be changed.", textMargin, settingsLineY - paragraphGap, bodyWidth, Align.left, true);
        } else if (page == 5) {
            // Page 5 wraps its heading at bodyWidth, and its four body lines use y values chained
            // in layoutText.
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Stuck or need further help?", textMargin, listTop, bodyWidth, Align.left, true);
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "If you are stuck on a level, please visit the following webpage for tips, videos and more information:", textMargin, helpLine1Y, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "www.acmestudio.example/help/ar1.php", textMargin, helpUrlY, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "Alternatively, check out the many YouTube videos for further tips:", textMargin, youtubeLineY, bodyWidth, Align.left, true);
            GameAssets.mediumFont.draw(spriteBatch, "www.youtube.com/user/acmestudio", textMargin, youtubeUrlY, bodyWidth, Align.left, true);
        } else if (page == 6) {
            // Page 6 resets the projection here because the panel branch that normally sets it is
            // skipped for this page.
            spriteBatch.setProjectionMatrix(camera.combined);
            super.drawLogo(spriteBatch, offset);
            // Ending and restarting the batch flushes everything drawn so far, so the logo is
            // drawn before the scissor is pushed and is not clipped.
            spriteBatch.end();
            spriteBatch.begin();
            // Converts listArea from camera coordinates into screen pixels in scissorArea.
            // Everything drawn until the pop is clipped to that area, including the credits as
            // they scroll past its edges.
            ScissorStack.calculateScissors(camera, spriteBatch.getTransformMatrix(), listArea, scissorArea);
            ScissorStack.pushScissors(scissorArea);
            animTime += Gdx.graphics.getDeltaTime();
            // The index modulo 4 chooses the image: 0 idle animation, 1 door animation, 2 and 3
            // two static tiles. For example, the sixth sprite has index 5, and 5 % 4 = 1 gives the
            // door animation.
            int i = 0;
            for (Vector2 p : placedSprites) {
                if (i % 4 == 0) {
                    // The animations loop on animTime, which grows by the frame delta only while
                    // page 6 is rendered.
                    spriteBatch.draw(GameAssets.reptonIdleAnimation.getKeyFrame(animTime, true), p.x, p.y);
                } else if (i % 4 == 1) {
                    spriteBatch.draw(GameAssets.doorAnimation.getKeyFrame(animTime, true), p.x, p.y);
                } else if (i % 4 == 2) {
                    spriteBatch.draw(GameAssets.retroTileA, p.x, p.y);
                } else if (i % 4 == 3) {
                    spriteBatch.draw(GameAssets.retroTileE, p.x, p.y);
                }
                i++;
            }
            GameAssets.mediumFont.setColor(0, 1, 1, fadeAlpha);
            // Credit lines sit at creditsScroll minus n lineHeights. Skipped values of n leave
            // blank lines between sections, and all lines move together as update raises
            // creditsScroll.
            GameAssets.largeFont.draw(spriteBatch, "CREDITS", creditsTitleX, creditsScroll);
            GameAssets.mediumFont.draw(spriteBatch, "Programming by", programmingX, creditsScroll - 2 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Game Concept", conceptX, creditsScroll - 5 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Level Design", levelDesignX, creditsScroll - 8 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Graphics", graphicsX, creditsScroll - 19 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Music and Sound", musicX, creditsScroll - 25 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Quality Assurance", qualityX, creditsScroll - 30 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Producer", producerX, creditsScroll - 36 * lineHeight);

            // White entries are placed on the line directly under their cyan section title and
            // reuse the centred x computed for the same string.
            GameAssets.mediumFont.setColor(1, 1, 1, fadeAlpha);
            GameAssets.mediumFont.draw(spriteBatch, "Alex K", programmerNameX, creditsScroll - 3 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ben Carter", conceptNameX, creditsScroll - 6 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ben Carter", conceptNameX, creditsScroll - 9 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Dana Fields", levelDesigner2X, creditsScroll - 10 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Erik Holm", levelDesigner3X, creditsScroll - 11 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Frank Lowe", levelDesigner4X, creditsScroll - 12 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Greg Nolan", levelDesigner5X, creditsScroll - 13 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Henry Price", levelDesigner6X, creditsScroll - 14 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ivan Stone", levelDesigner7X, creditsScroll - 15 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Jack T. Moor", levelDesigner8X, creditsScroll - 16 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Kevin Ward", levelDesigner9X, creditsScroll - 17 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ben Carter", conceptNameX, creditsScroll - 20 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Leo Barnes", artist2X, creditsScroll - 21 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Frank Lowe", levelDesigner4X, creditsScroll - 22 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Mark Ellis", artist4X, creditsScroll - 23 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Neil Porter", composerX, creditsScroll - 26 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Mark Ellis", artist4X, creditsScroll - 27 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Leo Barnes", artist2X, creditsScroll - 28 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Oscar Reed", tester1X, creditsScroll - 31 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Paul Quinn", tester2X, creditsScroll - 32 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ray Hughes", tester3X, creditsScroll - 33 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Ivan Stone", levelDesigner7X, creditsScroll - 34 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Greg Nolan", levelDesigner5X, creditsScroll - 37 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Copyright (c) 2003-2016", copyrightX, creditsScroll - 39 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "Acme Games Ltd / Acme Studio.", companyX, creditsScroll - 40 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "All rights reserved.", rightsX, creditsScroll - 41 * lineHeight);
            GameAssets.mediumFont.draw(spriteBatch, "www.acmestudio.example", websiteX, creditsScroll - 43 * lineHeight);
            // Flushing before the pop makes the queued sprites and credit text render while the
            // scissor is still active. Without it they would be drawn later, unclipped.
            spriteBatch.flush();
            ScissorStack.popScissors();
            // Drawn after the pop so the centred menu button is never clipped by listArea.
            spriteBatch.draw(GameAssets.menuButton, (GameConfig.screenWidth / 2) - (GameAssets.menuButton.getRegionWidth() / 2) + offset, leftIconY - 20);
        }
        // The bottom controls depend on the page: pages 1 to 4 show next and back, and page 5
        // swaps next for the credits button. Page 6 draws its own centred menu button above.
        if (page < 5) {
            spriteBatch.draw(GameAssets.nextButton, rightIconX + offset, rightIconY - 20);
            spriteBatch.draw(GameAssets.backButton, leftIconX + offset, leftIconY - 20);
        } else if (page == 5) {
            spriteBatch.draw(GameAssets.creditsButton, rightIconX + offset, rightIconY - 20);
            spriteBatch.draw(GameAssets.backButton, leftIconX + offset, leftIconY - 20);
        }
    }

    public void loadAtlases(boolean b) {
    }

    /**
     * Puts the credits title baseline back at 150. Used by the constructor and whenever update
     * finds that the last line has scrolled past the threshold.
     */
    public void resetCreditsScroll() {
        creditsScroll = 150;
    }


    /**
     * Measures each help paragraph wrapped at bodyWidth and stacks them downward: next y = this y
     * - measured height - paragraphGap. For example, with listTop 700, gap 40 and a first
     * paragraph 90 high, basicLine1Y = 660 and basicLine2Y = 660 - 90 - 40 = 530.
     */
    public void layoutText() {
        // Each page starts its first paragraph one gap below the heading at listTop, so the chains
        // for pages 2 to 5 are independent of each other.
        basicLine1Y = listTop - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "You control Repton, and your quest is to collect all of " +
                "the diamonds from a series of underground caves before your time " +
                "runs out! The time limits can be turned on or off in Settings.", Color.WHITE, bodyWidth, Align.left, true);
        // glyphLayout is shared scratch state, so its height is read right after each setText,
        // before the next measurement overwrites it.
        basicLine2Y = basicLine1Y - glyphLayout.height - paragraphGap;

        glyphLayout.setText(GameAssets.mediumFont, "Some of the diamonds are easy to take. However, many are " +
                "located in fiendish traps involving rocks, eggs, monsters, keys, safes " +
                "and earth.", Color.WHITE, bodyWidth, Align.left, true);
        basicLine3Y = basicLine2Y - glyphLayout.height - paragraphGap;

        rocksLine1Y = listTop - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "Rocks can be pushed by Repton, and they will fall when not " +
                "supported.  Rocks will roll off rounded edges, keys, diamonds and " +
                "other rocks.  Falling rocks that land on Repton or a monster are fatal.", Color.WHITE, bodyWidth, Align.left, true);
        rocksLine2Y = rocksLine1Y - glyphLayout.height - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "By quickly moving Repton left and then right (or vice versa), " +
                "you can push a falling rock off to one side, preventing it from falling " +
                "straight down.  This handy manoeuvre is known as the Repton-shuffle. " +
                "Double tapping Repton if he has a rock/egg above his head activates " +
                "automatic shuffle mode (when using gestures).", Color.WHITE, bodyWidth, Align.left, true);
        // keysLineY is measured from the second rock paragraph and becomes the y of the keys
        // heading on page 3.
        keysLineY = rocksLine2Y - glyphLayout.height - paragraphGap;

        eggsLine1Y = listTop - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "Eggs can be pushed by Repton.  When an egg falls and cracks " +
                "open, a monster emerges.  Monsters will chase Repton, but they can " +
                "be squashed by a pushed or falling rock.", Color.WHITE, bodyWidth, Align.left, true);
        mapsLineY = eggsLine1Y - glyphLayout.height - paragraphGap;

        glyphLayout.setText(GameAssets.mediumFont, "To pause the game and view the map, tap on the pause icon in the top-right corner of the screen.", Color.WHITE, bodyWidth, Align.left, true);
        // settingsLineY is the map paragraph's y plus one gap. render subtracts paragraphGap again
        // when drawing, so the settings text keeps the same spacing as the map text drawn at
        // mapsLineY - paragraphGap.
        settingsLineY = mapsLineY - glyphLayout.height - paragraphGap;

        // The page 5 URL lines are measured like paragraphs, so a URL that wraps onto two lines
        // still pushes the following lines down.
        helpLine1Y = listTop - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "If you are stuck on a level, please visit the following webpage for tips, videos and more information:", Color.WHITE, bodyWidth, Align.left, true);
        helpUrlY = helpLine1Y - glyphLayout.height - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "www.acmestudio.example/help/ar1.php", Color.WHITE, bodyWidth, Align.left, true);
        youtubeLineY = helpUrlY - glyphLayout.height - paragraphGap;
        glyphLayout.setText(GameAssets.mediumFont, "Alternatively, check out the many YouTube videos for further tips:", Color.WHITE, bodyWidth, Align.left, true);
        youtubeUrlY = youtubeLineY - glyphLayout.height - paragraphGap;

        glyphLayout.setText(GameAssets.largeFont, "CREDITS");
        // Each credit x is half the screen width minus half the measured text width. If
        // screenWidth is an int, its half uses integer division, e.g. 480 / 2 - 100 / 2 = 190.
        creditsTitleX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Programming by");
        programmingX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Quality Assurance");
        qualityX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Producer");
        producerX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Level Design");
        levelDesignX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Music and Sound");
        musicX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Graphics");
        graphicsX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Level Design");
        levelDesignX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Game Concept");
        conceptX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Alex K");
        programmerNameX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Oscar Reed");
        tester1X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Paul Quinn");
        tester2X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Ray Hughes");
        tester3X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Ben Carter");
        conceptNameX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Dana Fields");
        levelDesigner2X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Erik Holm");
        levelDesigner3X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Frank Lowe");
        levelDesigner4X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Greg Nolan");
        levelDesigner5X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Henry Price");
        levelDesigner6X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Ivan Stone");
        levelDesigner7X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Jack T. Moor");
        levelDesigner8X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Kevin Ward");
        levelDesigner9X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Leo Barnes");
        artist2X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Mark Ellis");
        artist4X = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Neil Porter");
        composerX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Copyright (c) 2003-2016");
        copyrightX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "Acme Games Ltd / Acme Studio.");
        companyX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "All rights reserved.");
        rightsX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

        glyphLayout.setText(GameAssets.mediumFont, "www.acmestudio.example");
        websiteX = (GameConfig.screenWidth / 2) - (glyphLayout.width / 2);

    }

}
