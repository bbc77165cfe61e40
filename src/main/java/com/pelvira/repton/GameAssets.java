/*
 * Loads and holds, in public static fields, every graphic, animation, sound, music track and font
 * the game draws or plays, so any class reads them directly once loading has run. loadAtlases is
 * the main entry point: it releases what an earlier call loaded, rebuilds the retro animations,
 * picks a UI atlas sized to the screen, and creates sprites, audio and fonts. The border loaders
 * and setMusicVolume use objects that loadAtlases creates, so they only work after it. The two
 * retro loaders write the same tile and animation fields, so whichever of them ran last decides
 * what those fields show.
 */
package com.pelvira.repton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Disposable;

public class GameAssets {
  /**
   * Generated by loadAtlases at sizes scaled to the screen; they stay null until the first call.
   */
  public static BitmapFont largeFont;
  public static BitmapFont extraLargeFont;
  public static BitmapFont mediumFont;
  public static BitmapFont smallFont;
  /**
   * Source of all arrow, diamond, map and border sprites; loadAtlases also uses a non-null value
   * here as its sign that an earlier load must be released first.
   */
  public static TextureAtlas gameGraphicsAtlas;

  // Game Assets
  public static Sprite playButton;
  public static Sprite moreLevelsButton;
  public static Sprite highScoresButton;
  public static Sprite achievementsButton;
  public static Sprite howToPlayButton;
  public static Sprite settingsButton;
  /**
   * Typed as TextureRegion but filled with a Sprite from createSprite, so flip still works on it
   * but Sprite-only state such as rotation is not reachable through this field.
   */
  public static TextureRegion backButton;
  public static Sprite buyButton;
  public static Sprite reptonLogo;
  public static TextureRegion loadButton;
  public static Sprite signInButton;
  public static Sprite pauseButton;
  public static TextureRegion loseLifeButton;
  public static TextureRegion restartButton;
  public static TextureRegion menuButton;
  public static TextureRegion exitButton;
  public static TextureRegion creditsButton;
  public static TextureRegion resumeButton;
  public static Sprite arrow;
  public static Sprite arrowActive;
  public static Sprite arrowRightFlipped;
  public static Sprite arrowRightActiveFlipped;
  public static Sprite arrowRightRotated;
  public static Sprite arrowRightActiveRotated;
  public static Sprite arrowFlipped;
  public static Sprite arrowActiveFlipped;
  public static TextureRegion greenBar;
  public static TextureRegion diamondTransparent6;
  public static TextureRegion crown;
  public static TextureRegion miniRepton;
  public static TextureRegion miniMonster;
  public static TextureRegion miniDiamond;
  public static TextureRegion miniBomb;
  public static TextureRegion miniReptonRetro;
  public static TextureRegion miniMonsterRetro;
  public static TextureRegion miniDiamondRetro;
  public static TextureRegion diamondTransparent1;
  public static TextureRegion diamondTransparent2;
  public static TextureRegion diamondTransparent3;
  public static TextureRegion diamondTransparent4;
  public static TextureRegion diamondTransparent5;
  public static TextureRegion nextButton;
  // Game Graphics
  public static TextureRegion retroCell;
  public static TextureRegion retroTileA;
  public static TextureRegion retroTileB;
  public static TextureRegion retroTileC;
  public static TextureRegion retroTileD;
  public static TextureRegion retroTileE;
  public static TextureRegion retroTileF;
  public static TextureRegion retroTileG;
  public static TextureRegion arrowLeft;
  public static Sprite levelSelectTexture;
  public static TextureRegion whiteHorizLine;
  public static TextureRegion backgroundBlackTexture;
  public static TextureRegion arrowLeftFlipped;
  public static TextureRegion transparentBackground;
  public static TextureRegion upperLeftBorder;
  public static TextureRegion upperRightBorder;
  public static TextureRegion lowerLeftBorder;
  public static TextureRegion lowerRightBorder;
  public static TextureRegion horizLineBorder;
  public static TextureRegion vertLineBorder;
  public static TextureRegion shuffleLeft;
  public static TextureRegion shuffleLeftFlipped;
  public static TextureRegion crudBar;
  public static TextureRegion reptonMap;
  public static TextureRegion reptonMapHoriz;
  // Animations for gdx
  public static Animation<TextureRegion> reptonIdleAnimation;
  /**
   * Set only by loadRetroAnimations, unlike reptonIdleAnimation, so loadRetroSprites never
   * replaces it.
   */
  public static Animation<TextureRegion> reptonIdleRetroAnimation;
  public static Animation<TextureRegion> reptonRunLeftAnimation;
  public static Animation<TextureRegion> reptonRunRightAnimation;
  public static Animation<TextureRegion> monsterAnimation;
  public static Animation<TextureRegion> diamondSparkleAnimation;
  public static Animation<TextureRegion> doorAnimation;
  public static Animation<TextureRegion> retroDoorAnimation;
  public static Animation<TextureRegion> retroDeathAnimation;
  // Sounds for gdx
  public static Sound diamondSound;
  public static Sound lockSound;
  public static Sound boulderStopSound;
  public static Sound keySound;
  public static Sound killedSound;
  public static Sound killedMonsterSound;
  public static Sound rockFallSound;
  public static Sound mouseClickSound;
  /**
   * Both tracks are read by setMusicVolume, so that method fails until loadAtlases has created
   * them.
   */
  public static Music gameMusic;
  public static Music themeMusic;
  public static BitmapFont flippedFont;
  public static Sprite checkBox;
  public static Sprite checkBoxOn;
  public static Sprite slider;
  public static Sprite sliderBar;
  public static Sprite sliderBarLeftBit;
  public static Sprite sliderBarRightBit;
  // What the loaders below load themselves, so that a later call can release it.
  private static TextureAtlas reptonGraphicsAtlas;
  private static Texture retroAnimationsTexture;
  private static Texture retroSpritesTexture;

