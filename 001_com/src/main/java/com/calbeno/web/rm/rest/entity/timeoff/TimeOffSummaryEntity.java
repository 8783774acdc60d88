/*
 * Top-level time-off summary that holds a list of per-activity summaries, a flag for whether
 * balances are shown, and a start-of-year string, all set through plain accessors.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "timeOffSummary")
public class TimeOffSummaryEntity extends AbstractWFOEntity {

    private boolean showingBalance;
    private String startOfYear;
    /**
     * Null until it is set. The setter stores the given list reference, and the getter returns
     * that same list.
     */
    private List<TimeOffSummaryActivityEntity> summaries;

    public List<TimeOffSummaryActivityEntity> getSummaries() {
        return summaries;
    }

    public void setSummaries(List<TimeOffSummaryActivityEntity> summaries) {
        this.summaries = summaries;
    }

    public boolean isShowingBalance() {
        return showingBalance;
    }

    public void setShowingBalance(boolean showingBalance) {
        this.showingBalance = showingBalance;
    }

    public String getStartOfYear() {
        return startOfYear;
    }

    public void setStartOfYear(String startOfYear) {
        this.startOfYear = startOfYear;
    }

}
