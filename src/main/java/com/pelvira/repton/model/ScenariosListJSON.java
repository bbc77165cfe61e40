/*
 * Wraps the list under the key scenariosList. The list starts empty, and the getter hands out the
 * live list, which downloadScenario and removePurchase change in place before writing it back.
 */
package com.pelvira.repton.model;

import java.util.ArrayList;

/**
 * The stored scenario list, and the add-on list in the same form.
 */
public class ScenariosListJSON {
    private ArrayList<ScenarioJSON> scenariosList = new ArrayList<>();

    public ArrayList<ScenarioJSON> getScenariosList() {
        return scenariosList;
    }
}