  /**
   * Replaces the six border fields with red pieces from gameGraphicsAtlas; each call makes new
   * Sprite objects, and a later border loader or loadAtlases (which restores dark green)
   * overwrites them.
   */
  public static void loadRedBorders() {
    upperLeftBorder = gameGraphicsAtlas.createSprite("upperLeftRed");
    upperRightBorder = gameGraphicsAtlas.createSprite("upperRightRed");
    lowerLeftBorder = gameGraphicsAtlas.createSprite("lowerLeftRed");
    lowerRightBorder = gameGraphicsAtlas.createSprite("lowerRightRed");
    horizLineBorder = gameGraphicsAtlas.createSprite("horizLineRed");
    vertLineBorder = gameGraphicsAtlas.createSprite("vertLineRed");
  }

  /**
   * Applies one volume to both tracks; loadAtlases must have run first, because both fields start
   * null.
   */
  public static void setMusicVolume(float volume) {
    GameAssets.themeMusic.setVolume(volume);
    GameAssets.gameMusic.setVolume(volume);
  }

  /**
   * Replaces the retro tiles and the shared animations with cells from a 16-column by 4-row sheet
   * under data/retro/, releasing the sheet loaded by the previous call.
   */
  public static void loadRetroSprites(String path) {
    path = "data/retro/" + path;
    // The old sheet is disposed only after this method has replaced every field that drew from it,
    // since all those fields are reassigned below.
    if (retroSpritesTexture != null) {
      retroSpritesTexture.dispose();
    }
    Texture retroTexture = new Texture(Gdx.files.internal(path));
    retroSpritesTexture = retroTexture;
    // Cells are indexed [row][column]; a 512 by 128 texture gives 32 by 32 cells, and integer
    // division drops any leftover pixels at the right or bottom edge.
    TextureRegion[][] retroRegion = TextureRegion.split(retroTexture,
        retroTexture.getWidth() / 16, retroTexture.getHeight() / 4);
    // retroTileD below and the first idle frame share the same cell [2][0], so flipping one would
    // flip the other.
    GameAssets.retroCell = retroRegion[0][6];
    GameAssets.retroTileA = retroRegion[0][1];
    GameAssets.retroTileB = retroRegion[3][0];
    GameAssets.retroTileD = retroRegion[2][0];
    GameAssets.retroTileC = retroRegion[1][13];
    GameAssets.retroTileE = retroRegion[0][2];
    GameAssets.retroTileF = retroRegion[0][5];
    GameAssets.retroTileG = retroRegion[0][4];
    // Frames 0,1,0,2 at 1.2 s each, so the idle cycle lasts 4.8 s and returns to the rest frame
    // between the other two.
    GameAssets.reptonIdleAnimation = new Animation<>(1.2f, retroRegion[2][0], retroRegion[2][1], retroRegion[2][0], retroRegion[2][2]);
    GameAssets.reptonRunRightAnimation = new Animation<>(0.15f, retroRegion[2][4], retroRegion[2][5], retroRegion[2][6], retroRegion[2][3]);
    GameAssets.reptonRunLeftAnimation = new Animation<>(0.15f, retroRegion[2][9], retroRegion[2][8], retroRegion[2][7], retroRegion[2][10]);
    GameAssets.monsterAnimation = new Animation<>(0.3f, retroRegion[2][11], retroRegion[2][12]);
    // Five 0.2 s frames (one second per cycle); the last cell repeats so it shows for 0.4 s.
    GameAssets.diamondSparkleAnimation = new Animation<>(0.2f, retroRegion[3][11], retroRegion[3][12], retroRegion[3][11], retroRegion[3][12], retroRegion[3][12]);
    GameAssets.doorAnimation = new Animation<>(0.16f, retroRegion[3][1], retroRegion[3][2]);
    // reptonIdleRetroAnimation and retroDoorAnimation are not set here, so they keep the frames
    // from loadRetroAnimations.
    GameAssets.retroDeathAnimation = new Animation<>(0.1f, retroRegion[2][13], retroRegion[2][14], retroRegion[2][15]);
  }

