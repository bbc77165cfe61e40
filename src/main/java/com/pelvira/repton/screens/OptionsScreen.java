/*
 * Shows the options screen: four check boxes (classic graphics, timed mode, sound effects, music),
 * two volume sliders and a control-mode picker that cycles through six modes with left and right
 * arrows. The constructor copies the current GameSettings values into local flags and works out
 * every hit rectangle and slider position once. handleInput turns taps and drags into changes on
 * those flags and on GameSettings, and saves the settings after each change. renderOptions then
 * draws the screen from the same flags and rectangles. A single shared instance is handed out by
 * getInstance, so the layout and flags persist between visits.
 */
package com.pelvira.repton.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.RectangleUtil;
import com.pelvira.repton.settings.GameSettings;

public class OptionsScreen extends ScrollScreenBase {

    /**
     * Created lazily by getInstance. It is never reset, so the constructor's snapshot of the
     * settings is taken only once.
     */
    private static OptionsScreen instance;

    boolean classicGraphics;

    /**
     * These local copies of the settings drive both the toggle logic and the tick marks drawn in
     * renderOptions. Each tap updates the copy and GameSettings together.
     */
    private boolean classicOn = false;
    private boolean timedModeOn = false;
    private boolean musicOn = false;
    private boolean soundEffectsOn = false;
    private int controlMode = 1;

    /**
     * Used as the playback volume for click sounds. The effects slider updates it whenever its
     * step changes.
     */
    float soundVolume = GameSettings.getInstance().getSoundVolume();

    GlyphLayout glyphLayout2 = new GlyphLayout();

    /**
     * Field initializers run after the base constructor returns, so listTop and listBottom are
     * already set here. For example, listBottom 100 and listTop 700 give a sound label at 520 and
     * a control label at 280.
     */
    float soundLabelY = listBottom + ((listTop - listBottom) * 0.7f);
    float controlLabelY = listBottom + ((listTop - listBottom) * 0.3f);

    float classicRowY = listTop - 30;
    /**
     * Each row sits one twelfth of the screen height below the row above it.
     */
    float timedRowY = classicRowY - GameConfig.screenHeight / 12;

    float effectsRowY = soundLabelY - 60;
    float musicRowY = effectsRowY - GameConfig.screenHeight / 12;

    float controlOptionY = controlLabelY - 60;

    /**
     * The last two volume steps seen for each slider. Settings are written only when the step
     * changes. They start at -1 so the first drag always writes.
     */
    int previousStep = -1, currentStep = -1, previousMusicStep = -1, currentMusicStep = -1;

    /**
     * Set when a tap starts on the effects slider; no shown code reads it.
     */
    boolean effectsSliderTouched = false;

    Rectangle classicBox, timedBox, soundBox, musicBox;
    Rectangle leftArrow, rightArrow;

    float effectsSliderX, effectsSliderY;
    float musicSliderX, musicSliderY;
    float sliderWidth;

    Rectangle effectsSlider, musicSlider;

    /**
     * Each knob offset is measured from the left end of its slider bar, not from the screen edge.
     */
    float effectsKnobX;
    float musicKnobX;

