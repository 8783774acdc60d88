/*
 * Value object for project rules whose fields live in numbered slots of the ValueObjectRich base,
 * described by one shared ProjectRulesFieldInfo. Each accessor reads or writes a single slot,
 * converting types where needed, and related ProjectStart objects are stored under a relationship
 * key.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class ProjectRules extends ValueObjectRich {

    private static final long serialVersionUID = 1L;

    /**
     * Key shared by both project-start accessors, so the getter reads exactly what the setter
     * stored.
     */
    public static String PROJECT_START_RELATIONSHIP_KEY = "PROJECTSTART|PROJECTID";

    /**
     * Built once and shared by every instance; getFieldInfo hands it to the base class for slot
     * lookups.
     */
    private static FieldInfo m_fieldInfo = new ProjectRulesFieldInfo();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * The slot numbers used by the accessors must match the order in ProjectRulesFieldInfo; slot 0
     * holds this ID.
     */
    public ID getDEID() {
        return getFieldValueID(0);
    }

    public void setDEID(ID deID) {
        setFieldValue(0, deID);
    }

    public ID getCampaignID() {
        return getFieldValueID(3);
    }

    public void setCampaignID(ID campaignID) {
        setFieldValue(3, campaignID);
    }

    public ID getActivityID() {
        return getFieldValueID(4);
    }

    public void setActivityID(ID activityID) {
        setFieldValue(4, activityID);
    }

    public String getName() {
        return getFormattedFieldValue(5);
    }

    public void setName(String name) {
        setFieldValue(5, name);
    }

    public String getDescription() {
        return getFormattedFieldValue(6);
    }

    public void setDescription(String description) {
        setFieldValue(6, description);
    }

    public ID getOrganizationID() {
        return getFieldValueID(2);
    }

    public void setOrganizationID(ID organizationID) {
        setFieldValue(2, organizationID);
    }

    /**
     * Stored as whole minutes. The setter takes a raw int, so setDuration(90) makes getDuration()
     * return 90 minutes.
     */
    public Duration getDuration() {
        return Duration.fromMinutes(getFieldValueInt(7));
    }

    public void setDuration(int duration) {
        setFieldValue(7, duration);
    }

    public int getMaxSimultaneous() {
        return getFieldValueInt(8);
    }

    public void setMaxSimultaneous(int maxSimultaneous) {
        setFieldValue(8, maxSimultaneous);
    }

    public int getDailyMaxPerEmployee() {
        return getFieldValueInt(9);
    }

    public void setDailyMaxPerEmployee(int dailyMax) {
        setFieldValue(9, dailyMax);
    }

    public int getWeeklyMaxPerEmployee() {
        return getFieldValueInt(10);
    }

    public void setWeeklyMaxPerEmployee(int maxEmployee) {
        setFieldValue(10, maxEmployee);
    }

    /**
     * True only when slot 11 holds a delete date already in the past; no date or a future date
     * counts as not deleted, and the check uses the current clock on every call.
     */
    public boolean isDeleted() {
        Date deleteOnDate = getFieldValueDate(11);

        if (deleteOnDate != null && deleteOnDate.getTime() < System.currentTimeMillis()) {
            return true;
        }

        return false;
    }

    public Date getCreatedDate() {
        return getFieldValueDate(12);
    }

    public void setCreatedDate(Date createdDate) {
        setFieldValue(12, createdDate);
    }

    public String getCreatedBy() {
        return getFormattedFieldValue(13);
    }

    public void setCreatedBy(String createdBy) {
        setFieldValue(13, createdBy);
    }

    public Date getModifiedDate() {
        return getFieldValueDate(14);
    }

    public void setModifiedDate(Date modifiedDate) {
        setFieldValue(14, modifiedDate);
    }

    public String getModifiedBy() {
        return getFormattedFieldValue(15);
    }

    public void setModifiedBy(String modifiedBy) {
        setFieldValue(15, modifiedBy);
    }

    public Collection<ProjectStart> getProjectStartTimes() {
        return getRelatedObjects(PROJECT_START_RELATIONSHIP_KEY);
    }

    /**
     * Copies into a new HashSet, so entries equal under equals collapse, order is lost, and later
     * changes to col do not reach the stored set; a null col throws NullPointerException.
     */
    public void setProjectStartTimes(Collection<ProjectStart> col) {
        setRelatedObjects(PROJECT_START_RELATIONSHIP_KEY, new HashSet<ProjectStart>(col));
    }

}
