/*
 * Lists the three delimiter choices, each paired with a fixed display label.
 */
package com.calbeno.systemtest.utils.organization.skills;

public enum Delimiter {

    tab("Tab"),
    comma("Comma[,]"),
    semicolon("Semicolon[;]");

    /**
     * Set once by the constructor.
     */
    private final String displayName;

    private Delimiter(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
