/*
 * Models a filing rule for requests, with its fields in base-class slots indexed by
 * RequestFilingRuleFieldInfo and the applied and can-change-apply flags kept as plain fields.
 * Besides typed getters and setters, getSentence turns a rule into a localized sentence. It
 * combines the organization name, the request type, the text from getDayRangeFormatted and the
 * text from getTimeTypeFormatted; the last two read the rule's own fields and the organization's
 * time zone. The request sub-type field is a bitmask whose four shift flags are read by mask tests
 * and written by read-modify-write setters.
 */
package com.obritix.ejb.rm.setup.filingrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.RuleScope;

import java.util.Date;
import java.util.TimeZone;

public class RequestFilingRule extends ValueObjectBase implements RuleScope{
    
    
    public static final String OBJECT_TYPE_FILINGRULE_SS = "FILINGRULE_SS";
    public static final String OBJECT_TYPE_FILINGRULE_SB = "FILINGRULE_SB";
    public static final String OBJECT_TYPE_FILINGRULE_TOM = "FILINGRULE_TOM"; 
    public static final String OBJECT_TYPE_FILINGRULE_CS = "FILINGRULE_CS"; 
    public static final String OBJECT_TYPE_FILINGRULE_FT = "FILINGRULE_FT"; //flex-time
    
    
    /**
     * The values defined for the timeline field read by getTimeLine.
     */
    public static final int TIMELINE_IN_ADVANCE = 0;
    public static final int TIMELINE_IN_THE_PAST = 1;
    
    /**
     * Bit flags copied from CustShiftReq, so the sub-type mask here uses the same bits as custom
     * shift requests. Each flag is tested and toggled by the getRequestSubType and
     * setRequestSubType methods of the same name below.
     */
    public static final int REQUEST_SUB_TYPE_REG_NEW_SHIFT = CustShiftReq.REQUEST_SUB_TYPE_REG_NEW_SHIFT.toInt();
    public static final int REQUEST_SUB_TYPE_REG_SHIFT_CHANGE = CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt();
    public static final int REQUEST_SUB_TYPE_OT_NEW_SHIFT = CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt();
    public static final int REQUEST_SUB_TYPE_OT_SHIFT_CHANGE = CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt();
    
    public static final int REQUEST_SUB_TYPE_TIMEOFF_BEFORE_MAKEUP = 0;
    public static final int REQUEST_SUB_TYPE_MAKEUP_BEFORE_TIMEOFF = 1;
    
    /**
     * Values for the date-comparison field; getTimeTypeFormatted passes the stored value straight
     * to the localizer as a resource key, so each needs an entry in the bundle.
     */
    public static final String DATECOMPARISION_ON_DATE = "on-date";
    public static final String DATECOMPARISION_BEFORE_DATE = "before-date";
    public static final String DATECOMPARISION_AFTER_DATE = "after-date";
    
    /**
     * The values defined for the organization scope field read by getOrgScope.
     */
    public static final String SCOPE_THIS_ORG_ONLY = "thisOrgOnly";
    public static final String SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";
    public static final String SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";
    
    /**
     * Values for the interval-type field; as with the date comparisons, the stored value is used
     * as a resource key when the sentence is built.
     */
    public static final String INTERVALTYPE_LESSTHAN = "less-than";
    public static final String INTERVALTYPE_EQUALTO = "equal-to";
    public static final String INTERVALTYPE_MORETHAN = "more-than";
    
    
    /**
     * Values for the time-type field; getTimeTypeFormatted handles only these two and throws
     * IllegalArgumentException for anything else.
     */
    public static final String TIMETYPE_BYDATE = "by-date";
    public static final String TIMETYPE_INTERVAL = "by-interval";
  
    
    /**
     * Shared by every instance, so all rules use one slot layout and table name.
     */
    private static FieldInfo m_fieldInfo = new RequestFilingRuleFieldInfo();
       
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    /**
     * Both flags live outside the field slots. Applied starts false, and can-change-apply starts
     * true.
     */
    private boolean m_applied = false;
    private boolean m_canChangeApply = true;

    @Override
    public ID getOrganizationId() {
        return getFieldValueID(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_I_ORGANIZATIONID);
    }

    @Override
    public ID getActivityId() {
        return getFieldValueID(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_I_ACTIVITYID);
    }

