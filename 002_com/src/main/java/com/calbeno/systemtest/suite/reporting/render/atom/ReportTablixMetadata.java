/*
 * Pairs a tablix name with the text box names that decide which fields a ReportTablixData keeps.
 */
package com.calbeno.systemtest.suite.reporting.render.atom;

import java.util.Arrays;

public class ReportTablixMetadata {
    private final String tablixName;
    private final String[] textBoxNames;


    public ReportTablixMetadata(String tablixName, String[] textBoxNames) {
        this.tablixName = tablixName;
        this.textBoxNames = textBoxNames;
    }

    /**
     * Case-sensitive exact match against each text box name; an empty array gives false.
     */
    public boolean containsField(String currentFieldName) {
        if (Arrays.stream(getTextBoxNames()).anyMatch(e -> e.equals(currentFieldName))) {
            return true;
        }

        return false;
    }

    public String[] getTextBoxNames() {
        return textBoxNames;
    }
}
