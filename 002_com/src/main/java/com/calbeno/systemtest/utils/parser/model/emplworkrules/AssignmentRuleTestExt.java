package com.calbeno.systemtest.utils.parser.model.emplworkrules;

import java.util.Date;

/**
 * One assignment rule row of the employee work rules page: its title, cycle length, current week
 * and selected pattern text, with the date the page was viewed for. A "*" on the page gives -1.
 */
public class AssignmentRuleTestExt {

    private Date viewDate;
    private String title;
    /**
     * Null means never set and -1 that the page showed "*", so tests must tell the two apart.
     */
    private Integer cycle;
    private Integer week;
    /**
     * Kept as the text shown, not split into patterns.
     */
    private String selectedPatterns;

    public Date getViewDate() {
        return viewDate;
    }

    public void setViewDate(Date viewDate) {
        this.viewDate = viewDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCycle() {
        return cycle;
    }

    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public String getSelectedPatterns() {
        return selectedPatterns;
    }

    public void setSelectedPatterns(String selectedPatterns) {
        this.selectedPatterns = selectedPatterns;
    }
}