  /**
   * Builds every shared asset for the current screen size and orientation; after it returns the
   * default borders are dark green and all sound, music and font fields are set.
   */
  public static void loadAtlases(boolean isLandscape) {
    // A later call (a new start in the same process) first releases what the last one loaded,
    // before it loads anything new; loadRetroAnimations releases its own sheet.
    if (gameGraphicsAtlas != null) {
      // Disposing before anything new is created keeps the freshly loaded objects out of this
      // list; the null check covers fields that an earlier partial load left unset.
      for (Disposable old : new Disposable[] {reptonGraphicsAtlas, gameGraphicsAtlas, retroSpritesTexture,
          gameMusic, themeMusic, diamondSound, lockSound, boulderStopSound, keySound, killedSound,
          killedMonsterSound, rockFallSound, mouseClickSound, largeFont, mediumFont, smallFont, flippedFont}) {
        if (old != null) {
          old.dispose();
        }
      }
    }
    // This overwrites every field that loadRetroSprites sets, so nothing still refers to the
    // sprite sheet disposed just above.
    loadRetroAnimations();
    int w = Gdx.graphics.getWidth();
    int h = Gdx.graphics.getHeight();
    TextureAtlas atlas;
    // Landscape picks by height and never uses the superlarge set; for example, a height of 1080
    // is above 800 and below 1100, so it gets the large atlas.
    if (isLandscape) {
      if (h <= 600) {
        atlas = new TextureAtlas("data/small/reptonGraphics.atlas");
      } else if (h <= 800) {
        atlas = new TextureAtlas("data/normal/reptonGraphics.atlas");
      } else if (h < 1100) {
        atlas = new TextureAtlas("data/large/reptonGraphics.atlas");
      } else {
        atlas = new TextureAtlas("data/extralarge/reptonGraphics.atlas");
      }
    } else {
      // Portrait picks by width; for example, a width of 720 is above 600 and below 1500, so it
      // gets the extralarge atlas.
      if (w <= 320) {
        atlas = new TextureAtlas("data/small/reptonGraphics.atlas");
      } else if (w <= 480) {
        atlas = new TextureAtlas("data/normal/reptonGraphics.atlas");
      } else if (w <= 600) {
        atlas = new TextureAtlas("data/large/reptonGraphics.atlas");
      } else if (w < 1500) {
        atlas = new TextureAtlas("data/extralarge/reptonGraphics.atlas");
      } else {
        atlas = new TextureAtlas("data/superlarge/reptonGraphics.atlas");
      }
    }
    // Kept privately so the next call can dispose it; the button sprites below still draw from its
    // textures.
    reptonGraphicsAtlas = atlas;
    gameGraphicsAtlas = new TextureAtlas("data/gameGraphics.atlas");
    playButton = atlas.createSprite("play");
    moreLevelsButton = atlas.createSprite("more levels");
    highScoresButton = atlas.createSprite("high scores");
    achievementsButton = atlas.createSprite("achievements");
    howToPlayButton = atlas.createSprite("how to play");
    settingsButton = atlas.createSprite("settings");
    buyButton = atlas.createSprite("buy");
    backButton = atlas.createSprite("back");
    loadButton = atlas.createSprite("load");
    loseLifeButton = atlas.createSprite("lose life");
    restartButton = atlas.createSprite("restart");
    resumeButton = atlas.createSprite("resume");
    menuButton = atlas.createSprite("menu");
    creditsButton = atlas.createSprite("credits");
    exitButton = atlas.createSprite("exit");
    // Only these four menu buttons are mirrored vertically; the other buttons from the same atlas
    // keep their normal orientation.
    restartButton.flip(false, true);
    resumeButton.flip(false, true);
    exitButton.flip(false, true);
    loseLifeButton.flip(false, true);
    nextButton = atlas.createSprite("next");
    pauseButton = atlas.createSprite("pauseButton");
    signInButton = atlas.createSprite("signInButton");
    reptonLogo = atlas.createSprite("reptonLogo");
    checkBox = atlas.createSprite("checkBox");
    checkBoxOn = atlas.createSprite("checkBoxOn");
    slider = atlas.createSprite("slider");
    sliderBar = atlas.createSprite("sliderBar");
    sliderBarLeftBit = atlas.createSprite("sliderBarLeftBit");
    sliderBarRightBit = atlas.createSprite("sliderBarRightBit");
    arrow = gameGraphicsAtlas.createSprite("arrow");
    arrowActive = gameGraphicsAtlas.createSprite("arrowActive");
    // Made as a second Sprite from the same region, so the flip below changes only this copy and
    // arrow stays upright.
    arrowFlipped = gameGraphicsAtlas.createSprite("arrow");
    arrowActiveFlipped = gameGraphicsAtlas.createSprite("arrowActive");
    arrowFlipped.flip(false, true);
    arrowActiveFlipped.flip(false, true);
    // vertical
    arrowRightRotated = gameGraphicsAtlas.createSprite("arrowRight");
    arrowRightActiveRotated = gameGraphicsAtlas.createSprite("arrowRightActive");
    // Rotation is stored on the Sprite around its centre and only takes effect when it is drawn as
    // a Sprite, not as a plain region.
    arrowRightRotated.rotate(270);
    arrowRightActiveRotated.rotate(270);
    // mirrored horizontally
    arrowRightFlipped = gameGraphicsAtlas.createSprite("arrowRight");
    arrowRightActiveFlipped = gameGraphicsAtlas.createSprite("arrowRightActive");
    arrowRightFlipped.flip(true, false);
    arrowRightActiveFlipped.flip(true, false);

    diamondTransparent1 = gameGraphicsAtlas.createSprite("diamondTransparent1");
    diamondTransparent2 = gameGraphicsAtlas.createSprite("diamondTransparent2");
    diamondTransparent3 = gameGraphicsAtlas.createSprite("diamondTransparent3");
    diamondTransparent4 = gameGraphicsAtlas.createSprite("diamondTransparent4");
    diamondTransparent5 = gameGraphicsAtlas.createSprite("diamondTransparent5");
    diamondTransparent6 = gameGraphicsAtlas.createSprite("diamondTransparent6");
    crown = gameGraphicsAtlas.createSprite("crown");
    greenBar = gameGraphicsAtlas.createSprite("greenBar");
    arrowLeft = gameGraphicsAtlas.createSprite("arrowLeft");
    // Separate Sprite again, so the horizontal flip on the next line leaves arrowLeft unchanged.
    arrowLeftFlipped = gameGraphicsAtlas.createSprite("arrowLeft");
    arrowLeftFlipped.flip(true, false);
    miniBomb = atlas.createSprite("miniBomb");
    miniRepton = atlas.createSprite("miniRepton");
    miniMonster = atlas.createSprite("miniMonster");
    miniDiamond = atlas.createSprite("miniDiamond");
    miniReptonRetro = atlas.createSprite("miniReptonRetro");
    miniMonsterRetro = atlas.createSprite("miniMonsterRetro");
    miniDiamondRetro = atlas.createSprite("miniDiamondRetro");
    crudBar = gameGraphicsAtlas.createSprite("crudBar");
    reptonMap = gameGraphicsAtlas.createSprite("reptonMap");
    reptonMapHoriz = gameGraphicsAtlas.createSprite("reptonMapHoriz");
    transparentBackground = gameGraphicsAtlas.createSprite("transparentBG");
    shuffleLeft = gameGraphicsAtlas.createSprite("shuffleLeft");
    shuffleLeftFlipped = gameGraphicsAtlas.createSprite("shuffleLeft");
    upperLeftBorder = gameGraphicsAtlas.createSprite("upperLeftDarkGreen");
    upperRightBorder = gameGraphicsAtlas.createSprite("upperRightDarkGreen");
    lowerLeftBorder = gameGraphicsAtlas.createSprite("lowerLeftDarkGreen");
    lowerRightBorder = gameGraphicsAtlas.createSprite("lowerRightDarkGreen");
    horizLineBorder = gameGraphicsAtlas.createSprite("horizLineDarkGreen");
    vertLineBorder = gameGraphicsAtlas.createSprite("vertLineDarkGreen");
    backgroundBlackTexture = gameGraphicsAtlas.createSprite("backgroundBlackTexture");
    levelSelectTexture = gameGraphicsAtlas.createSprite("levelSelectTexture");
    whiteHorizLine = gameGraphicsAtlas.createSprite("whiteHorizLine");
    // flip vertically
    miniRepton.flip(false, true);
    miniMonster.flip(false, true);
    miniDiamond.flip(false, true);
    miniBomb.flip(false, true);
    miniReptonRetro.flip(false, true);
    miniMonsterRetro.flip(false, true);
    miniDiamondRetro.flip(false, true);
    // Unlike the vertical flips above, this one mirrors horizontally, giving the opposite-facing
    // twin of shuffleLeft.
    shuffleLeftFlipped.flip(true, false);
    // Each call opens new audio objects, which is why the dispose loop above must release the
    // previous ones first.
    gameMusic = Gdx.audio.newMusic(Gdx.files.internal("data/game-music.ogg"));
    themeMusic = Gdx.audio.newMusic(Gdx.files.internal("data/theme-music.ogg"));
    // Sounds
    diamondSound = Gdx.audio.newSound(Gdx.files.internal("data/dm.ogg"));
    lockSound = Gdx.audio.newSound(Gdx.files.internal("data/lc.ogg"));
    boulderStopSound = Gdx.audio.newSound(Gdx.files.internal("data/boulderStop.ogg"));
    keySound = Gdx.audio.newSound(Gdx.files.internal("data/key.ogg"));
    killedSound = Gdx.audio.newSound(Gdx.files.internal("data/killed.ogg"));
    killedMonsterSound = Gdx.audio.newSound(Gdx.files.internal("data/killedMonster.ogg"));
    rockFallSound = Gdx.audio.newSound(Gdx.files.internal("data/rockFall.ogg"));
    mouseClickSound = Gdx.audio.newSound(Gdx.files.internal("data/mouseClick.ogg"));
    // Fonts
    int fontAdjust;
    if (isLandscape) {
      if (Gdx.graphics.getHeight() > 1920) {
        fontAdjust = 30;
      } else if (Gdx.graphics.getHeight() >= 1600) {
        fontAdjust = 22;
      } else if (Gdx.graphics.getHeight() >= 1220) {
        fontAdjust = 14;
      } else if (Gdx.graphics.getHeight() >= 800) {
        fontAdjust = 10;
      } else if (Gdx.graphics.getHeight() >= 730) {
        fontAdjust = 6;
      } else {
        fontAdjust = 0;
      }
    } else {
      // Portrait bands use width, and from 1220 upward they add more than the landscape bands do
      // for the same pixel count.
      if (Gdx.graphics.getWidth() > 1920) {
        fontAdjust = 30;
      } else if (Gdx.graphics.getWidth() >= 1220) {
        fontAdjust = 24;
      } else if (Gdx.graphics.getWidth() >= 1000) {
        fontAdjust = 20;
      } else if (Gdx.graphics.getWidth() >= 800) {
        fontAdjust = 10;
      } else if (Gdx.graphics.getWidth() >= 700) {
        fontAdjust = 8;
      } else if (Gdx.graphics.getWidth() >= 500) {
        fontAdjust = 4;
      } else {
        // Only the narrowest screens shrink fonts: a width of 320 or less takes 6 points off,
        // giving a small font of 10.
        if (Gdx.graphics.getWidth() <= 320) {
          fontAdjust = -6;
        } else {
          fontAdjust = 0;
        }
      }
    }
    // One generator produces every font size from the same typeface file, and it is released once
    // the last font has been generated.
    FreeTypeFontGenerator generator = new
        FreeTypeFontGenerator(Gdx.files.internal("data/ABeeZee-Regular.otf"));

    FreeTypeFontGenerator.FreeTypeFontParameter parameter = new
        FreeTypeFontGenerator.FreeTypeFontParameter();
    parameter.size = 28 + fontAdjust;
    GameAssets.largeFont = generator.generateFont(parameter);
    parameter.size = 20 + fontAdjust;
    GameAssets.mediumFont = generator.generateFont(parameter);
    parameter.size = 16 + fontAdjust;
    GameAssets.smallFont = generator.generateFont(parameter);
    // The flipped font reuses the small size set just above, so it matches smallFont with glyphs
    // mirrored vertically.
    parameter.flip = true;
    GameAssets.flippedFont = generator.generateFont(parameter);
    // When GameConfig.initialized is false, extraLargeFont is not regenerated and keeps whatever
    // value it already had.
    if (GameConfig.initialized) {
      // parameter.flip is still true at this point, so this font is generated flipped as well.
      parameter.size = 30 + fontAdjust;
      GameAssets.extraLargeFont = generator.generateFont(parameter);
    }
    // Fonts generated before this call stay usable; only the generator itself is released.
    generator.dispose();
  }

