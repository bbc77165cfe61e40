/*
 * Entry point of the libGDX game. create records the screen size in GameConfig, loads the texture
 * atlases for the platform's orientation, then shows the main menu and passes along the platform
 * listener it was given.
 */
package com.pelvira.repton;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.pelvira.repton.screens.MainMenuScreen;

/**
 * The game: loads the assets for the screen size, then shows the main menu.
 */
public class ReptonGame extends Game {
    private final AddOnsListener platform;

    public ReptonGame(AddOnsListener platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        // The size is stored first, so it is already set when the atlases load and the menu is
        // built.
        GameConfig.screenWidth = Gdx.graphics.getWidth();
        GameConfig.screenHeight = Gdx.graphics.getHeight();
        GameAssets.loadAtlases(platform.isLandscapeMode());
        setScreen(new MainMenuScreen(this, platform));
    }
}
