/*
 * Holds one time bank read from the time banks list, filled field by field through setters and
 * read back through getters. The weekly targets list stays null until set, unlike the lists in the
 * employee work rules holder, which start empty.
 */
package com.calbeno.systemtest.utils.parser.model.workrules;

import java.util.Date;
import java.util.List;

/**
 * One time bank of the time banks list: its uid, name, dates (the end is exclusive), target
 * minutes as shown in the target hours column, organization name and weekly targets.
 */
public class TimeBankTestExt {

    private Integer id;
    private String name;
    private Date startDate;
    private Date endDate;
    /**
     * A primitive int, so it is 0 when never set, while the boxed id stays null; an unset id can
     * be told apart from a real one, but an unset target cannot.
     */
    private int targetHours;
    private String organization;
    /**
     * Stored and returned as given, so the caller and this object share the list.
     */
    private List<TimeBankTargetMinutesTestExt> targetMinutes;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getTargetHours() {
        return targetHours;
    }

    public void setTargetHours(int targetHours) {
        this.targetHours = targetHours;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public List<TimeBankTargetMinutesTestExt> getTargetMinutes() {
        return targetMinutes;
    }

    public void setTargetMinutes(List<TimeBankTargetMinutesTestExt> targetMinutes) {
        this.targetMinutes = targetMinutes;
    }
}