    public OptionsScreen() {
        super();

        if (GameSettings.getInstance().isUseRetroGraphics()) {
            classicOn = true;
        }

        if (GameSettings.getInstance().isPlayMusic()) {
            musicOn = true;
        }

        if (GameSettings.getInstance().isPlaySounds()) {
            soundEffectsOn = true;
        }

        if (GameSettings.getInstance().isTimedMode()) {
            timedModeOn = true;
        }

        // The control mode is kept in the range 0 to 5 by the arrow handling in handleInput.
        controlMode = GameSettings.getInstance().getControlType();

        float checkBoxWidth = GameAssets.checkBox.getHeight(); // boxes are square
        float arrowWidAndH = GameAssets.arrowLeft.getRegionHeight();

        glyphLayout2.setText(GameAssets.largeFont, "RRR");
        // Lowers each box by the gap between the check box height and the text height, so the box
        // lines up with its label's row. For example, a 48-pixel box beside 30-pixel text gives an
        // offset of 18, so the box spans rowY-18 to rowY+30.
        int labelOffset = (int) (GameAssets.checkBox.getRegionHeight() - glyphLayout2.height);

        // Every box is right-aligned 30 pixels in from the screen edge. For example, a 480-wide
        // screen and a 48-wide box put the box at x = 402.
        classicBox = new Rectangle(GameConfig.screenWidth - 30
                                        - GameAssets.checkBox.getRegionWidth(),
                                    classicRowY - labelOffset, checkBoxWidth, checkBoxWidth);
        timedBox = new Rectangle(GameConfig.screenWidth - 30
                                        - GameAssets.checkBox.getRegionWidth(),
                                    timedRowY - labelOffset, checkBoxWidth, checkBoxWidth);
        soundBox = new Rectangle(GameConfig.screenWidth - 30
                                        - GameAssets.checkBox.getRegionWidth(),
                                    effectsRowY - labelOffset, checkBoxWidth, checkBoxWidth);
        musicBox = new Rectangle(GameConfig.screenWidth - 30
                                        - GameAssets.checkBox.getRegionWidth(),
                                    musicRowY - labelOffset, checkBoxWidth, checkBoxWidth);

        if (classicGraphics) {
            leftArrow = new Rectangle(28, controlOptionY - 35, arrowWidAndH, arrowWidAndH);
            rightArrow = new Rectangle(GameConfig.screenWidth - 28 - 94, controlOptionY - 35,
                                        arrowWidAndH, arrowWidAndH);
        } else {
            System.out.println("arrowWidAndH " + arrowWidAndH);
            // On screens 320 pixels wide or narrower, the arrows are drawn and hit-tested at half
            // their image size and sit 20 pixels below the option row rather than 60.
            if (Gdx.graphics.getWidth() <= 320) {
                leftArrow = new Rectangle(28, controlOptionY - 20,
                                            arrowWidAndH / 2, arrowWidAndH / 2);
                rightArrow = new Rectangle(GameConfig.screenWidth - 28 - (arrowWidAndH / 2),
                        controlOptionY - 20, arrowWidAndH / 2, arrowWidAndH / 2);
            } else {
                leftArrow = new Rectangle(28, controlOptionY - 60, arrowWidAndH, arrowWidAndH);
                rightArrow = new Rectangle(GameConfig.screenWidth - 28 - arrowWidAndH,
                                            controlOptionY - 60, arrowWidAndH, arrowWidAndH);
            }
        }

        // Both sliders start just right of the "Effects" label, so they line up even though the
        // "Music" label is shorter.
        glyphLayout2.setText(GameAssets.largeFont, "Effects");

        effectsSliderX = glyphLayout2.width + 70;
        // Centres the bar vertically on the check box. getRegionHeight returns an int, so each /2
        // here is integer division.
        effectsSliderY = soundBox.y + GameAssets.checkBox.getRegionHeight() / 2
                - GameAssets.sliderBar.getRegionHeight() / 2;

        musicSliderX = glyphLayout2.width + 70;
        musicSliderY = musicBox.y + GameAssets.checkBox.getRegionHeight() / 2
                - GameAssets.sliderBar.getRegionHeight() / 2;

        // The bar fills the space between the label and the check box, leaving a 50-pixel margin.
        // For example, a 480 screen, a 110-wide label (slider x 180) and a 48 box give a width of
        // 202.
        sliderWidth = GameConfig.screenWidth - effectsSliderX
                - GameAssets.checkBox.getRegionWidth() - 50;

        // The hit area uses the knob's height rather than the 8-pixel bar height, so a touch near
        // the bar still counts.
        effectsSlider = new Rectangle(effectsSliderX, effectsSliderY, sliderWidth,
                                        GameAssets.slider.getRegionHeight());
        musicSlider = new Rectangle(musicSliderX, musicSliderY, sliderWidth,
                                        GameAssets.slider.getRegionHeight());

        // knob offsets are relative to the slider start, matching the drag handling
        effectsKnobX = sliderWidth * GameSettings.getInstance().getSoundVolume()
                - GameAssets.slider.getRegionHeight() / 2;
        // Centres the knob on the volume fraction along the bar. For example, width 200, volume
        // 0.5 and a 24-pixel knob give 100 - 12 = 88.
        musicKnobX = sliderWidth * GameSettings.getInstance().getMusicVolume()
                - GameAssets.slider.getRegionHeight() / 2;
    }

