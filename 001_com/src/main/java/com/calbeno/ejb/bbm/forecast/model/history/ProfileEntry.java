/*
 * Pairs a ProfileComponent, which holds the stored weight, name and history selection, with the
 * ProfileEntryHistoryPeriod worked out from it for a reference date, time context and queue. Every
 * constructor except the plain copy constructor then writes the period's monthly or custom-week
 * fields back onto the component, so the component holds the resolved days. Setters write through
 * to the component. Equality and hash use only the weight and the history period.
 */
package com.calbeno.ejb.bbm.forecast.model.history;

import com.obritix.common.datatypes.TimeContext;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;

import java.util.Date;
import java.util.List;

public class ProfileEntry {

    /**
     * This is changed in place by setWeight, setName and setAbsoluteDate.
     */
    private ProfileComponent m_profileComponent;
    private Date m_referenceDate;
    private TimeContext m_timeContext;
    private final String m_queueName;
    private final ProfileEntryHistoryPeriod m_historyPeriod;
    /**
     * Only setAbsoluteDate writes this. It stays null for relative entries and for entries built
     * from a history period.
     */
    private Date m_absoluteDate;

    public ProfileEntry(ProfileEntry profileEntry) {
        try {
            // The clone has its parent ID and ID cleared, so the copy does not carry the source's
            // identifiers.
            this.m_profileComponent = (ProfileComponent) profileEntry.m_profileComponent.clone();
            m_profileComponent.setParentID(null);
            m_profileComponent.setID(null);
            this.m_referenceDate = profileEntry.m_referenceDate;
            this.m_timeContext = profileEntry.m_timeContext;
            this.m_queueName = profileEntry.getQueueName();
            // The history period is shared by reference, not rebuilt.
            this.m_historyPeriod = profileEntry.m_historyPeriod;
            this.m_absoluteDate = profileEntry.m_absoluteDate;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Clone constructor - used for copying the contents of a profile entry without
     * altering the source of the parent entry beneath.
     */
    public ProfileEntry(ProfileEntry entry, TimeContext timeContext, Date referenceDate, String queueName) {
        try {
            m_profileComponent = (ProfileComponent) entry.getProfileComponent().clone();
        } catch (CloneNotSupportedException cnse) {
            // A clone failure is reported as a bad argument, not wrapped as a RuntimeException
            // like in the other copy constructor.
            throw new IllegalArgumentException("Tried to copy a ProfileEntry with an uncloneable ProfileComponent.");
        }
        this.m_referenceDate = referenceDate;
        this.m_timeContext = timeContext;
        this.m_queueName = queueName;
        // The period is rebuilt from the source component with the new reference date and time
        // context, but the absolute date is not set here, unlike in the component constructor.
        this.m_historyPeriod = HistoryPeriodFactory.createHistoryPeriodFromProfileComponent(entry.getProfileComponent(), referenceDate, timeContext);
        setHistoryPeriodFieldsOnProfileComponent();
    }

    public ProfileEntry(ProfileComponent profileComponent, TimeContext timeContext, Date referenceDate, String queueName) {
        this.m_profileComponent = profileComponent;
        this.m_referenceDate = referenceDate;
        this.m_timeContext = timeContext;
        this.m_queueName = queueName;
        this.m_historyPeriod = HistoryPeriodFactory.createHistoryPeriodFromProfileComponent(profileComponent, referenceDate, timeContext);

        // For absolute components, the period's start is stored both here and on the component
        // through the setter.
        if (profileComponent.getType().equals(ProfileComponent.Type.Absolute)) {
            setAbsoluteDate(m_historyPeriod.getAbsoluteStartDate());
        }
        setHistoryPeriodFieldsOnProfileComponent();
    }

    public ProfileEntry(ProfileEntryHistoryPeriod historyPeriod, float weight, String queueName) {
        this.m_historyPeriod = historyPeriod;
        this.m_timeContext = historyPeriod.getTimeContext();
        this.m_referenceDate = historyPeriod.getSpWeekStartDate();
        this.m_queueName = queueName;
        // A fresh component is made absolute at the period's start. Monthly or custom-week fields
        // are added afterwards by setHistoryPeriodFieldsOnProfileComponent.
        this.m_profileComponent = new ProfileComponent();
        ProfileComponentUtil.setAbsoluteDate(m_profileComponent, historyPeriod.getAbsoluteStartDate());
        m_profileComponent.setWeight(weight);
        setHistoryPeriodFieldsOnProfileComponent();
    }

    public ProfileEntryHistoryPeriod getHistoryPeriod() {
        return m_historyPeriod;
    }

    public Float getWeight() {
        return m_profileComponent.getWeight();
    }

    public void setWeight(float weight) {
        m_profileComponent.setWeight(weight);
    }

    public ProfileComponent getProfileComponent() {
        return m_profileComponent;
    }

    public String getQueueName() {
        return m_queueName;
    }
    
    public String getName() {
    	return m_profileComponent.getName();
    }
    
    public void setName(String name) {
    	m_profileComponent.setName(name);
    }

    public Date getAbsoluteDate() {
        return m_absoluteDate;
    }

    public void setAbsoluteDate(Date absoluteDate) {
        m_absoluteDate = absoluteDate;
        ProfileComponentUtil.setAbsoluteDate(m_profileComponent, absoluteDate);
    }

    public int getRelativeOffset() {
        if (getProfileComponentType().equals(ProfileComponent.Type.Relative)) {
            // The component value must be a whole number, or parseInt throws
            // NumberFormatException.
            return Integer.parseInt(m_profileComponent.getValue());
        }
        else {
            throw new IllegalArgumentException("ProfileEntry.getRelativeOffset is not valid for absolute profiles!");
        }
    }

    public Date getDate(TimeContext timeContext, Date referenceDate) {
        return ProfileComponentUtil.getDate(m_profileComponent, timeContext, referenceDate);
    }

    public ProfileComponent.Type getProfileComponentType() {
        return m_profileComponent.getType();
    }

    public boolean isCustomWeek() {
        return m_profileComponent.isCustomWeek();
    }

    public List<Date> getCustomDates() {
        return m_profileComponent.getCustomDates();
    }

    public boolean isMonthly() {
        return m_profileComponent.isMonthly();
    }

    public int getMonth() {
        return m_profileComponent.getMonth();
    }

    public int getYear() {
        return m_profileComponent.getYear();
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof ProfileEntry) {
            ProfileEntry other = (ProfileEntry) obj;
            Float myWeight = this.getWeight();
            Float otherWeight = other.getWeight();
            // Weights are compared by value when both are present. Otherwise the reference check
            // makes them equal only when both are null.
            if(myWeight!=null && otherWeight!=null) {
                if(!myWeight.equals(other.getWeight())) return false;
            } else if(myWeight != otherWeight) return false;

            if(!this.getHistoryPeriod().equals(other.getHistoryPeriod())) return false;

            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null weight becomes "null" in the string, so for example a weight of 0.5 hashes the
        // text "0.5" followed by the period's text.
        String strValue = "" + this.getWeight() + this.getHistoryPeriod();
        return strValue.hashCode();
    }

    private void setHistoryPeriodFieldsOnProfileComponent () {
        // The Month cast relies on that interval type coming from a MonthlyHistoryPeriod. Weekly
        // periods fall to the default case and leave the component unchanged.
        switch (m_historyPeriod.getIntervalType()) {
        case Month: {
            m_profileComponent.setIsMonthly(true);
            m_profileComponent.setMonth(((MonthlyHistoryPeriod) m_historyPeriod).getMonth());
            m_profileComponent.setYear(((MonthlyHistoryPeriod) m_historyPeriod).getYear());
            m_profileComponent.setCustomDates(m_historyPeriod.getDatesInPeriod());
            break;
        }
        case CustomWeek: {
            m_profileComponent.setIsCustomWeek(true);
            m_profileComponent.setCustomDates(m_historyPeriod.getDatesInPeriod());
            break;
        }
        default:
            // Does not define "custom" type information
        }
    }
}
