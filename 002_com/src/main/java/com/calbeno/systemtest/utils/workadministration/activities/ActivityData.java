/*
 * Holds an activity's name and description together with replacement values for both, and exposes
 * all four only through getters.
 */
package com.calbeno.systemtest.utils.workadministration.activities;

public class ActivityData {

    private String name;

    private String description;

    private String newName;

    private String newDescription;

    public String getName() {

        return name;
    }

    public String getDescription() {

        return description;
    }

    public String getNewDescription() {

        return newDescription;
    }

    public String getNewName() {

        return newName;
    }
}
