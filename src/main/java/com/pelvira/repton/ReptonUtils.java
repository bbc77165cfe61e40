/*
 * Static helpers shared by the screens: score sums, games-service ids, size text, and delivery of
 * bought level packs. downloadScenario and removePurchase each read a JSON list out of
 * GameSettings, change it, and write it back through writeList. Each then makes the matching
 * screen singleton reload. Packs fetched with fullFile false reach storage only when a later save
 * runs, such as the one in removePurchase.
 */
package com.pelvira.repton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.badlogic.gdx.utils.StreamUtils;
import com.pelvira.repton.model.LevelModel;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.screens.AddOnsScreen;
import com.pelvira.repton.screens.LevelSelectScreen;
import com.pelvira.repton.settings.GameSettings;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReptonUtils {

    /** Lives, diamonds and bonuses, each times its weight. */
    public static int computeScore(LevelModel level) {
        // Example: 3 lives, 12 diamonds and 1 bonus give 300 + 120 + 50 = 470.
        return level.lives * GameConfig.livesScoreWeight
                + level.diamondsCollected * GameConfig.diamondScoreWeight
                + level.bonusCollected * GameConfig.bonusScoreWeight;
    }

    /** The games service id of a scenario's leaderboard, or of its achievement. */
    public static String getScenarioLeaderboardId(String scenarioName, boolean leaderboard) {
        // Trims, lowercases and turns spaces into underscores: " Mystic Moons " gives
        // leaderboard_mystic_moons or achievement_mystic_moons.
        return (leaderboard ? "leaderboard_" : "achievement_") + scenarioName.trim().toLowerCase().replace(' ', '_');
    }

    /** levelIndex is 1-based; scenarioIndex indexes the sorted scenario list. */
    public static String getLevelName(int scenarioIndex, int levelIndex) {
        // Reads the level-select screen's loaded list, so scenarioIndex follows the comparator's
        // order. A levelIndex of 0, or one past the end, throws IndexOutOfBoundsException.
        return LevelSelectScreen.getInstance().scenarios.getScenariosList().get(scenarioIndex).getLevels()
                .get(levelIndex - 1).getName();
    }

    public static String formatSize(long bytes) {
        // Uses powers of 1024 with one decimal place in the default locale: 2621440 gives 2.5 MB,
        // 1536 gives 1.5 KB and 1023 gives 1023 B.
        if (bytes >= 1024L * 1024L) {
            return String.format("%.1f MB", bytes / (1024f * 1024f));
        }
        if (bytes >= 1024L) {
            return String.format("%.1f KB", bytes / 1024f);
        }
        return bytes + " B";
    }

    /** The content server's address of a page. */
    public static String getPageUrl(int page) {
        return GameSettings.getInstance().getContentServer() + "/" + page;
    }

    /**
     * Fetches a bought level pack from the content server, unpacks it into local storage where
     * LevelScreen reads bought levels, and adds its scenario (from the add-on list) to the
     * scenario list. A full file is saved at once; the bundle's packs are saved with its removal.
     */
    public static void downloadScenario(String zipName, boolean fullFile) {
        try (ZipInputStream zip = new ZipInputStream(
                new URL(GameSettings.getInstance().getContentServer() + "/" + zipName).openStream())) {
            // Reads from a ZipInputStream stop at the end of the current entry, so
            // copyStreamToByteArray takes exactly one file's bytes. Directory entries are skipped
            // because writing a local file creates its parent folders.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    Gdx.files.local(entry.getName()).writeBytes(StreamUtils.copyStreamToByteArray(zip), false);
                }
            }
        } catch (IOException e) {
            // On failure neither list changes, but files already written by earlier entries stay
            // in local storage.
            Gdx.app.error(GameConfig.logTag, "Download failed: " + zipName, e);
            return;
        }
        // zipName must end in .zip: repton1_scenario_starter.zip gives repton1_scenario_starter.
        String productId = zipName.substring(0, zipName.length() - ".zip".length());
        ScenariosListJSON scenarios = readList(GameSettings.getInstance().getScenarioData());
        // A pack already in the scenario list is left alone. A repeated delivery therefore adds no
        // duplicate and neither saves nor reloads.
        for (ScenarioJSON scenario : scenarios.getScenariosList()) {
            if (productId.equals(scenario.getProductID())) {
                return;
            }
        }
        // Every add-on entry with this product id is copied whole, levels included. If none match,
        // the list is written back unchanged.
        for (ScenarioJSON addOn : readList(GameSettings.getInstance().getAddOnsData()).getScenariosList()) {
            if (productId.equals(addOn.getProductID())) {
                scenarios.getScenariosList().add(addOn);
            }
        }
        GameSettings.getInstance().setScenarioData(writeList(scenarios));
        if (fullFile) {
            GameSettings.getInstance().save();
        }
        // The level-select singleton reloads from GameSettings, which holds the new list even
        // before a save.
        LevelSelectScreen.getInstance().loadScenarios();
    }

    /** Takes a bought product out of the add-on list. */
    public static void removePurchase(String productId) {
        ScenariosListJSON addOns = readList(GameSettings.getInstance().getAddOnsData());
        Iterator<ScenarioJSON> it = addOns.getScenariosList().iterator();
        while (it.hasNext()) {
            // productId must not be null. Every matching entry is removed, and an id with no entry
            // still writes and saves the list.
            if (productId.equals(it.next().getProductID())) {
                it.remove();
            }
        }
        GameSettings.getInstance().setAddOnsData(writeList(addOns));
        GameSettings.getInstance().save();
        AddOnsScreen.getInstance().loadScenarios();
    }

    private static ScenariosListJSON readList(String json) {
        return new Json().fromJson(ScenariosListJSON.class, json);
    }

    private static String writeList(ScenariosListJSON list) {
        Json json = new Json();
        // Strict JSON output quotes every name, instead of the minimal form libGDX Json writes by
        // default.
        json.setOutputType(OutputType.json);
        return json.toJson(list);
    }

}