  /**
   * Same as loadRedBorders but with orange pieces; it needs gameGraphicsAtlas, so it only works
   * after loadAtlases.
   */
  public static void loadOrangeBorders() {
    upperLeftBorder = gameGraphicsAtlas.createSprite("upperLeftOrange");
    upperRightBorder = gameGraphicsAtlas.createSprite("upperRightOrange");
    lowerLeftBorder = gameGraphicsAtlas.createSprite("lowerLeftOrange");
    lowerRightBorder = gameGraphicsAtlas.createSprite("lowerRightOrange");
    horizLineBorder = gameGraphicsAtlas.createSprite("horizLineOrange");
    vertLineBorder = gameGraphicsAtlas.createSprite("vertLineOrange");

  }

  /**
   * Same six fields with green pieces; unlike the dark green ones that loadAtlases sets, these
   * stay until another border loader or loadAtlases runs.
   */
  public static void loadGreenBorders() {
    upperLeftBorder = gameGraphicsAtlas.createSprite("upperLeftGreen");
    upperRightBorder = gameGraphicsAtlas.createSprite("upperRightGreen");
    lowerLeftBorder = gameGraphicsAtlas.createSprite("lowerLeftGreen");
    lowerRightBorder = gameGraphicsAtlas.createSprite("lowerRightGreen");
    horizLineBorder = gameGraphicsAtlas.createSprite("horizLineGreen");
    vertLineBorder = gameGraphicsAtlas.createSprite("vertLineGreen");
  }

