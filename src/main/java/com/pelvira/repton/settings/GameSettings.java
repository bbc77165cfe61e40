/*
 * Singleton over the Preferences store named repton. Each getter returns the value set during this
 * run if there is one, else the stored value, else its default. Setters write both to the values
 * map and to Preferences, so reads see a change at once; save flushes Preferences to storage.
 * getInstance must first be called after Gdx.app exists.
 */
package com.pelvira.repton.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The player's settings and the stored scenario and add-on lists, kept in libGDX Preferences.
 * Setters change the values at once; save writes them out.
 */
public class GameSettings {
    private static GameSettings instance;
    private final Preferences prefs;
    /** Values set since the start; Android's preferences give them back only after a flush. */
    private final Map<String, Object> values = new HashMap<String, Object>();

    private GameSettings() {
        prefs = Gdx.app.getPreferences("repton");
    }

    public static GameSettings getInstance() {
        // Created lazily on first use, so the Preferences object is fetched once and shared.
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public void save() {
        prefs.flush();
    }

    /**
     * The unchecked cast needs each key to be put with the boxed type its getter reads, such as
     * controlType always as an Integer. Otherwise the caller gets a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T> T get(String key, T stored) {
        return values.containsKey(key) ? (T) values.get(key) : stored;
    }

    private void put(String key, Object value) {
        values.put(key, value);
        // Preferences.put with a one-entry map stores the value under the type it has at run time.
        prefs.put(Collections.singletonMap(key, value));
    }

    public boolean isFirstTimeUse() {
        // True on a fresh install, because nothing is stored yet.
        return get("firstTimeUse", prefs.getBoolean("firstTimeUse", true));
    }

    public void setFirstTimeUse(boolean value) {
        put("firstTimeUse", value);
    }

    public boolean isUseRetroGraphics() {
        return get("useRetroGraphics", prefs.getBoolean("useRetroGraphics", false));
    }

    public void setUseRetroGraphics(boolean value) {
        put("useRetroGraphics", value);
    }

    public boolean isTimedMode() {
        return get("timedMode", prefs.getBoolean("timedMode", false));
    }

    public void setTimedMode(boolean value) {
        put("timedMode", value);
    }

    public boolean isPlayMusic() {
        return get("playMusic", prefs.getBoolean("playMusic", true));
    }

    public void setPlayMusic(boolean value) {
        put("playMusic", value);
    }

    public boolean isPlaySounds() {
        return get("playSounds", prefs.getBoolean("playSounds", true));
    }

    public void setPlaySounds(boolean value) {
        put("playSounds", value);
    }

    public float getMusicVolume() {
        return get("musicVolume", prefs.getFloat("musicVolume", 1f));
    }

    public void setMusicVolume(float value) {
        put("musicVolume", value);
    }

    public float getSoundVolume() {
        return get("soundVolume", prefs.getFloat("soundVolume", 1f));
    }

    public void setSoundVolume(float value) {
        put("soundVolume", value);
    }

    /** 0 and 1 are swipes, 2 to 5 on-screen arrows. */
    public int getControlType() {
        // The default, 1, is one of the swipe controls.
        return get("controlType", prefs.getInteger("controlType", 1));
    }

    public void setControlType(int value) {
        put("controlType", value);
    }

    public String getScenarioData() {
        return get("scenarioData", prefs.getString("scenarioData", ""));
    }

    public void setScenarioData(String value) {
        put("scenarioData", value);
    }

    public String getAddOnsData() {
        return get("addOnsData", prefs.getString("addOnsData", ""));
    }

    public void setAddOnsData(String value) {
        put("addOnsData", value);
    }

    /** Address of the content server that bought level packs are fetched from. */
    public String getContentServer() {
        // There is no setter: the address comes only from what is already stored, which the tests
        // write straight into the preferences.
        return get("contentServer", prefs.getString("contentServer", "http://localhost:8080"));
    }
}
