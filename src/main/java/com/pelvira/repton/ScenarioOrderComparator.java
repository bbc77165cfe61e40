/*
 * Sorts scenarios so entries with no product id come before bought ones, and each group by name.
 * For example: Intro (no id), then Mystic, then Starter.
 */
package com.pelvira.repton;

import com.pelvira.repton.model.ScenarioJSON;

import java.util.Comparator;

/**
 * The order of the scenario list: the built-in scenarios (no product id) first, then bought ones
 * by name.
 */
public class ScenarioOrderComparator implements Comparator<ScenarioJSON> {

    @Override
    public int compare(ScenarioJSON a, ScenarioJSON b) {
        boolean boughtA = a.getProductID() != null;
        boolean boughtB = b.getProductID() != null;
        if (boughtA != boughtB) {
            return boughtA ? 1 : -1;
        }
        // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones. A
        // null name throws.
        return a.getName().compareTo(b.getName());
    }
}