  /**
   * Loads the built-in 16-column by 8-row sheet and sets all shared retro tiles and animations,
   * including the two retro-only ones; loadAtlases calls it on every load.
   */
  public static void loadRetroAnimations() {
    if (retroAnimationsTexture != null) {
      retroAnimationsTexture.dispose();
    }
    Texture retroTexture = new Texture(Gdx.files.internal("data/1.png"));
    retroAnimationsTexture = retroTexture;
    // On a 512 by 256 sheet each cell is 32 by 32; rows 0 to 5 are used below.
    TextureRegion[][] retroRegion = TextureRegion.split(retroTexture,
        retroTexture.getWidth() / 16, retroTexture.getHeight() / 8);
    GameAssets.retroCell = retroRegion[3][3];
    GameAssets.retroTileA = retroRegion[0][1];
    GameAssets.retroTileB = retroRegion[0][3];
    GameAssets.retroTileC = retroRegion[1][1];
    // A copy of the cell, so changes to this tile do not reach the idle animation's first frame,
    // which uses the same cell.
    GameAssets.retroTileD = new TextureRegion(retroRegion[2][0]);
    GameAssets.retroTileE = retroRegion[0][4];
    GameAssets.retroTileF = retroRegion[1][9];
    GameAssets.retroTileG = retroRegion[0][14];
    GameAssets.reptonIdleAnimation = new Animation<>(1.2f, retroRegion[2][0], retroRegion[2][1], retroRegion[2][0], retroRegion[2][2]);
    // Built from the same frames as reptonIdleAnimation, but loadRetroSprites never replaces it,
    // so this idle version survives a sprite-sheet change.
    GameAssets.reptonIdleRetroAnimation = new Animation<>(1.2f, retroRegion[2][0], retroRegion[2][1], retroRegion[2][0], retroRegion[2][2]);
    // Seven frames at 0.15 s give a 1.05 s run cycle; the left run mirrors this order with columns
    // counted down from 11.
    GameAssets.reptonRunRightAnimation = new Animation<>(0.15f, retroRegion[4][4], retroRegion[4][5], retroRegion[4][6], retroRegion[4][7], retroRegion[4][1], retroRegion[4][2], retroRegion[4][3]);
    GameAssets.reptonRunLeftAnimation = new Animation<>(0.15f, retroRegion[4][11], retroRegion[4][10], retroRegion[4][9], retroRegion[4][8], retroRegion[4][14], retroRegion[4][13], retroRegion[4][12]);
    // Eight 0.1 s frames that swing through row 2 and back, then through row 3, giving a 0.8 s
    // cycle.
    GameAssets.monsterAnimation = new Animation<>(0.1f, retroRegion[2][15], retroRegion[2][14], retroRegion[2][13], retroRegion[2][14], retroRegion[2][15], retroRegion[3][0], retroRegion[3][1], retroRegion[3][0]);
    // Thirteen 0.1 s frames; a repeated cell holds that image longer, so the opening cell shows
    // for 0.4 s and the final cell for 0.5 s of the 1.3 s cycle.
    GameAssets.diamondSparkleAnimation = new Animation<>(0.1f, retroRegion[5][7], retroRegion[5][7], retroRegion[5][7], retroRegion[5][7], retroRegion[3][8], retroRegion[3][8], retroRegion[5][7], retroRegion[5][8], retroRegion[5][9], retroRegion[5][9], retroRegion[5][9], retroRegion[5][9], retroRegion[5][9]);
    GameAssets.doorAnimation = new Animation<>(0.16f, retroRegion[2][3], retroRegion[2][4]);
    // A twin of doorAnimation that loadRetroSprites leaves unchanged.
    GameAssets.retroDoorAnimation = new Animation<>(0.16f, retroRegion[2][3], retroRegion[2][4]);
    GameAssets.retroDeathAnimation = new Animation<>(0.1f, retroRegion[3][2], retroRegion[3][3], retroRegion[3][4], retroRegion[3][5], retroRegion[3][6], retroRegion[3][7]);
  }
}
