/*
 * Filled by libGDX Json from the stored scenario data. Json matches keys to field names, so
 * renaming a field stops data that is already saved from being read into it.
 */
package com.pelvira.repton.model;

/**
 * A level entry of a scenario list. Scores are kept as strings, as the stored data has them.
 */
public class ReptonLevelJSON {
    private String author;
    private String name;
    private String aiejsdkslkd;
    private boolean isLocked;
    /**
     * Entries stored without a score or lives left keep "0" here, so these two fields always hold
     * a number's text.
     */
    private String highscore = "0";
    private String livesLeft = "0";

    public String getAuthor() {
        return author;
    }

    public String getName() {
        return name;
    }

    public String getAiejsdkslkd() {
        return aiejsdkslkd;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public String getHighscore() {
        return highscore;
    }

    public void setHighscore(String highscore) {
        this.highscore = highscore;
    }

    public String getLivesLeft() {
        return livesLeft;
    }

    public void setLivesLeft(String livesLeft) {
        this.livesLeft = livesLeft;
    }
}
