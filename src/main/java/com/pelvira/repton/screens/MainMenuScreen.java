/*
 * Runs the main menu. Each frame, render calls updateState and then drawScreen, and after the
 * first frame it tweens the six menu buttons into a column. An integer state taken from GameConfig
 * decides which side panel is sliding in, fully shown or sliding out: options, help, scenarios and
 * levels, or add-ons. While a panel slides, its x moves by slideStep each frame and slidePanels
 * moves the buttons by menuSlideStep. Touches and the back key are polled in updateState and
 * tested against button rectangles built in the constructor. The constructor also seeds first-run
 * settings and catalogues, starts the theme music and installs a gesture detector.
 */
package com.pelvira.repton.screens;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.pelvira.repton.AddOnsListener;
import com.pelvira.repton.GameAssets;
import com.pelvira.repton.GameConfig;
import com.pelvira.repton.LevelScreen;
import com.pelvira.repton.RectangleUtil;
import com.pelvira.repton.ReptonUtils;
import com.pelvira.repton.b.PurchaseHelper;
import com.pelvira.repton.serializers.SpriteSerializer;
import com.pelvira.repton.settings.GameSettings;

public class MainMenuScreen extends ScrollScreenBase implements Screen, GestureListener {

    /**
     * Owned by this screen: created in the constructor and released in dispose, the only resource
     * this class frees.
     */
    private SpriteBatch batch;
    /**
     * Reused for every touch so that unprojecting a tap creates no new vector each frame.
     */
    private Vector3 touchPoint;
    /**
     * Fixed-size camera for the backdrop, the two animated sprites, the overlay and the title
     * animation; the buttons and panels are drawn through the inherited camera instead.
     */
    public OrthographicCamera camera2;
    Game game;
    /**
     * Positions of the two door animations drawn by drawCreatures; moveCreatures changes only the
     * Y values, keeping each between minY and maxY.
     */
    public float flyX;
    public float flyY;
    public float flyX2;
    public float flyY2;
    /**
     * Lower and upper Y limits shared by both sprites. The gap is a multiple of the 4-unit step in
     * both layouts (232 portrait, 124 landscape), so the sprites land exactly on the limits.
     */
    public int minY;
    public int maxY;
    /**
     * Seconds accumulated across frames, used to pick looping animation key frames.
     */
    private float stateTime;
    /**
     * Time the sprite at flyY last began a move. It waits 1 s at minY and 18 s at maxY, measured
     * from that start, not from arrival.
     */
    public long horizontalTimer = System.currentTimeMillis();
    /**
     * Same timing for the sprite at flyY2, which waits 12 s at maxY instead of 18 s.
     */
    public long verticalTimer = System.currentTimeMillis();
    /**
     * Time of the last back-key return to the menu. A back press in the menu quits only when more
     * than 300 ms have passed since then.
     */
    public long exitTime = System.currentTimeMillis();
    /**
     * Step sign for flyY: -1 down, 1 up, 0 still. It is multiplied by 4 units per frame and reset
     * to 0 when a limit is reached.
     */
    public int horizontalDirection = 0;
    /**
     * Step sign for flyY2, with the same values and handling as horizontalDirection.
     */
    public int verticalDirection = 0;
    /**
     * Position of the idle animation drawn over the backdrop in the menu and help states.
     */
    private float titleX = 208;
    private float titleY = 628;
    /**
     * Lets render start the intro button tween once, after the first frame is drawn.
     */
    private boolean introShown = false;

    /**
     * Current menu state. It holds one of the GameConfig state constants and is tested in both
     * updateState and drawScreen.
     */
    private int state = GameConfig.stateMenu;

    /**
     * Panels come from getInstance singletons, so their scroll, page and selection persist between
     * menu instances.
     */
    private OptionsScreen optionsPanel;
    private HelpScreen helpPanel;
    private LevelSelectScreen levelPanel;
    private AddOnsScreen addOnsPanel;
    /**
     * Each panel's left edge starts at the screen width in pixels, off-screen to the right, and
     * slides down to 0. Every tap that opens a panel resets its value.
     */
    private int optionsPanelX = Gdx.graphics.getWidth();
    private int helpPanelX = Gdx.graphics.getWidth();
    private int scenariosPanelX = Gdx.graphics.getWidth();
    private int levelsPanelX = Gdx.graphics.getWidth();
    private int addOnsPanelX = Gdx.graphics.getWidth();
    /**
     * Pixels a panel moves per frame: 80 on wider screens, otherwise 40.
     */
    private int slideStep;
    private int totalSlide = 0;

    /**
     * Snapshot used for click sounds. It is re-read from settings when the options panel finishes
     * sliding out, so changes made there take effect.
     */
    float soundVolume = GameSettings.getInstance().getSoundVolume();
    float musicVolume = GameSettings.getInstance().getMusicVolume();
    float pendingOffset = 0;
    /**
     * Left x that centres the play button across the screen's shorter side. The constructor uses
     * it to derive the common button width.
     */
    private float leftPanelX;
    /**
     * Left x of every button once settled. It is centred on GameConfig.screenWidth and shared by
     * the tweens and the touch rectangles.
     */
    private float buttonX;
    private float touchedRow = -1;
    /**
     * Holds the gesture detector created in the constructor.
     */
    GestureDetector gestures;
    /**
     * Button height plus gap: the vertical distance between button rows in both the tween targets
     * and the touch rectangles.
     */
    float rowHeight;


    /**
     * Platform callbacks used for orientation, sign-in, achievements, messages and free-space
     * queries.
     */
    AddOnsListener platform;

