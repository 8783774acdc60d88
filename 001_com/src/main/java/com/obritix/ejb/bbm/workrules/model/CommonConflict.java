package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.l10n.BbmEjbBundleKey;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * A violation of a work rule or a pay rule found for a work resource over a time span. Type 1 is a
 * pay rule conflict and type 2 an assignment rule conflict; rule checks that build a conflict
 * before the rule stamps it pass their own code (0 duration, 1 days, 2 and 3 weekends, 6 event).
 * The adjustment is the amount the rule is off by, or the pay modification of a pay rule.
 */
public class CommonConflict implements Alert, Serializable
{
    private static final long serialVersionUID = 1L;

    private int    m_iType;
    private ID     m_idWorkResource;
    private String m_strWorkResourceName;
    private Date   m_dtStart;
    private Date   m_dtEnd;
    private String m_strDescription;
    private ID     m_idEarningType;
    private double m_dAdjustment;
    private int    m_nPriority;
    private ID     m_idWorkRule;
    private ID     m_idEvent;
    /** The code the rule check gave the conflict, kept when the rule stamps its own type. */
    private int    m_iCode;

    /**
     * Type and code stay 0 here, so the conflict shows in the assignment rule format with the unit
     * in hours.
     */
    public CommonConflict(Date dtStart, Date dtEnd)
    {
        m_dtStart = dtStart;
        m_dtEnd = dtEnd;
    }

    /**
     * A conflict caused by the event with the given ID.
     */
    public CommonConflict(Date dtStart, Date dtEnd, ID idEvent)
    {
        // The event ID is the only extra state; type, code and adjustment keep their defaults.
        this(dtStart, dtEnd);
        m_idEvent = idEvent;
    }

    /**
     * Code gets the same value as type, so a later setType still leaves the check's unit code in
     * place.
     */
    public CommonConflict(Date dtStart, Date dtEnd, double dAdjustment, int iType)
    {
        this(dtStart, dtEnd);
        m_dAdjustment = dAdjustment;
        m_iType = iType;
        m_iCode = iType;
    }

    public CommonConflict(int iType, ID idWorkResource, Date dtStart, Date dtEnd, String strDescription,
                          ID idEarningType, double dAdjustment, int nPriority, ID idWorkRule)
    {
        // Chaining here also copies the type into the code, keeping the unit choice tied to the
        // type passed in.
        this(dtStart, dtEnd, dAdjustment, iType);
        m_idWorkResource = idWorkResource;
        m_strDescription = strDescription;
        m_idEarningType = idEarningType;
        m_nPriority = nPriority;
        m_idWorkRule = idWorkRule;
    }

    public int getType()                          { return m_iType; }
    /**
     * Changes only the type. The unit shown in the message still follows the code set at
     * construction.
     */
    public void setType(int iType)                { m_iType = iType; }

    public ID getWorkResourceID()                 { return m_idWorkResource; }
    public void setWorkResourceID(ID id)          { m_idWorkResource = id; }

    public String getWorkResourceName()           { return m_strWorkResourceName; }
    public void SetWorkResourceName(String name)  { m_strWorkResourceName = name; }

    public Date getStartDate()                    { return m_dtStart; }
    public Date getEndDate()                      { return m_dtEnd; }

    public String getDescription()                { return m_strDescription; }
    public void setDescription(String desc)       { m_strDescription = desc; }

    public ID getEarningType()                    { return m_idEarningType; }
    public void setEarningType(ID id)             { m_idEarningType = id; }

    public double getAdjustment()                 { return m_dAdjustment; }
    public void setAdjustment(double dAdjustment) { m_dAdjustment = dAdjustment; }

    public int getPriority()                      { return m_nPriority; }
    public void setPriority(int nPriority)        { m_nPriority = nPriority; }

    public ID getWorkRuleID()                     { return m_idWorkRule; }
    public void SetWorkRuleID(ID id)              { m_idWorkRule = id; }

    /**
     * @return the ID of the event that caused the conflict, or null
     */
    public ID getEventID()                        { return m_idEvent; }

    /**
     * A pay rule conflict names the rule and its span; an assignment rule conflict tells by how
     * much the employee is under or over scheduled for the rule, in the unit of the rule check.
     */
    public String getDisplayString(Localizer locale, TimeZone tzView)
    {
        ResourceBundle pBundle = locale.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
        // Only type 1 uses the pay rule format, with the start and end each split into date and
        // time in tzView.
        if (m_iType == 1)
        {
            Object[] aArgs = { m_strDescription, locale.formatDate(m_dtStart, tzView, "DATE_FORMAT"), locale.formatDate(m_dtStart, tzView, "TIME_FORMAT"),
                               locale.formatDate(m_dtEnd, tzView, "DATE_FORMAT"), locale.formatDate(m_dtEnd, tzView, "TIME_FORMAT") };
            return MessageFormat.format(locale.i18n(pBundle, BbmEjbBundleKey.PAY_RULE_CONFLICT), aArgs);
        }

        String sUnit;
        // Chooses the unit by code, not type, because the rule may have stamped its own type over
        // the check's code.
        switch (m_iCode)
        {
            case 1:  sUnit = BbmEjbBundleKey.DAYS; break;
            case 2:  sUnit = BbmEjbBundleKey.WEEKENDS; break;
            case 3:  sUnit = BbmEjbBundleKey.PARTIALS; break;
            case 4:  sUnit = BbmEjbBundleKey.WEEKDAYS; break;
            case 5:  sUnit = BbmEjbBundleKey.SHIFTS; break;
            case 6:  sUnit = BbmEjbBundleKey.SHIFTEVENTS; break;
            // Codes 6 and 8 both show shift events. Codes 0, 7 and any unlisted code fall to
            // hours.
            case 8:  sUnit = BbmEjbBundleKey.SHIFTEVENTS; break;
            default: sUnit = BbmEjbBundleKey.HOURS; break;
        }
        // The sign picks the word and the magnitude is shown. An adjustment of -2.5 reads as
        // understaffed by 2.5, and 0 reads as overstaffed by 0.
        Object[] aArgs = { m_strWorkResourceName,
                           locale.i18n(pBundle, m_dAdjustment < 0 ? BbmEjbBundleKey.UNDERSTAFFED : BbmEjbBundleKey.OVERSTAFFED),
                           new Double(Math.abs(m_dAdjustment)), locale.i18n(pBundle, sUnit), m_strDescription,
                           locale.formatDateTime(m_dtStart, tzView), locale.formatDateTime(m_dtEnd, tzView) };
        // MessageFormat prints a null argument, such as an unset name, as "null".
        return MessageFormat.format(locale.i18n(pBundle, BbmEjbBundleKey.ASSIGNMENT_RULE_CONFLICT), aArgs);
    }

    /**
     * Rule conflicts have no vertical-specific message.
     */
    public String getDisplayStringVerticalized(Localizer locale, TimeZone tzView, Map<String, String> verticalizedStringMap)
    {
        return getDisplayString(locale, tzView);
    }
}