    @Override
    public String getRequestType() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_REQUESTTYPE);
    }
    
    @Override
    public String getDayType() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DAYTYPE);
    }
    
    @Override
    public Date getStartDate() {
        return getFieldValueDate(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_STARTDATE);
    }
    
    @Override
    public Date getEndDate() {
        return getFieldValueDate(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_ENDDATE);
    }
    
    public String getTimeType() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_TIMETYPE);
    }

    public String getDateComparision() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DATECOMPARISON);
    }

    /**
     * Read only in the by-date branch of getTimeTypeFormatted.
     */
    public Date getFileByDate() {
        return getFieldValueDate(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_FILEBYDATE);
    }

    public String getIntervalType() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_INTERVALTYPE);
    }

    /**
     * Passed unchanged to RequestUtil.getIntervalCountAndUnit, which decides the displayed count
     * and unit, so the stored number is not necessarily shown as days.
     */
    public int getIntervalDays() {
        return getFieldValueInt(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_INTERVALDAYS);
    }
    
    public int getTimeLine() {
        return getFieldValueInt(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_TIMELINE);
    }

    @Override
    public String getDayRange() {
        return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DAYRANGE);
    }

        
    @Override
    public boolean getApplied() {
        return m_applied;
    }
    
    /**
     * Returns the same plain field as getApplied; both reflect only what setApplied last stored.
     */
    @Override
    public boolean isApplied() {
        return m_applied;
    }

    @Override
    public void setOrganizationId(ID pOrganizationId) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_I_ORGANIZATIONID, pOrganizationId);
    }

    @Override
    public void setActivityId(ID pActivityId) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_I_ACTIVITYID, pActivityId);
    }

    @Override
    public void setRequestType(String pRequestType) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_REQUESTTYPE, pRequestType);
    }

    @Override
    public void setDayType(String pDayType) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DAYTYPE, pDayType);
    }

    @Override
    public void setStartDate(Date pStartDate) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_STARTDATE, pStartDate);
    }

    @Override
    public void setEndDate(Date pEndDate) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_ENDDATE, pEndDate);
    }
    
    public void setTimeType(String pTimeType) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_TIMETYPE, pTimeType);
    }

    public void setDateComparision(String pDateComparision) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DATECOMPARISON, pDateComparision);
    }

    public void setFileByDate(Date pFileByDate) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_D_FILEBYDATE, pFileByDate);
    }

    public void setIntervalType(String pIntervalType) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_INTERVALTYPE, pIntervalType);
    }

    public void setIntervalDays(int pIntervalDays) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_INTERVALDAYS, pIntervalDays);
    }
    
    public void setTimeLine(int timeLine) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_TIMELINE, timeLine);
    }

    @Override
    public void setDayRange(String pDayRange) {
        setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_DAYRANGE, pDayRange);
    }
        
    @Override
    public void setApplied(boolean pApplied) {
        m_applied = pApplied;
    }

    /**
     * Fills the sentence template with, in order, the organization name, the raw request type, the
     * day-range text and the time-type text. The time type and day range must each hold one of the
     * recognised values, otherwise a helper throws IllegalArgumentException and no sentence is
     * produced.
     */
    public String getSentence(Localizer localizer, Organization org) {
    	
    	
    	return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "FR_RULE_SENTENCE", org.getName(), getRequestType(), getDayRangeFormatted(localizer, org), getTimeTypeFormatted(localizer, org));
    }
    
    
    /**
     * A by-date rule yields the localized comparison word followed by the file-by date rendered in
     * the organization's time zone. A by-interval rule yields the interval label with a count in
     * days, hours or minutes.
     */
    private Object getTimeTypeFormatted(Localizer localizer, Organization org) {
    	
    	
        String fileByTimeType = getTimeType();
        if(fileByTimeType.equals(TIMETYPE_BYDATE)) { 
        	
            // The stored comparison value itself is the resource key here, not a fixed key.
            String strBeforeOnAfter = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", getDateComparision());
            TimeZone orgTZ = org.getTimeZone();
            String strDate = localizer.formatDateTime (getFileByDate(),orgTZ);
            localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "FR_ON_BEFORE_AFTER"); //{0}{1}
            Object[] args = { strBeforeOnAfter ,strDate };
            return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "FR_ON_BEFORE_AFTER",args);
            
        } else if (fileByTimeType.equals("by-interval")) {
            String selectLabel = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", getIntervalType());
            // Only a request type of exactly flex-time sets this flag, which is passed to the
            // helper along with the stored interval.
            boolean isFlexTime = "flex-time".equals(getRequestType());
            
            
            // The helper returns the count as the key and the unit name as the value; the unit
            // decides which template is used below.
            StringsPair intervalCountAndUnit = RequestUtil.getIntervalCountAndUnit(getIntervalDays(),isFlexTime);
            String intervalCount = intervalCountAndUnit.getKey();
            String sUnits = intervalCountAndUnit.getValue();
            // {0} is the interval type label, {1} is the interval count
            String template = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "PHRASE_DAYSINADV");
            // Any unit other than hours or minutes keeps the days template fetched above.
            if (sUnits.equals("hours")) {
            	template = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "PHRASE_HOURSINADV");
            } else if (sUnits.equals("minutes")) {
            	template = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "PHRASE_MINUTESINADV");
            }

            
            Object [] args = { selectLabel, intervalCount};  //for example, INTERVALTYPE_LESSTHAN, 5
            return BPMessageFormat.format(template, args);

        }else{
        	// The message joins the rule id and the unrecognised time type with a comma.
        	throw new IllegalArgumentException(getID().toString()+','+fileByTimeType);
        }
        		
    }
    
    /**
     * Maps the day-range field to text. The value alldays gives the any-day phrase, dates gives
     * the start and end dates in the organization's time zone joined by the localized to-phrase,
     * and daytype looks up the stored day type as a resource key; any other value throws.
     */
    private String getDayRangeFormatted(Localizer localizer, Organization org) {
    	String dayRangeType = getDayRange();
    	if (dayRangeType.equals("alldays")) { 
    		return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "AP_ANY_DAY");
    	}else if (dayRangeType.equals("dates")) {
    		TimeZone orgTZ = org.getTimeZone();
    		return localizer.formatDateTime(getStartDate(), orgTZ) + localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "PHRASE_TO") + localizer.formatDateTime(getEndDate(), orgTZ);
    	}else if (dayRangeType.equals("daytype")) {
    		return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", getDayType());
    	}else {
    		// Unlike the time-type branch, this exception is built through RequestUtil; the
    		// message again joins the rule id and the unrecognised value with a comma.
    		throw RequestUtil.createIllegalArgumentException(getID().toString()+','+getDayRange(), null);
    	}
    }

	/**
	 * The SCOPE_ constants above are the values defined for this field.
	 */
	public String getOrgScope() {
		return getFormattedFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_ORGSCOPE);
	}

	public void setOrgScope(String orgScope) {
		setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_S_ORGSCOPE, orgScope);
		
	}
	
	
    /**
     * Getter and both boolean readers below all share this one plain field, which starts true.
     */
    public void setCanChangeApply(boolean pCanChangeApply) {
        m_canChangeApply = pCanChangeApply;
    }

    public boolean getCanChangeApply() {
        return m_canChangeApply;
    }
    
    public boolean isCanChangeApply() {
        return m_canChangeApply;
    }

	/**
	 * The whole sub-type bitmask as one int; the four getters below each test part of it.
	 */
	public int getRequestSubType() {
		
		return getFieldValueInt(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_REQUESTSUBTYPE);
	}

	public void setRequestSubType(int requestSubType) {
		setFieldValue(RequestFilingRuleFieldInfo.REQUESTFILINGRULE_N_REQUESTSUBTYPE, requestSubType);
		
	}
	
	/**
	 * True only when every bit of the flag is set in the stored mask, so other flags set alongside
	 * it do not change the answer.
	 */
	public boolean getRequestSubTypeRegNewShift() {
		return ((getRequestSubType() & REQUEST_SUB_TYPE_REG_NEW_SHIFT) == REQUEST_SUB_TYPE_REG_NEW_SHIFT);
	}
	
	public boolean getRequestSubTypeRegShiftChange() {
		return  ((getRequestSubType() & REQUEST_SUB_TYPE_REG_SHIFT_CHANGE) == REQUEST_SUB_TYPE_REG_SHIFT_CHANGE);
		
	}
	
	public boolean getRequestSubTypeOTNewShift() {
		return ((getRequestSubType() & REQUEST_SUB_TYPE_OT_NEW_SHIFT) == REQUEST_SUB_TYPE_OT_NEW_SHIFT);
		
	}
	
	public boolean getRequestSubTypeOTShiftChange() {
		return  ((getRequestSubType() & REQUEST_SUB_TYPE_OT_SHIFT_CHANGE) == REQUEST_SUB_TYPE_OT_SHIFT_CHANGE);
	}
	
	/**
	 * The flag bit is ORed in when isSet is true and cleared when it is false, and the
	 * same holds for the three setters below.
	 */
	public void setRequestSubTypeRegNewShift(boolean isSet) {
		// Reads the current mask and writes the whole value back, so the other flags are kept. For
		// example, if a flag were 4 and the stored mask 1, setting it gives 5, and clearing it
		// from 5 gives 1 again.
		setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_REG_NEW_SHIFT) : (getRequestSubType() & ~REQUEST_SUB_TYPE_REG_NEW_SHIFT));
	}
	
	public void setRequestSubTypeRegShiftChange(boolean isSet) {
		setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_REG_SHIFT_CHANGE) : (getRequestSubType() & ~REQUEST_SUB_TYPE_REG_SHIFT_CHANGE));
		
	}
	
	public void setRequestSubTypeOTNewShift(boolean isSet) {
		setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_OT_NEW_SHIFT) : (getRequestSubType() & ~REQUEST_SUB_TYPE_OT_NEW_SHIFT));
		
	}
	
	public void setRequestSubTypeOTShiftChange(boolean isSet) {
		
		// Clearing a bit that is already clear, or setting one already set, writes back the same
		// mask unchanged.
		setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_OT_SHIFT_CHANGE) : (getRequestSubType() & ~REQUEST_SUB_TYPE_OT_SHIFT_CHANGE));
		
	}
	
}