    /**
     * Order matters here: the layout mode is chosen first, then assets, panels, first-run data,
     * input, music and finally the button geometry, which needs GameAssets sprites already loaded.
     */
    public MainMenuScreen(final Game g, AddOnsListener p) {
        this.game = g;
        this.platform = p;
        touchPoint = new Vector3();
        batch = new SpriteBatch();
        introShown = false;

        // Landscape devices use the compact layout: an 800x480 camera and lower sprite paths.
        // Portrait devices use 480x800.
        compact = platform.isLandscapeMode();
        if(compact){
            camera2 = new OrthographicCamera(800,480);
            camera2.setToOrtho(false,800,480);
            flyX = 112;
            flyY = 268;
            flyX2 = 624;
            flyY2 = 268;
            minY = 144;
            maxY = 268;
        }
        else{
            camera2 = new OrthographicCamera(480,800);
            camera2.setToOrtho(false,480,800);
            flyX = 20;
            flyY = 502;
            flyX2 = 400;
            flyY2 = 502;
            minY = 270;
            maxY = 502;
        }
        optionsPanel = OptionsScreen.getInstance();
        helpPanel = HelpScreen.getInstance();

        // The help panel loads its own atlases for the chosen layout before it is ever shown.
        helpPanel.loadAtlases(compact);

        // Load retro sprites
        if(GameSettings.getInstance().isUseRetroGraphics()){
            // Retro sprites are loaded only when the saved setting asks for them.
            GameAssets.loadRetroSprites("1retro.png");
        }

        if(compact) {
            // In landscape the threshold is 800 px of width: a 1280-wide screen slides 80 px per
            // frame, an 800-wide one 40.
            if(Gdx.graphics.getWidth() > 800) {
                slideStep = 80;
            } else {
                slideStep = 40;
            }
            // Landscape centres on screenHeight. With height 480 and a 400-wide play button this
            // gives 240 - 200 = 40.
            leftPanelX = GameConfig.screenHeight / 2 - GameAssets.playButton.getWidth() / 2f;
        }
        else{
            // In portrait the threshold is 500 px: 720 wide gives 80 px per frame, 480 wide gives
            // 40.
            if(Gdx.graphics.getWidth() > 500){
                slideStep = 80;
            }
            else{
                slideStep = 40;
            }
            leftPanelX = GameConfig.screenWidth / 2 - GameAssets.playButton.getWidth() / 2f;
        }
        // The settled x always centres on screenWidth, whatever the orientation.
        buttonX=  GameConfig.screenWidth / 2 - GameAssets.playButton.getWidth() / 2f;
        // On first use only, the defaults below are written and saved before anything reads them:
        // retro graphics and timed mode off, music and sounds on at full volume, then the scenario
        // catalogue and the add-on catalogue as JSON strings.
        if(GameSettings.getInstance().isFirstTimeUse()) {
            //First Time Use
            GameSettings.getInstance().setFirstTimeUse(false);
            GameSettings.getInstance().setUseRetroGraphics(false);
            GameSettings.getInstance().setTimedMode(false);
            GameSettings.getInstance().setPlayMusic(true);
            GameSettings.getInstance().setPlaySounds(true);
            GameSettings.getInstance().setMusicVolume(1f);
            // The catalogue strings below are stored as given. The first entry of each scenario's
            // levels list has no isLocked flag, while every later one is locked. The add-on list
            // ends with an entry whose productID is RESTORE, which the add-ons tap handler treats
            // specially.
            GameSettings.getInstance().setSoundVolume(1f);
            //Default scenario level data
            GameSettings.getInstance().setScenarioData("{\"scenariosList\":[{\"name\":\"Intro\",\"author\":\"Example Games\",\"description1\":\"These levels are an introduction to the game's features – with a step-by-step increase in the skill required to complete each level.\",\"description2\":\"\",\"ab3ksdkl2k3dk\":\"MA==\",\"levels\":[{\"author\":\"Peter Ashdown\",\"name\":\"Enter the Diamond Cave\",\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Easy Monster\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Find the Key!\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Rock On\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Look Before You Leap\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"}]}]}");
            //Default add-on data
            GameSettings.getInstance().setAddOnsData("{\"scenariosList\":[{"
                    + "\"name\":\"Mega Bundle\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"Value pack containing all of the Repton 1 scenarios at a discounted price.\","
                   + "\"description2\":\"\","
                    + "\"productID\":\"repton1_mega_bundle\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":8.95"
                    + "},"
                    + "{"
                    + "\"name\":\"Starter\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"The Starter scenario contains fairly easy warm-up levels together with some more challenging levels.\","
                   + "\"description2\":\"Level 11 (Giant Clam) through to Level 15 (Tuatara) are particularly tricky, with Level 15 probably being the most difficult level in this set.\","
                    + "\"productID\":\"repton1_scenario_starter\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":1.49,"
                   + "\"levels\":[{\"author\":\"Mark Fenwick\",\"name\":\"Oyster\",\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"Chameleon\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Mark Fenwick\",\"name\":\"Terrapin\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"Sidewinder\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Mark Fenwick\",\"name\":\"Gecko\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"Python\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Mark Fenwick\",\"name\":\"Salamander\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"Iguana\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Mark Fenwick\",\"name\":\"Cuttlefish\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"Octopus\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Mark Fenwick\",\"name\":\"Giant Clam\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Neil Carver\",\"name\":\"Barracuda\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Peter Ashdown\",\"name\":\"Hammerhead\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Neil Carver\",\"name\":\"Komodo\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Oliver Penrose\",\"name\":\"Tuatara\t\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Mark Fenwick\",\"name\":\"The Kraken\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"}]"
                   + "},{"
                   + "\"name\":\"Mystic\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"Mystic is a intriguing scenario of medium difficulty.  It contains some beautifully stylish designs,"
                    + " such as Level 5 (Mia's Temple) and Level 12 (Kiriko).  Look out for a unique puzzle in the middle of Level 13 (The Secret Sits).\","
                   + "\"description2\":\"\","
                    + "\"productID\":\"repton1_scenario_mystic\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":2.29,\"levels\":[{\"author\":\"Peter Ashdown\",\"name\":\"Mystic Moons\",\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"All Locked Up\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Fortune's Wheel\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Chain of Hope\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Mia's Temple\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"On the Rooftop\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Nautilus\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Sea Patrol\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Voyage of Discovery\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"In the Wilderness\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Demon's Gate\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Kiriko\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"The Secret Sits\",\"isLocked\":true,\"aiejsdkslkd\":\"NDUwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"The Colour of Dreams\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Dutch Courage\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Daniel K. Morrow\",\"name\":\"Star Chamber\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"}]"
                   + "},{"
                    + "\"name\":\"Glacier\","
                   + "\"author\":\"Example Games\","
                    + "\"description1\":\"Glacier is a fun scenario of moderate difficulty in which many of the levels are designed around a theme.  Sometimes it can be helpful in solving the level to work out what the theme is!\","
                    + "\"description2\":\"The difficulty builds up towards the end of the scenario, with Level 15 (Haunted House) being a particularly nasty level featuring awkward monsters; but as always, it can be completed without losing a life.\","
                    + "\"productID\":\"repton1_scenario_glacier\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":1.49,\"levels\":[{\"author\":\"Colin Webber\",\"name\":\"It's Showtime\",\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Message to the People\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Centrepiece\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Sandpit\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Rocky Road\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Tick Tick\",\"isLocked\":true,\"aiejsdkslkd\":\"MjcwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Join the Dots\",\"isLocked\":true,\"aiejsdkslkd\":\"NDAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"One Rock Blues\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"The Locksmith\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"The Vault\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"After the Deluge\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Stonybridge\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Martin Ellery\",\"name\":\"The Basement\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Martin Ellery\",\"name\":\"The Labyrinth\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},{\"author\":\"Martin Ellery\",\"name\":\"Haunted House\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"The Way Home\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"}]"
                   + "},{"
                    + "\"name\":\"Cascade\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"The Cascade scenario is an intermediate set of stimulating levels.  The early levels should be easy enough for experienced Repton players, while some of the later levels are quite challenging.\","
                    + "\"description2\":\"Level 12 (Grizzly) to Level 16 (Montezuma) are five of the most difficult Repton 1 levels ever devised; but we assure you that all of the levels are achievable, and Repton does not need to lose a life!\","
                    + "\"productID\":\"repton1_scenario_cascade\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":1.49,\"levels\":[{\"author\":\"Peter Ashdown\",\"name\":\"Sentinel\",\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Grand\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Sacred\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Oliver Penrose\",\"name\":\"Silver Strand\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Glass\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Brandywine\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Pieman\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Mist\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Oliver Penrose\",\"name\":\"Niagara\",\"isLocked\":true,\"aiejsdkslkd\":\"ODUwMA==\"},{\"author\":\"Oliver Penrose\",\"name\":\"Yellowstone\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Ribbon\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Oliver Penrose\",\"name\":\"Grizzly\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Oliver Penrose\",\"name\":\"Yosemite\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Lars Haugen\",\"name\":\"Espelands\",\"isLocked\":true,\"aiejsdkslkd\":\"NjYwMA==\"},{\"author\":\"Peter Ashdown\",\"name\":\"Angel\",\"isLocked\":true,\"aiejsdkslkd\":\"ODEwMA==\"},{\"author\":\"Lars Haugen\",\"name\":\"Montezuma\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"}]"
                   + "},{"
                    + "\"name\":\"Avalanche\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"Avalanche is an interestingly tricky scenario.  Level 15 (Bob) features a unique puzzle with a solution that can be hard to spot, while Level 16 (Moro) may look impossible at first sight.\","
                    + "\"description2\":\"The first three levels are a warm-up before the difficult puzzles begin.  On many of the later levels, the player has to take great care to avoid Repton being blocked by falling rocks, and some levels are extremely tight for time!\","
                    + "\"productID\":\"repton1_scenario_avalanche\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":2.29,"
                   + "\"levels\":[{\"author\":\"Simon Harlow\",\"name\":\"A Light Warm-Up\",\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Down Silent Street\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Simon Harlow\",\"name\":\"Safe as Houses\",\"isLocked\":true,\"aiejsdkslkd\":\"NzAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"E.R.S.\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"},"
                   + "{\"author\":\"Colin Webber\",\"name\":\"JL woz Ere\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Colin Webber\",\"name\":\"Climbing up the Walls\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Lars Haugen\",\"name\":\"Boss\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Lars Haugen\",\"name\":\"Pelle\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Lars Haugen\",\"name\":\"Teddy\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Lars Haugen\",\"name\":\"Jessica\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Lars Haugen\",\"name\":\"Nikki\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Lars Haugen\",\"name\":\"Bia\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Lars Haugen\",\"name\":\"Peik\",\"isLocked\":true,\"aiejsdkslkd\":\"ODUwMA==\"},{\"author\":\"Lars Haugen\",\"name\":\"Oija\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Lars Haugen\",\"name\":\"Bob\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Lars Haugen\",\"name\":\"Moro\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"}]"
                   + "},{"
                   + "\"name\":\"Challenge\","
                   + "\"author\":\"Example Games\","
                   + "\"description1\":\"The Challenge scenario is quite a difficult series of levels.  This set starts out with easier puzzles, then from Level 7 (Deep Trouble) onwards each level is a test of the player's ingenuity and determination.\","
                   + "\"description2\":\"Several levels are strking when viewed on the map, and watch out in particular for a unique design on Level 14 (Nothing Is Impossible)!\","
                   + "\"productID\":\"repton1_scenario_challenge\","
                  + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":2.29,"
                   + "\"levels\":[{\"author\":\"Daniel K. Morrow\",\"name\":\"At the Very Beginning\",\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Tread Carefully\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Going Underground\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Safe Danger\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Rock Garden\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"A Level from America\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Deep Trouble\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Safety in Numbers\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Six Gates\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Mirror Image\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Halfway Down the Stairs\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Crystal Palace\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Our House\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Nothing Is Impossible\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Rocky Horror\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},"
                   + "{\"author\":\"Daniel K. Morrow\",\"name\":\"Final Challenge\",\"isLocked\":true,\"aiejsdkslkd\":\"NzUwMA==\"}]"
                   + "},{"
                   + "\"name\":\"Young Repton\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"10 carefully designed levels created for youngsters aged 3 to 6, and they appeal to many adults too.\","
                    + "\"description2\":\"Featuring fun designs and carefully graduated skill requirements, these levels will appeal to many juniors and some older Repton fans too!\","
                   + "\"productID\":\"repton1_scenario_young\","
                    + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":0.79,\"levels\":[{\"author\":\"Simon Harlow\",\"name\":\"The Start\",\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Stanley\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Compartments\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Repton Rocks\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Monster!\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Lines\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"The Repton Car\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Changing Rooms\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"Repton's Delight\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"},{\"author\":\"Simon Harlow\",\"name\":\"The Finish\",\"isLocked\":true,\"aiejsdkslkd\":\"OTk5OQ==\"}]"
                   + "},{"
                   + "\"name\":\"Junior Repton\","
                    + "\"author\":\"Example Games\","
                    + "\"description1\":\"10 graduated levels intended for juniors aged 7 to 9, and many adults enjoy them too.\","
                   + "\"productID\":\"repton1_scenario_junior\","
                   + "\"ab3ksdkl2k3dk\":\"MA==\","
                    + "\"price\":1.49,\"levels\":[{\"author\":\"Simon Harlow\",\"name\":\"Opening Pillars\",\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Repton's Mobile\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"The Repton Cave\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Safe Houses\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Green Fingers\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"The Fish Tank\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Diamonds Galore!\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"The Maze\",\"isLocked\":true,\"aiejsdkslkd\":\"ODAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Preparation\",\"isLocked\":true,\"aiejsdkslkd\":\"OTAwMA==\"},{\"author\":\"Simon Harlow\",\"name\":\"Closing Cavern\",\"isLocked\":true,\"aiejsdkslkd\":\"NjAwMA==\"}]"
                   + "},{"
                    + "\"name\":\"Restore In-App Purchases\","
                    + "\"author\":\"\","
                    + "\"description1\":\"Use this if you have replaced your phone or deleted your purchased levels. Warning! All progress/highscores will be lost.\","
                    + "\"description2\":\"\","
                    + "\"productID\":\"RESTORE\""
                    + "}"
                    + "]"
                    + "}");

            // Persists the first-run values at once, so a crash later in construction does not
            // repeat the first-use path.
            GameSettings.getInstance().save();
        }



        // This detector becomes the only input processor. Its callbacks below all return false,
        // and the menu itself reads input by polling in updateState.
        gestures = new GestureDetector(this);
        Gdx.input.setInputProcessor(gestures);
        // Catching back stops the platform default from closing the app, so Keys.BACK reaches the
        // polling in updateState.
        Gdx.input.setCatchBackKey(true);

        // Saves on every construction, not only on first use.
        GameSettings.getInstance().save();

		//Store for further use
        levelPanel = LevelSelectScreen.getInstance();
        addOnsPanel = AddOnsScreen.getInstance();
        
        // The purchase helper and the add-ons screen both get the same platform object for their
        // UI callbacks.
        PurchaseHelper.getInstance().setUi(platform);
        
        AddOnsScreen.getInstance().setCallback(platform);

        //Start Music
        GameAssets.setMusicVolume(musicVolume);
        // The theme starts only if it is not already playing and music is enabled, so returning to
        // the menu does not restart it. Volume is applied first, on every construction.
        if(!GameAssets.themeMusic.isPlaying() && GameSettings.getInstance().isPlayMusic()) {
            GameAssets.themeMusic.play();
            GameAssets.themeMusic.setLooping(true);
        }

        // With screenHeight 800 the gap is 16.
        int gap = GameConfig.screenHeight / 50;
        float buttonWidth;
        float buttonHeight;
        if(compact){
            // Subtracting both margins cancels the centring, so the width equals the play button
            // width. Example: 480 - 2 * 40 = 400.
            buttonWidth = GameConfig.screenHeight - (leftPanelX * 2f);
        }
        else{
            buttonWidth = GameConfig.screenWidth - (leftPanelX * 2f);
        }
        // Height keeps the how-to-play region's aspect ratio. A 400x80 region with width 400 gives
        // 80, so rowHeight = 96.
        buttonHeight = buttonWidth / GameAssets.howToPlayButton.getRegionWidth() * GameAssets.howToPlayButton.getRegionHeight();
         rowHeight = gap+buttonHeight;

        // Rows stack upward from y = 50 in world units: settings at 50, then how to play,
        // achievements, high scores, more levels and play at 50 + 5 * 96 = 530. These match the
        // tween targets in slideButtonsIn, so taps hit where the buttons come to rest.
        settingsBounds = new Rectangle(buttonX, 50,buttonWidth, buttonHeight);
        howToPlayBounds = new Rectangle(buttonX, 50+rowHeight,buttonWidth, buttonHeight);
        achievementsBounds = new Rectangle(buttonX, 50+(rowHeight*2),buttonWidth, buttonHeight);
        highScoresBounds= new Rectangle(buttonX, 50+(rowHeight*3),buttonWidth, buttonHeight);
        moreLevelsBounds= new Rectangle(buttonX, 50+(rowHeight*4),buttonWidth, buttonHeight);
        playBounds= new Rectangle(buttonX, 50+(rowHeight*5),buttonWidth, buttonHeight);

    }
    //Menu button bounds used for touch checks
    Rectangle settingsBounds;
    Rectangle howToPlayBounds;
    Rectangle achievementsBounds;
    Rectangle highScoresBounds;
    Rectangle moreLevelsBounds;
    Rectangle playBounds;

    /**
     * Moves all six button sprites together: -1 pushes them left while a panel slides in, and +1
     * brings them back while it slides out. The step is GameConfig.menuSlideStep, independent of
     * the panel's slideStep. The touch rectangles do not move, but they are only tested in
     * stateMenu.
     */
    private void slidePanels(int direction){
        GameAssets.playButton.setX(GameAssets.playButton.getX()+(direction*GameConfig.menuSlideStep) );
        GameAssets.moreLevelsButton.setX(GameAssets.moreLevelsButton.getX()+(direction*GameConfig.menuSlideStep) );
        GameAssets.highScoresButton.setX(GameAssets.highScoresButton.getX()+(direction*GameConfig.menuSlideStep) );
        GameAssets.achievementsButton.setX(GameAssets.achievementsButton.getX()+(direction*GameConfig.menuSlideStep) );
        GameAssets.howToPlayButton.setX(GameAssets.howToPlayButton.getX()+(direction*GameConfig.menuSlideStep) );
        GameAssets.settingsButton.setX(GameAssets.settingsButton.getX()+(direction*GameConfig.menuSlideStep) );
    }

    /**
     * Puts the buttons at staggered start positions, then tweens each one over 0.3 s to its
     * settled slot at buttonX. The tweens advance only when updateState calls tweenManager.update,
     * so this must be followed by frames. Calling it again restarts from the staggered positions.
     */
    public void slideButtonsIn() {
        GameAssets.playButton.setPosition(0, rowHeight*4f + 100);
        GameAssets.moreLevelsButton.setPosition(leftPanelX * 2f, rowHeight*3f + 100);
        GameAssets.highScoresButton.setPosition(0, rowHeight*2f + 100);
        GameAssets.achievementsButton.setPosition(0, rowHeight*3f + 100);
        GameAssets.howToPlayButton.setPosition(leftPanelX * 4f, rowHeight*1f + 100);
        GameAssets.settingsButton.setPosition(0, 100);

        // The target y is 5 * rowHeight + 50. With rowHeight 96 that is 530, the bottom of
        // playBounds.
        Tween.to(GameAssets.playButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX,  5f*rowHeight + 50f).start(tweenManager);
        Tween.to(GameAssets.moreLevelsButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX,  4f*rowHeight + 50f).start(tweenManager);
        Tween.to(GameAssets.highScoresButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX,  3f*rowHeight + 50f).start(tweenManager);
        Tween.to(GameAssets.achievementsButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX,  2f*rowHeight + 50f).start(tweenManager);
        Tween.to(GameAssets.howToPlayButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX,  rowHeight + 50f).start(tweenManager);
        Tween.to(GameAssets.settingsButton, SpriteSerializer.POSITION_XY, 0.3f).target(buttonX, 50f).start(tweenManager);
    }
    
    /**
     * Both sprites show the same looping door animation at the same frame, since they share
     * stateTime.
     */
    public void drawCreatures(SpriteBatch batch, float stateTime) {

        batch.draw(GameAssets.retroDoorAnimation.getKeyFrame(stateTime,true), flyX,
                flyY);
        batch.draw(GameAssets.retroDoorAnimation.getKeyFrame(stateTime,true), flyX2,
                flyY2);
    }

    /**
     * Each sprite moves only after its pause has elapsed at a limit. In portrait, flyY starts at
     * maxY 502; 18 s after construction its direction becomes -1, and it reaches 270 after 58
     * frames (502 - 4 * 58). It then stops and, because the timer was reset at departure, leaves
     * minY as soon as 1 s from that departure has passed.
     */
    public void moveCreatures() {
        // The timer check is what holds a sprite at a limit. Without it, the sprite would turn
        // round on the very next frame.
        if ((flyY <= minY && System.currentTimeMillis() - horizontalTimer > 1000)
                || (flyY >= maxY && System.currentTimeMillis() - horizontalTimer > 18000)) {
            if (flyY >= maxY) {
                horizontalDirection = -1;
            }
            if (flyY <= minY) {
                horizontalDirection = 1;
            }
            horizontalTimer = System.currentTimeMillis();
        }
        if ((flyY2 <= minY && System.currentTimeMillis() - verticalTimer > 1000)
                || (flyY2 >= maxY && System.currentTimeMillis() - verticalTimer > 12000)) {
            if (flyY2 >= maxY) {
                verticalDirection = -1;
            }
            if (flyY2 <= minY) {
                verticalDirection = 1;
            }
            verticalTimer = System.currentTimeMillis();
        }

        // Moves both sprites, possibly by 0, before the limit checks that follow.
        flyY +=horizontalDirection*4;
        flyY2 +=verticalDirection*4;

        // Zeroing at a limit stops the sprite there until the timed branch above picks a new
        // direction.
        if(flyY2<= minY || flyY2>=maxY) {
            verticalDirection = 0;
        }
        if(flyY<= minY || flyY>=maxY) {
            horizontalDirection = 0;
        }
    }

    /**
     * Drawing order sets the layering. The backdrop and sprites are drawn with camera2. In help
     * state the title animation is drawn before the translucent overlay, so it appears dimmed; in
     * menu state it is drawn after, undimmed. The projection then switches to the inherited camera
     * for buttons and panels.
     */
    public void drawScreen(float deltaTime) {
        // First we clear the screen. Note the refresh color!
        Gdx.gl.glClearColor(0f, 0f, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        camera2.update();

        batch.begin();
        batch.setProjectionMatrix(camera2.combined);
        // Animation time advances here even when the state is not stateMenu, so the doors keep
        // animating behind panels.
        stateTime += Gdx.graphics.getDeltaTime();
        
        if(compact){
            // The backdrop matches the layout: a horizontal map in compact mode, otherwise the
            // portrait map.
            batch.draw(GameAssets.reptonMapHoriz, 0, 0);
        }
        else{
            batch.draw(GameAssets.reptonMap, 0, 0);
        }
        drawCreatures(batch, stateTime);

        if(state ==GameConfig.stateHelp) {
            batch.draw(GameAssets.reptonIdleRetroAnimation.getKeyFrame(stateTime, true), titleX, titleY);
        }
        
        
        if(compact){
            // The overlay covers the whole camera2 viewport in either orientation.
            batch.draw(GameAssets.transparentBackground, 0,0,800,480);
        }
        else{
            batch.draw(GameAssets.transparentBackground, 0,0,480,800);
        }

        if(state ==GameConfig.stateMenu) {
            batch.draw(GameAssets.reptonIdleRetroAnimation.getKeyFrame(stateTime, true), titleX, titleY);
        }
        
        //Draw the main menu
        batch.setProjectionMatrix(camera.combined);


        // Buttons are drawn in the menu and during every panel's in and out slides, so they are
        // seen moving off and back. Once a panel is fully shown, they are not drawn.
        if(state == GameConfig.stateMenu ||state == GameConfig.stateSettingsIn ||state == GameConfig.stateSettingsOut ||state == GameConfig.stateHelpIn ||
                state == GameConfig.stateHelpOut ||state == GameConfig.stateAddOnsIn ||state == GameConfig.stateAddOnsOut ||state == GameConfig.stateScenariosIn ||state == GameConfig.stateScenariosOut) {
            super.drawLogo(batch,0);

            GameAssets.playButton.draw(batch);
            GameAssets.moreLevelsButton.draw(batch);
            GameAssets.highScoresButton.draw(batch);
            // When not signed in, a sign-in icon is drawn flush with the right edge of the high
            // scores button. It follows the button while the button slides or tweens.
            if (!platform.isSignedIn()) { //draw sign-in icon on top of high scores
                batch.draw(GameAssets.signInButton, GameAssets.highScoresButton.getX() + GameAssets.highScoresButton.getWidth() - GameAssets.signInButton.getWidth(), GameAssets.highScoresButton.getY());
            }

            GameAssets.achievementsButton.draw(batch);
            if (!platform.isSignedIn()) { //draw sign-in icon on top of achievements
                batch.draw(GameAssets.signInButton, GameAssets.achievementsButton.getX() + GameAssets.achievementsButton.getWidth() - GameAssets.signInButton.getWidth(), GameAssets.achievementsButton.getY());
            }

            GameAssets.howToPlayButton.draw(batch);
            GameAssets.settingsButton.draw(batch);
            
            
        }

        if (state == GameConfig.stateSettingsIn  || state == GameConfig.stateSettings ||state == GameConfig.stateSettingsOut) {
           
        	// Each panel is drawn at its current left x, so the same call serves the slide in, the
        	// resting panel and the slide out.
        	optionsPanel.renderOptions(batch,optionsPanelX);

        }
        else if (state ==GameConfig.stateHelpIn || state == GameConfig.stateHelp ||state ==GameConfig.stateHelpOut) {
        	helpPanel.render(batch,helpPanelX);
        }
        else if (state ==GameConfig.stateAddOnsIn || state == GameConfig.stateAddOns ||state ==GameConfig.stateAddOnsOut) {
        	addOnsPanel.render(batch,addOnsPanelX);
        }
        else if (state ==GameConfig.stateScenariosIn || state == GameConfig.stateScenarios ||state == GameConfig.stateScenariosOut || state == GameConfig.stateLevelsIn || state == GameConfig.stateLevelsOut) {

            levelPanel.drawScenarios(batch,scenariosPanelX);
        }

        if (state == GameConfig.stateLevelsIn || state == GameConfig.stateLevels || state == GameConfig.stateLevelsOut) {
        	levelPanel.drawLevels(batch,levelsPanelX);
        }
        batch.end();

    }

    /**
     * One frame of logic, in this order: sprite motion, panel slides, panel input, the back key,
     * tap handling, and finally the tween update. A state changed early in the frame is seen by
     * the checks after it.
     */
    public void updateState(float deltaTime) {
        if (state == GameConfig.stateMenu) {
            moveCreatures();
     
        }
  
        // Example: 720 px wide at 80 px per frame reaches 0 after 9 frames. At 1080 px, 13 steps
        // leave 40, and the 14th would go negative, so the value is clamped to 0.
        if (state == GameConfig.stateSettingsIn) {

        	optionsPanelX -= slideStep;

            if (optionsPanelX <= 0) {
                optionsPanelX = 0;
                state = GameConfig.stateSettings;
            }
            // totalSlide moves by the same step as the buttons on each sliding frame.
            totalSlide -= GameConfig.menuSlideStep;
            slidePanels(-1);
        }
        else if (state == GameConfig.stateSettingsOut) {

        	optionsPanelX += slideStep;

            // Sliding out has no clamp. It ends on the first frame the x reaches
            // GameConfig.screenWidth or beyond.
            if (optionsPanelX >= GameConfig.screenWidth) {
                state = GameConfig.stateMenu;
                // Volumes are re-read only after the options panel closes, because that is where
                // they can change.
                soundVolume= GameSettings.getInstance().getSoundVolume();
                musicVolume = GameSettings.getInstance().getMusicVolume();
            }
            totalSlide += GameConfig.menuSlideStep;
            slidePanels(1);
        }
        else if (state == GameConfig.stateHelpIn) {
            helpPanelX-= slideStep;
           
            if (helpPanelX <= 0) {
                helpPanelX = 0;
                state = GameConfig.stateHelp;
            }
            totalSlide -= GameConfig.menuSlideStep;
            slidePanels(-1);
        }
        else if (state == GameConfig.stateHelpOut) {
            helpPanelX += slideStep;
            

            if (helpPanelX >= GameConfig.screenWidth) {
                state = GameConfig.stateMenu;

            }
            totalSlide += GameConfig.menuSlideStep;
            slidePanels(1);
        }
        else if (state == GameConfig.stateAddOnsIn) {

        	addOnsPanelX -= slideStep;

           
            if (addOnsPanelX <= 0) {
            	addOnsPanelX= 0;
                state = GameConfig.stateAddOns;
            }
            totalSlide -= GameConfig.menuSlideStep;
            slidePanels(-1);
        }
        else if (state == GameConfig.stateAddOnsOut) {
            addOnsPanelX+= slideStep;
            

            if (addOnsPanelX >= GameConfig.screenWidth) {
                state = GameConfig.stateMenu;

            }
            totalSlide += GameConfig.menuSlideStep;
            slidePanels(1);
        }
  
        else if (state == GameConfig.stateSettings) {

        	optionsPanel.handleInput(game,deltaTime);
        }
  
        else if (state == GameConfig.stateHelp) {
          helpPanel.update(game,deltaTime);
              
        }
        else if (state == GameConfig.stateAddOns) {
            addOnsPanel.update(game, deltaTime);
        }
        else if (state == GameConfig.stateScenarios || state == GameConfig.stateLevels) {
        	// The level panel is given the current state so it can tell scenario selection from
        	// level selection.
        	levelPanel.updateSelection(game,deltaTime,state);
        }
        // Scenario and level slides are handled in this second chain. Each state matches at most
        // one branch across both chains.
        if (state == GameConfig.stateScenariosIn) {
            scenariosPanelX -= slideStep;

            if (scenariosPanelX <= 0) {
           	 scenariosPanelX = 0;
                state = GameConfig.stateScenarios;
            }
            totalSlide -= GameConfig.menuSlideStep;
            slidePanels(-1);
        }
        else if (state == GameConfig.stateScenariosOut) {
            scenariosPanelX += slideStep;

            if (scenariosPanelX >= GameConfig.screenWidth) {
                state = GameConfig.stateMenu;

            }
            totalSlide += GameConfig.menuSlideStep;
            slidePanels(1);
        }
        else if (state == GameConfig.stateLevelsIn) {
            levelsPanelX -= slideStep;

            // The level selection mode is updated on arrival in stateLevels, after the x is
            // clamped to 0.
            if (levelsPanelX <= 0) {
           	 levelsPanelX = 0;
                state = GameConfig.stateLevels;
               //check on game mode selection
            	LevelSelectScreen.getInstance().setSelectionMode(state);
            }
            totalSlide -= GameConfig.menuSlideStep;
            slidePanels(-1);
        }
        else if (state == GameConfig.stateLevelsOut) {
            levelsPanelX += slideStep;

            if (levelsPanelX >= GameConfig.screenWidth) {
                // Sliding the levels panel out returns to the scenario list, not to the menu.
                state = GameConfig.stateScenarios;

            }
            totalSlide += GameConfig.menuSlideStep;
            slidePanels(1);
        }
        if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
            // In the menu, back quits only if at least 300 ms have passed since a back press
            // returned here.
            if (state == GameConfig.stateMenu && System.currentTimeMillis() - exitTime > 300) {
                Gdx.app.exit();
            }
            else if (state == GameConfig.stateHelp || state == GameConfig.stateAddOns || state == GameConfig.stateSettings || state == GameConfig.stateScenarios) {
                // Help always reopens on page 1 after back.
                if(state == GameConfig.stateHelp)
                	helpPanel.page = 1;
                state = GameConfig.stateMenu;
                exitTime = System.currentTimeMillis();
                slideButtonsIn();
            }
            else if (state == GameConfig.stateLevels) {
                // Back from the level list uses the normal out slide to the scenarios. It resets
                // the list scroll and tells the panel the new mode.
                state = GameConfig.stateLevelsOut;
                exitTime = System.currentTimeMillis();
                LevelSelectScreen.getInstance().scrollY = 0;
                LevelSelectScreen.getInstance().setSelectionMode(state);
            }
        }
        if (Gdx.input.justTouched()) {
            //Convert to World Coordinates
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(),0));
            int x = (int)touchPoint.x;
            int y = (int)touchPoint.y;
            
            
            //Check Touch Areas
            if (state == GameConfig.stateMenu) {
                // Only one button reacts per tap; the checks run in this fixed order.
                if (RectangleUtil.containsPoint(settingsBounds,x,y)) {
                	// Each opening tap first moves its panel back off-screen, so the slide always
                	// starts from the right edge.
                	optionsPanelX = Gdx.graphics.getWidth();
                    state = GameConfig.stateSettingsIn;
                    // The options panel uses one border set; help uses none, add-ons and scenarios
                    // each use their own.
                    GameAssets.loadRedBorders();
                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }
                }
                else if (RectangleUtil.containsPoint(howToPlayBounds,x,y)) {
                	helpPanelX = Gdx.graphics.getWidth();
                	state = GameConfig.stateHelpIn;
                	
                	// Opening help resets its credits scroll, clears its placed sprites and zeroes
                	// its touch count, so every visit starts fresh.
                	HelpScreen.getInstance().resetCreditsScroll();
                	HelpScreen.getInstance().placedSprites.clear();
                	HelpScreen.getInstance().touchCount = 0;
                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }
                }

                else if (RectangleUtil.containsPoint(moreLevelsBounds,x,y)) {
                	// Local prices are loaded before the add-on list is laid out. Its scroll is
                	// reset so the list opens at the top.
                	PurchaseHelper.getInstance().loadLocalPricing();
                	addOnsPanelX = Gdx.graphics.getWidth();
                	state = GameConfig.stateAddOnsIn;
                    AddOnsScreen.getInstance().scrollOffset = 0;
                    AddOnsScreen.getInstance().updateLayout();
                	GameAssets.loadOrangeBorders();
                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }
                }

                else if (RectangleUtil.containsPoint(playBounds,x,y)) {
                	scenariosPanelX = Gdx.graphics.getWidth();
                    state = GameConfig.stateScenariosIn;
                    GameAssets.loadGreenBorders();
                    // Opening the scenario list resets its scroll and sets its selection mode to
                    // the in-slide state.
                    LevelSelectScreen.getInstance().scrollY = 0;
                	LevelSelectScreen.getInstance().setSelectionMode(state);

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }
                }
                else if (RectangleUtil.containsPoint(highScoresBounds,x,y)) {
                		// This button leaves sign-in if signed in, otherwise it offers sign-in.
                		if (platform.isSignedIn()) {
                			platform.signOut();
                		} else {
                			platform.showSignIn();
                		}
                }
                else if (RectangleUtil.containsPoint(achievementsBounds,x,y)) {
                    // Achievements open only when signed in; otherwise the tap also offers
                    // sign-in.
                    if (platform.isSignedIn()) {
                    	 platform.showAchievements();
                    } else {
                        platform.showSignIn();
                    }
                }
            }
            else if (state == GameConfig.stateSettings) {
                // listBottom is inherited. A tap more than 20 units below the list bottom closes
                // the panel; taps inside the list are left to the panel's own handleInput.
                if (y < listBottom - 20) {
                    state = GameConfig.stateSettingsOut;

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }
                }
            }
            else if (state == GameConfig.stateHelp) {
                // Help has pages 1 to 6. Pages below 6 are turned with the left and right icons,
                // and the left icon on page 1 leaves help. Setting fadeAlpha to 0.2 restarts the
                // page fade.
                if(helpPanel.page < 6){
                
                   // The left and right icons are tested separately, not with else. A tap inside
                   // both rectangles would apply both steps.
                   if (RectangleUtil.containsPoint(helpPanel.leftIconBounds,x,y)) {
	                   if (GameSettings.getInstance().isPlaySounds()) {
	                       GameAssets.mouseClickSound.play(soundVolume);
	                   }
	                   if (helpPanel.page == 1) {
	                	   state = GameConfig.stateHelpOut;
	
	                   }
	                   else {
	                	   helpPanel.fadeAlpha = 0.2f;
	                	   helpPanel.page--;
	                   }
                   }
                   if(RectangleUtil.containsPoint(helpPanel.rightIconBounds,x,y)){
	                   if(helpPanel.page < 6) {
	                	   if (GameSettings.getInstance().isPlaySounds()) {
		                       GameAssets.mouseClickSound.play(soundVolume);
		                   }
		                   helpPanel.fadeAlpha = 0.2f;
		                   helpPanel.page++;
	                   }
                   }
                }
                else {
                    // On the last page, any tap below the list closes help and resets it to page
                    // 1.
                    if (y < listBottom - 20) {
                        state = GameConfig.stateHelpOut;
                        helpPanel.page = 1;
                    }
                }
            }
            else if (state == GameConfig.stateScenarios) {
                // Below the list, the left half of the screen slides back to the menu and the
                // right half opens the level list for the selected scenario.
                if (y < listBottom - 20) {

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }

                    if(x < GameConfig.screenWidth/2)
                        state = GameConfig.stateScenariosOut;
                    else {
                        // The level panel starts off-screen with its scroll at the top. Its
                        // selection mode is updated later, when the slide completes.
                        levelsPanelX = Gdx.graphics.getWidth();
                        state = GameConfig.stateLevelsIn;
                        LevelSelectScreen.getInstance().scrollY = 0;
                        
                    }

                 }
             }
            else if (state == GameConfig.stateAddOns) {
                // Below the list, the left half leaves the add-ons panel and the right half acts
                // on the selected product.
                if (y < listBottom - 20) {

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }

                    if(x < GameConfig.screenWidth/2)
                        state = GameConfig.stateAddOnsOut;
                    else {
                        // On Android with local storage, free space is checked before purchasing.
                        // Restore and the bundle need 2.5 * 1024 * 1024 = 2,621,440 bytes; any
                        // other product needs 200 * 1024 = 204,800 bytes.
                        if(Gdx.files.isLocalStorageAvailable() && Gdx.app.getType().equals(ApplicationType.Android)){
                            Gdx.app.log(GameConfig.logTag,"Local Storage Path:  " + Gdx.files.getLocalStoragePath());
                            Gdx.app.log(GameConfig.logTag,"About to Purchase:  Free Disk Space:  " + platform.getFreeSpace(Gdx.files.getLocalStoragePath()));
                            Gdx.app.log(GameConfig.logTag,"About to Purchase:  FormattedFree Disk Space:  " + ReptonUtils.formatSize(platform.getFreeSpace(Gdx.files.getLocalStoragePath())));

                            //Check if purchasing is available and attempt a purchase
                            String productID = AddOnsScreen.getInstance().selectedProductId;
                            // Restore resets the add-on scroll and, if space allows, asks the
                            // purchase system to restore instead of buying.
                            if(productID.equals("RESTORE")){
                                AddOnsScreen.getInstance().scrollOffset = 0;
                                if(platform.getFreeSpace(Gdx.files.getLocalStoragePath()) < 2.5f*1024f*1024f){
                                    platform.showMessage("Repton Error", "You have insufficient internal Disk Space on your device to Restore In-App Purchases.  Approx 2.5MB is needed.");
                                }
                                else {
                                    // Both purchase paths need the purchase system to be
                                    // installed; otherwise a message is shown and nothing is
                                    // bought.
                                    if (PurchaseSystem.installed()) {
                                        PurchaseSystem.purchaseRestore();
                                    } else {
                                        platform.showMessage("Repton Error", "You are not able to make purchases.  Please check that you are logged into your Google Account.");
                                    }
                                }
                            }
                            else if(productID.equals("repton1_mega_bundle") && platform.getFreeSpace(Gdx.files.getLocalStoragePath()) < 2.5f*1024f*1024f) {
                                platform.showMessage("Repton Error", "You are running low on internal Disk Space on your device.  Approx 2.5 MB is needed to purchase the Mega Bundle.");
                            }
                            else if(!productID.equals("repton1_mega_bundle") && platform.getFreeSpace(Gdx.files.getLocalStoragePath()) < 200*1024) {
                                platform.showMessage("Repton Error", "You are running low on internal Disk Space on your device.  Please free up some more space and try again.");
                            }
                            else {

                                if (PurchaseSystem.installed()) {
                                    PurchaseSystem.purchase(productID);
                                } else {
                                    platform.showMessage("Repton Error", "You are not able to make purchases.  Please check that you are logged into your Google Account.");
                                }
                              }
                            // The free-space log runs whichever branch was taken, including when a
                            // message was shown instead.
                            Gdx.app.log(GameConfig.logTag,"After Purchase:  Free Disk Space:  " + platform.getFreeSpace(Gdx.files.getLocalStoragePath()));
                        }
                        else{
                            //No Android local storage: apply the purchase directly
                            String productID = AddOnsScreen.getInstance().selectedProductId;
                            // Without Android local storage, the selected product is applied
                            // straight through the purchase helper, with no space or
                            // purchase-system checks.
                            PurchaseHelper.getInstance().applyPurchase(productID, true);
                        }
                    }

                }
            }
            else if (state == GameConfig.stateLevels) {
                if (y < listBottom - 20) {

                    if (GameSettings.getInstance().isPlaySounds()) {
                        GameAssets.mouseClickSound.play(soundVolume);
                    }

                    // Below the list, the left half slides back to the scenarios, resetting scroll
                    // and selection mode. The right half starts the selected level.
                    if(x < GameConfig.screenWidth/2) {
                    	state = GameConfig.stateLevelsOut;
                    	LevelSelectScreen.getInstance().scrollY = 0;
                    	LevelSelectScreen.getInstance().setSelectionMode(state);
                    }
                    else {
                        // -1 means no row is selected. The row must also be below the scenario's
                        // level count. LevelScreen receives the row plus one (row 0 becomes level
                        // 1), together with the level id.
                        if (levelPanel.selectedLevelRow != -1) {
                            int levelCount = LevelSelectScreen.getInstance().getLevelCount(levelPanel.selectedScenarioIndex);
                            System.out.println("No of scenario levels: " + levelCount + "     " + levelPanel.selectedLevelRow);

                            if (levelPanel.selectedLevelRow < levelCount) {
                                game.setScreen(new LevelScreen(game, levelPanel.selectedScenarioIndex, levelPanel.selectedLevelRow + 1, levelPanel.selectedLevelId, this.platform));
                            }
                        }
                    }

                }
            }
            
          }
        
            // Tweens advance once per frame at the very end, so any tween started during this
            // frame moves right away.
            tweenManager.update(deltaTime);
    }

    @Override
    public void render(float deltaTime) {

        // Logic runs before drawing, so the frame shows the state this update produced.
        updateState(deltaTime);
        drawScreen(deltaTime);

        // The first frame draws the buttons wherever GameAssets left them. The intro tween starts
        // afterwards and moves from the next update.
        if(!introShown) {
            introShown = true;
            slideButtonsIn();
        }
  
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // A menu that is left is never shown again. This frame's drawing goes on after the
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
        batch.dispose();
    }

	/**
	 * Every gesture callback returns false, so no gesture is consumed. Menu input comes entirely
	 * from the polling in updateState.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		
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
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Pan only logs the vertical delta; it does not move anything.
		System.out.println("MAIN MENU PAN: " + deltaY);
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
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	/**
	 * Nothing happens when a pinch ends.
	 */
	@Override
	public void pinchStop() {
		
	}

}
