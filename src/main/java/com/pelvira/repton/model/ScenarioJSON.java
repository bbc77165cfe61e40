/*
 * Read and written by libGDX Json by field name, so each field's name is its stored key and must
 * keep its spelling. ScenarioOrderComparator puts entries without a product id first.
 * downloadScenario copies a whole add-on entry, levels included, into the scenario list.
 */
package com.pelvira.repton.model;

import java.util.ArrayList;

/**
 * A scenario of the scenario list, or an entry of the add-on list (which has a product id and a
 * price).
 */
public class ScenarioJSON {
    private String name;
    private String author;
    private String description1;
    private String description2;
    private String ab3ksdkl2k3dk;
    private String productID;
    private float price;
    /**
     * Stays null for an entry stored without a levels key.
     */
    private ArrayList<ReptonLevelJSON> levels;
    private float completedPerecentage;
    /**
     * Held as a string like the level scores, and "0" until set.
     */
    private String scenarioScore = "0";
    private boolean submittedToGGS;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription1() {
        return description1;
    }

    /**
     * Null for built-in scenarios. Both the sort order and the delivery code go by this value.
     */
    public String getProductID() {
        return productID;
    }

    public float getPrice() {
        return price;
    }

    public ArrayList<ReptonLevelJSON> getLevels() {
        return levels;
    }

    public float getCompletedPerecentage() {
        return completedPerecentage;
    }

    public void setCompletedPerecentage(float completedPerecentage) {
        this.completedPerecentage = completedPerecentage;
    }

    public String getScenarioScore() {
        return scenarioScore;
    }

    public void setScenarioScore(String scenarioScore) {
        this.scenarioScore = scenarioScore;
    }

    public boolean isSubmittedToGGS() {
        return submittedToGGS;
    }

    public void setSubmittedToGGS(boolean submittedToGGS) {
        this.submittedToGGS = submittedToGGS;
    }
}
