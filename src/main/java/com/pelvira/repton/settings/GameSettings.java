package com.pelvira.repton.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The player's settings and the stored scenario and add-on lists, kept in libGDX Preferences.
 * Setters change the values at once; save writes them out.
 */
public class GameSettings {
    private static GameSettings instance;
    private final Preferences prefs;

    private GameSettings() {
        prefs = Gdx.app.getPreferences("repton");
    }

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public void save() {
        prefs.flush();
    }

    public boolean isFirstTimeUse() {
        return prefs.getBoolean("firstTimeUse", true);
    }

    public void setFirstTimeUse(boolean value) {
        prefs.putBoolean("firstTimeUse", value);
    }

    public boolean isUseRetroGraphics() {
        return prefs.getBoolean("useRetroGraphics", false);
    }

    public void setUseRetroGraphics(boolean value) {
        prefs.putBoolean("useRetroGraphics", value);
    }

    public boolean isTimedMode() {
        return prefs.getBoolean("timedMode", false);
    }

    public void setTimedMode(boolean value) {
        prefs.putBoolean("timedMode", value);
    }

    public boolean isPlayMusic() {
        return prefs.getBoolean("playMusic", true);
    }

    public void setPlayMusic(boolean value) {
        prefs.putBoolean("playMusic", value);
    }

    public boolean isPlaySounds() {
        return prefs.getBoolean("playSounds", true);
    }

    public void setPlaySounds(boolean value) {
        prefs.putBoolean("playSounds", value);
    }

    public float getMusicVolume() {
        return prefs.getFloat("musicVolume", 1f);
    }

    public void setMusicVolume(float value) {
        prefs.putFloat("musicVolume", value);
    }

    public float getSoundVolume() {
        return prefs.getFloat("soundVolume", 1f);
    }

    public void setSoundVolume(float value) {
        prefs.putFloat("soundVolume", value);
    }

    /** 0 and 1 are swipes, 2 to 5 on-screen arrows. */
    public int getControlType() {
        return prefs.getInteger("controlType", 1);
    }

    public void setControlType(int value) {
        prefs.putInteger("controlType", value);
    }

    public String getScenarioData() {
        return prefs.getString("scenarioData", "");
    }

    public void setScenarioData(String value) {
        prefs.putString("scenarioData", value);
    }

    public String getAddOnsData() {
        return prefs.getString("addOnsData", "");
    }

    public void setAddOnsData(String value) {
        prefs.putString("addOnsData", value);
    }

    /** Address of the content server that bought level packs are fetched from. */
    public String getContentServer() {
        return prefs.getString("contentServer", "http://localhost:8080");
    }
}
