package com.calbeno.systemtest.utils.parser.model.emplworkrules;

/**
 * One rotation row of the employee work rules page: the rotation's title and the selected work
 * pattern text, such as "2 - Pattern".
 */
public class RotationTestExt {

    private String title;
    /**
     * The number and the pattern title are kept together as one text, not split.
     */
    private String workPattern;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkPattern() {
        return workPattern;
    }

    public void setWorkPattern(String workPattern) {
        this.workPattern = workPattern;
    }
}
