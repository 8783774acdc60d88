/*
 * Wraps one stored forecast profile row as a value object. Each getter and setter reads or writes
 * a field through the base class by a column index of ForecastProfileFieldInfo. The profile
 * components are kept as related objects under a single relationship key, and every component
 * accessor goes through that key. The modified flag sits in a plain field beside that field
 * storage, so it follows a profile only where code copies it explicitly, as
 * cloneForecastProfileValueFields does. The queue-and-start-date check and the value-only copy let
 * callers pair up profiles and duplicate one without carrying over its identity.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Value object for one FORECASTPROFILE row: the forecast profile of an SP queue for a period (a
 * week), holding its profile components as related objects. Whether the profile was changed since
 * it was loaded is kept with it but not stored.
 */
public class ForecastProfile extends ValueObjectRich {
    private static final long serialVersionUID = 1L;

    /**
     * One layout object serves every instance, since getFieldInfo returns this static field.
     */
    private static FieldInfo m_fieldInfo = new ForecastProfileFieldInfo();

    /**
     * False for each new object, including a copy made by cloneForecastProfileValueFields until
     * that method copies the source's flag in.
     */
    private boolean m_isModified = false;

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * The row's own ID column (the components refer to it).
     */
    public ID getForecastProfileID() {
        // Index 0 is not the field getIDFieldIndex names; that one, index 10, is read by
        // getStringID.
        return getFieldValueID(ForecastProfileFieldInfo.FORECASTPROFILE_ID);
    }

    /**
     * The SID the profile is known by (its lists refer to it).
     */
    public ID getStringID() {
        // Index 10, which ForecastProfileFieldInfo.getIDFieldIndex returns as the identifying
        // field.
        return getFieldValueID(ForecastProfileFieldInfo.FORECASTPROFILE_SID);
    }

