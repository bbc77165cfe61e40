/*
 * Plain holder of one level's state, filled and updated by the level code; the tally fields feed
 * ReptonUtils.computeScore. Boulders and monsters count rows from the bottom while grid row 0 is
 * the top. So in a map of h rows, an object's row r lies in grid row h - 1 - r.
 */
package com.pelvira.repton.model;

import com.pelvira.repton.GameConfig;

import java.util.ArrayList;

/**
 * One level in play: the grid (row 0 is the top row), its rocks and eggs, monsters and the tally.
 */
public class LevelModel {
    public String scenarioName;
    public String levelName;
    public int[][] grid;
    public int startX, startY;
    public ArrayList<Boulder> boulders;
    public ArrayList<Monster> monsters;
    /** Diamonds still to take, safes included. */
    public int diamondsLeft;
    /** Eggs that can still hatch. */
    public int monstersLeft;
    public int monstersKilled;
    /**
     * Starts at GameConfig.maxLives, which is 3.
     */
    public int lives = GameConfig.maxLives;
    public int diamondsCollected;
    public int bonusCollected;
}