    public static OptionsScreen getInstance() {
        if (instance == null) {
            instance = new OptionsScreen();
        }
        return instance;
    }

    public void handleInput(Game game, float delta) {
        // Taps are checked in this else-if order, so a tap acts on at least one control and at
        // most one. Screen y is flipped with screenHeight - getY() because input y grows downward
        // while drawing y grows upward.
        if (Gdx.input.justTouched()) {
            if (RectangleUtil.containsPoint(classicBox, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                // For these two boxes the click is played before the toggle, using the current
                // sound-effects setting.
                if (GameSettings.getInstance().isPlaySounds()) {
                    GameAssets.mouseClickSound.play(soundVolume);
                }

                if (!classicOn) {
                    GameSettings.getInstance().setUseRetroGraphics(true);
                    classicOn = true;
                } else {
                    GameSettings.getInstance().setUseRetroGraphics(false);
                    classicOn = false;
                }

            } else if (RectangleUtil.containsPoint(timedBox, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                if (GameSettings.getInstance().isPlaySounds()) {
                    GameAssets.mouseClickSound.play(soundVolume);
                }

                if (!timedModeOn) {
                    GameSettings.getInstance().setTimedMode(true);
                    timedModeOn = true;
                } else {
                    GameSettings.getInstance().setTimedMode(false);
                    timedModeOn = false;
                }

            } else if (RectangleUtil.containsPoint(musicBox, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                // Turning music on resumes the theme only if it is not already playing. Turning it
                // off pauses it rather than stopping it.
                if (!musicOn) {
                    GameSettings.getInstance().setPlayMusic(true);
                    musicOn = true;
                    if (!GameAssets.themeMusic.isPlaying()) {
                        GameAssets.themeMusic.play();
                    }


                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }

                } else {
                    GameSettings.getInstance().setPlayMusic(false);
                    musicOn = false;
                    if (GameAssets.themeMusic.isPlaying()) {
                        GameAssets.themeMusic.pause();
                    }

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }

                }

            } else if (RectangleUtil.containsPoint(soundBox, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                if (!soundEffectsOn) {
                    GameSettings.getInstance().setPlaySounds(true);
                    soundEffectsOn = true;
                } else {
                    GameSettings.getInstance().setPlaySounds(false);
                    soundEffectsOn = false;
                }

                // The click is checked after the toggle, so turning effects on clicks and turning
                // them off is silent.
                if (GameSettings.getInstance().isPlaySounds()) {
                    GameAssets.mouseClickSound.play(soundVolume);
                }

            } else if (RectangleUtil.containsPoint(leftArrow, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                // Wraps around, so pressing left from mode 0 gives 5 and pressing right from 5
                // gives 0.
                controlMode--;
                if (controlMode < 0) {
                    controlMode = 5;
                }

                System.out.println(controlMode);

                if (GameSettings.getInstance().isPlaySounds()) {
                    GameAssets.mouseClickSound.play(soundVolume);
                }

                GameSettings.getInstance().setControlType(controlMode);

            } else if (RectangleUtil.containsPoint(rightArrow, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                controlMode++;
                if (controlMode > 5) {
                    controlMode = 0;
                }

                if (GameSettings.getInstance().isPlaySounds()) {
                    GameAssets.mouseClickSound.play(soundVolume);
                }
                GameSettings.getInstance().setControlType(controlMode);

            } else if (RectangleUtil.containsPoint(effectsSlider, Gdx.input.getX(),
                    GameConfig.screenHeight - Gdx.input.getY())) {
                effectsSliderTouched = true;
            }

            // Runs after any tap, including a tap that hits no control.
            GameSettings.getInstance().save();
        }

        // Held touches drive the sliders. Unlike the tap branch, this runs on every frame the
        // finger stays down, so dragging moves the knob continuously.
        if (Gdx.input.isTouched()) {
            if (RectangleUtil.containsPoint(effectsSlider, Gdx.input.getX(),
                                            GameConfig.screenHeight - Gdx.input.getY())) {
                // Centres the knob under the finger.
                effectsKnobX = (Gdx.input.getX() - effectsSliderX
                                - GameAssets.slider.getRegionHeight() / 2);

                previousStep = currentStep;
                // Adding the half knob back cancels the offset above, so the step is 100 × (touchX
                // − sliderX) / sliderWidth. For example, touch 280, slider x 180 and width 200
                // give step 50, which is a volume of 0.5. A touch within the bar's width gives a
                // step from 0 to 100.
                currentStep = (int) (100 * (effectsKnobX + GameAssets.slider.getRegionHeight() / 2)
                                            / sliderWidth);

                // Saving only when the step changes avoids writing settings on every frame of a
                // drag. Each slider keeps its own previous and current steps.
                if (previousStep != currentStep) {
                    float volume = (currentStep / 100f);
                    GameSettings.getInstance().setSoundVolume(volume);
                    GameSettings.getInstance().save();
                    // Keeps the click volume in step with the saved effects volume.
                    soundVolume = volume;
                }
            } else if (RectangleUtil.containsPoint(musicSlider, Gdx.input.getX(),
                                                    GameConfig.screenHeight - Gdx.input.getY())) {
                musicKnobX = (Gdx.input.getX() - musicSliderX
                        - GameAssets.slider.getRegionHeight() / 2);

                previousMusicStep = currentMusicStep;
                currentMusicStep = (int) (100 * (musicKnobX + GameAssets.slider.getRegionHeight() / 2)
                        / sliderWidth);
                if (previousMusicStep != currentMusicStep) {
                    float volume = (currentMusicStep / 100f);
                    GameSettings.getInstance().setMusicVolume(volume);
                    GameSettings.getInstance().save();
                    // Applies the new level to the music that is playing, so the change is heard
                    // during the drag.
                    GameAssets.setMusicVolume(volume);
                }

            }
        }
    }

    /**
     * delta is added to every x coordinate, so the whole screen can be shifted sideways as one
     * unit; the y values are fixed.
     */
    public void renderOptions(SpriteBatch batch, float delta) {
        batch.setProjectionMatrix(camera.combined);

        super.drawLogo(batch, delta);

        super.drawBorders(batch, delta);

        // The empty box is always drawn, and the tick image is overlaid when the option is on.
        batch.draw(GameAssets.checkBox, classicBox.x + delta, classicBox.y);
        if (classicOn) {
            batch.draw(GameAssets.checkBoxOn, classicBox.x + delta, classicBox.y);
        }

        batch.draw(GameAssets.checkBox, timedBox.x + delta, timedBox.y);
        if (timedModeOn) {
            batch.draw(GameAssets.checkBoxOn, timedBox.x + delta, timedBox.y);
        }

        batch.draw(GameAssets.checkBox, soundBox.x + delta, soundBox.y);
        if (soundEffectsOn) {
            batch.draw(GameAssets.checkBoxOn, soundBox.x + delta, soundBox.y);
        }

        batch.draw(GameAssets.checkBox, musicBox.x + delta, musicBox.y);
        if (musicOn) {
            batch.draw(GameAssets.checkBoxOn, musicBox.x + delta, musicBox.y);
        }

        // The large font is shared, and its colour stays set until it is changed. Each group of
        // labels therefore sets its own colour first.
        GameAssets.largeFont.setColor(Color.GREEN);

        GameAssets.largeFont.draw(batch, "Classic Graphics: ", 50 + delta, classicRowY);
        GameAssets.largeFont.draw(batch, "Timed Mode: ", 50 + delta, timedRowY);

        GameAssets.largeFont.setColor(Color.RED);
        // The text is measured before drawing so it can be centred: x = half the screen width
        // minus half the text width.
        glyphLayout2.setText(GameAssets.largeFont, "Sound");
        GameAssets.largeFont.draw(batch, "Sound ",
                GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                soundLabelY);

        GameAssets.largeFont.setColor(Color.GREEN);
        GameAssets.largeFont.draw(batch, "Effects:", 50 + delta, effectsRowY);
        GameAssets.largeFont.draw(batch, "Music:", 50 + delta, musicRowY);

        batch.draw(GameAssets.arrowLeft, leftArrow.x + delta, leftArrow.y,
                leftArrow.width, leftArrow.height);
        batch.draw(GameAssets.arrowLeftFlipped, rightArrow.x + delta, rightArrow.y,
                rightArrow.width, rightArrow.height);

        // effects slider
        batch.draw(GameAssets.sliderBarLeftBit, effectsSliderX + delta - 4, effectsSliderY, 4, 8);
        batch.draw(GameAssets.sliderBarRightBit, effectsSliderX + delta + sliderWidth,
                effectsSliderY, 4, 8);
        batch.draw(GameAssets.sliderBar, effectsSliderX + delta, effectsSliderY,
                sliderWidth, 8);
        // The knob is raised so that its middle sits 5 pixels above the bar's bottom edge.
        batch.draw(GameAssets.slider, effectsSliderX + delta + effectsKnobX,
                effectsSliderY + 5 - GameAssets.slider.getRegionHeight() / 2);

        // music slider
        batch.draw(GameAssets.sliderBarLeftBit, musicSliderX + delta - 4, musicSliderY, 4, 8);
        batch.draw(GameAssets.sliderBarRightBit, musicSliderX + delta + sliderWidth,
                musicSliderY, 4, 8);
        batch.draw(GameAssets.sliderBar, musicSliderX + delta, musicSliderY,
                sliderWidth, 8);
        batch.draw(GameAssets.slider, musicSliderX + delta + musicKnobX,
                musicSliderY + 5 - GameAssets.slider.getRegionHeight() / 2);

        GameAssets.largeFont.setColor(Color.RED);
        glyphLayout2.setText(GameAssets.largeFont, "Control");
        GameAssets.largeFont.draw(batch, "Control ",
                                    GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                    controlLabelY);
        GameAssets.largeFont.setColor(Color.GREEN);
        // Only mode 1 adds a second line, in the small font, placed three text heights below the
        // option name.
        if (controlMode == 1) { // standard setting
            glyphLayout2.setText(GameAssets.largeFont, "Gestures - Low");
            GameAssets.largeFont.draw(batch, "Gestures - Low",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);

            glyphLayout2.setText(GameAssets.smallFont, "(Standard Setting)");
            GameAssets.smallFont.draw(batch, "(Standard Setting)",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY - glyphLayout2.height * 3);
        } else if (controlMode == 0) {
            glyphLayout2.setText(GameAssets.largeFont, "Gestures - High");
            GameAssets.largeFont.draw(batch, "Gestures - High",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);
        } else if (controlMode == 2) {
            glyphLayout2.setText(GameAssets.largeFont, "Arrows - Middle");
            GameAssets.largeFont.draw(batch, "Arrows - Middle",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);
        } else if (controlMode == 3) {
            glyphLayout2.setText(GameAssets.largeFont, "Arrows - Left");
            GameAssets.largeFont.draw(batch, "Arrows - Left",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);
        } else if (controlMode == 4) {
            glyphLayout2.setText(GameAssets.largeFont, "Arrows - Right");
            GameAssets.largeFont.draw(batch, "Arrows - Right",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);
        } else {
            glyphLayout2.setText(GameAssets.largeFont, "Arrows - Split");
            GameAssets.largeFont.draw(batch, "Arrows - Split",
                                        GameConfig.screenWidth / 2 - glyphLayout2.width / 2 + delta,
                                        controlOptionY);
        }

        // Resets the shared font to white so that text drawn after this screen does not stay
        // green.
        GameAssets.largeFont.setColor(Color.WHITE);

        // The back button is centred horizontally, with its bottom placed 20 pixels less than its
        // own height above the screen's bottom.
        batch.draw(GameAssets.backButton,
                                (GameConfig.screenWidth / 2 - GameAssets.backButton.getRegionWidth()
                                        / 2) + delta,
                                GameAssets.backButton.getRegionHeight() - 20);
    }
}