    public String getRole() {
        return getFormattedFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_ROLE);
    }

    public void setRole(String role) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_ROLE, role);
    }

    public String getName() {
        return getFormattedFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_NAME);
    }

    public void setName(String name) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_NAME, name);
    }

    public String getDescription() {
        return getFormattedFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_DESCRIPTION);
    }

    public void setDescription(String description) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_DESCRIPTION, description);
    }

    public Date getCreatedDate() {
        return getFieldValueDate(ForecastProfileFieldInfo.FORECASTPROFILE_CREATED);
    }

    public void setCreatedDate(Date created) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_CREATED, created);
    }

    public String getCreatedBy() {
        return getFormattedFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_CREATEDBY);
    }

    public void setCreatedBy(String createdBy) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_CREATEDBY, createdBy);
    }

    public Date getModifiedDate() {
        return getFieldValueDate(ForecastProfileFieldInfo.FORECASTPROFILE_MODIFIED);
    }

    public void setModifiedDate(Date modified) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_MODIFIED, modified);
    }

    public String getModifiedBy() {
        return getFormattedFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_MODIFIEDBY);
    }

    public void setModifiedBy(String modifiedBy) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_MODIFIEDBY, modifiedBy);
    }

    public ID getSPQueueID() {
        return getFieldValueID(ForecastProfileFieldInfo.FORECASTPROFILE_SPQUEUEID);
    }

    public void setSPQueueID(ID spQueueID) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_SPQUEUEID, spQueueID);
    }

    /**
     * Null for the active profiles; set for the profiles of a saved forecast instance.
     */
    public ID getForecastInstanceID() {
        return getFieldValueID(ForecastProfileFieldInfo.FORECASTPROFILE_FORECASTINSTANCEID);
    }

    public void setForecastInstanceID(ID forecastInstanceID) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_FORECASTINSTANCEID, forecastInstanceID);
    }

    public Date getStartDate() {
        return getFieldValueDate(ForecastProfileFieldInfo.FORECASTPROFILE_STARTDATE);
    }

    public void setStartDate(Date startDate) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_STARTDATE, startDate);
    }

    public Date getEndDate() {
        return getFieldValueDate(ForecastProfileFieldInfo.FORECASTPROFILE_ENDDATE);
    }

    public void setEndDate(Date endDate) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_ENDDATE, endDate);
    }

    public int getStrategicCallVolumeWeight() {
        return getFieldValueInt(ForecastProfileFieldInfo.FORECASTPROFILE_STRATEGICCVWEIGHT);
    }

    public void setStrategicCallVolumeWeight(int weight) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_STRATEGICCVWEIGHT, weight);
    }

    public int getStrategicAverageHandlingTimeWeight() {
        return getFieldValueInt(ForecastProfileFieldInfo.FORECASTPROFILE_STRATEGICAHTWEIGHT);
    }

    public void setStrategicAverageHandlingTimeWeight(int weight) {
        setFieldValue(ForecastProfileFieldInfo.FORECASTPROFILE_STRATEGICAHTWEIGHT, weight);
    }

    /**
     * The related objects come back without an element type, so the unchecked conversion is
     * suppressed; callers rely on only ProfileComponent objects having been set or added under
     * this key.
     */
    @SuppressWarnings("unchecked")
    public Collection<ProfileComponent> getProfileComponents() {
        return getRelatedObjects(ForecastProfileFieldInfo.PROFILECOMPONENT_RELATIONSHIP_KEY);
    }

    public void setProfileComponents(Collection<ProfileComponent> components) {
        setRelatedObjects(ForecastProfileFieldInfo.PROFILECOMPONENT_RELATIONSHIP_KEY, components);
    }

    /**
     * Uses the same relationship key as getProfileComponents and setProfileComponents.
     */
    public void addProfileComponents(Collection<ProfileComponent> components) {
        addRelatedObjects(ForecastProfileFieldInfo.PROFILECOMPONENT_RELATIONSHIP_KEY, components);
    }

    public void removeProfileComponents(Collection<ProfileComponent> components) {
        removeRelatedObjects(ForecastProfileFieldInfo.PROFILECOMPONENT_RELATIONSHIP_KEY, components);
    }

    public boolean isModified() {
        return m_isModified;
    }

    /**
     * Within this class only the copy method calls this; all other setting is up to callers.
     */
    public void setIsModified(boolean modified) {
        m_isModified = modified;
    }

    /**
     * Whether both profiles are for the same SP queue and start on the same date.
     */
    public boolean areSPQueuesAndStartDatesEqual(ForecastProfile other) {
        // A null other gives false, and through equal a null queue ID or start date on both sides
        // counts as a match. Example: two profiles of the same queue starting on the same date
        // match even when their names, weights or components differ.
        return other != null && equal(getSPQueueID(), other.getSPQueueID()) && equal(getStartDate(), other.getStartDate());
    }

    /**
     * Null-aware comparison: two nulls are equal, a null and a value are not, otherwise the first
     * argument's equals decides.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A new profile (without IDs) with the values of this one and copies of its components, the
     * copies not tied to any stored profile yet.
     */
    public ForecastProfile cloneForecastProfileValueFields() throws CloneNotSupportedException {
        // The ID and SID fields are never set on the copy, so it carries no identity of this
        // profile.
        ForecastProfile copy = new ForecastProfile();
        copy.setRole(getRole());
        copy.setName(getName());
        copy.setDescription(getDescription());
        copy.setCreatedDate(getCreatedDate());
        copy.setCreatedBy(getCreatedBy());
        copy.setModifiedDate(getModifiedDate());
        copy.setModifiedBy(getModifiedBy());
        copy.setSPQueueID(getSPQueueID());
        copy.setForecastInstanceID(getForecastInstanceID());
        copy.setStartDate(getStartDate());
        copy.setEndDate(getEndDate());
        copy.setStrategicCallVolumeWeight(getStrategicCallVolumeWeight());
        copy.setStrategicAverageHandlingTimeWeight(getStrategicAverageHandlingTimeWeight());
        // Copied by hand because the flag is not one of the indexed fields set above.
        copy.setIsModified(isModified());
        Collection<ProfileComponent> components = new ArrayList<ProfileComponent>();
        for (ProfileComponent component : getProfileComponents()) {
            // A CloneNotSupportedException from clone is not caught here; it passes to the caller,
            // as the method's throws clause allows.
            ProfileComponent componentCopy = (ProfileComponent) component.clone();
            // Clearing the copy's own ID and its profile reference keeps it from pointing at the
            // source's rows; the new profile has no ID yet for it to point at.
            componentCopy.setID(null);
            componentCopy.setForecastProfileId(null);
            components.add(componentCopy);
        }
        copy.setProfileComponents(components);
        return copy;
    }
}
