package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.Filter.Filter;

/**
 * A Filter for Activity rows. It has the same FILTER_* state constants as ActivityCategoryFilter.
 */
public class ActivityFilter extends Filter{
    private static final long serialVersionUID = 1L;
    
    public static final int FILTER_NONE = 0;
    public static final int FILTER_ACTIVE = 1;
    public static final int FILTER_DELETED = 2;
    
    public ActivityFilter(){
        // By default the filter matches only non-deleted activities.
        setDeleted(false);
    }
    
    public ActivityFilter(int state){
        // FILTER_NONE adds no ISDELETED condition. Every other value, including FILTER_DELETED,
        // acts like the no-argument constructor.
        switch (state){
        case FILTER_NONE:
            break;
        case  FILTER_ACTIVE:
            setDeleted(false);
            break;
        default:
            setDeleted(false);
        }
    }

    /**
     * Set the id of the record to filter
     * Except for operators 6, 7, 8 and 9 the value contained
     * in strValue is interpreted as an integer.
     * 
     * @param strValue Activity Id to match
     * @param iOperator See filter class for a listing.
     * @see com.obritix.ejb.bbm.Filter.Filter
     */
    public void setActivityId(String strValue, int iOperator) {
        // For operators 6, 7, 8 and 9 the string is passed through unchanged. For every other
        // operator it is parsed as an Integer, so for example "42" becomes the Integer 42, and a
        // string that is not a number throws NumberFormatException.
        if(iOperator==8 || 
                iOperator==9 || 
                iOperator==6 || 
                iOperator==7)
            this.setUserDefinedProperty("ID", "ID",iOperator, strValue);
        else
            this.setUserDefinedProperty("ID", "ID",iOperator, new Integer(strValue));
    }

	/**
	 * Set the id of the record to filter
	 * 
	 * @param id Activity Id to match
	 * @param iOperator See filter class for a listing.
	 * @see com.obritix.ejb.bbm.Filter.Filter
	 */
	public void setActivityId(ID id, int iOperator) {
    	this.setUserDefinedProperty("ID", "ID",iOperator, id);
	}

    /**
     * Sets the organization id condition of the filter.
     * Except for operators 6, 7, 8 and 9 the value contained
     * in strValue is interpreted as an integer.
     * 
     * @param strValue Organization ID to filter for.
     * @param iOperator The filter operator.
     */
    public void setOrganizationId(String strValue, int iOperator) {
        // This uses the same operator split as setActivityId(String, int). Non-numeric text is
        // rejected here, before the filter ever runs.
        if(iOperator==8 || 
                iOperator==9 || 
                iOperator==6 || 
                iOperator==7)
            this.setUserDefinedProperty("ORGANIZATIONID","ORGANIZATIONID" ,iOperator ,strValue);
        else
            this.setUserDefinedProperty("ORGANIZATIONID", "ORGANIZATIONID",iOperator, new Integer(strValue));
    }

    /**
     * Sets the organization id condition of the filter.
     * 
     * @param id Organization ID to filter for.
     * @param iOperator The filter operator.
     */
    public void setOrganizationId(ID id, int iOperator) {
    	this.setUserDefinedProperty("ORGANIZATIONID","ORGANIZATIONID" ,iOperator ,id);
    }

    /**
     * Filter by ActivityCategoryId, if not set, 
     * will not filter ActivityCategories this way.
     * @param id Id of ActivityCategory to filter by.
     * @see com.obritix.ejb.bbm.Filter.Filter
     */
    public void setActivityCategoryId(ID id, int iOperator) {
    	this.setUserDefinedProperty("ACTIVITYCATEGORYID", "ACTIVITYCATEGORYID",iOperator, id);
    }

    public void setActivityName(String strValue, int iOperator){
        // The name is passed as given, with no parsing, for any operator.
        setUserDefinedProperty("NAME", "NAME", iOperator, strValue);
    }

     /**
     * Filter Activities by their deleted flag: true matches deleted
     * Activities, false matches non-deleted ones.
     */
    public void setDeleted(boolean booleanValue) {
        // Flag conditions compare against the string "1" or "0" with operator 4. Every flag setter
        // below uses the same encoding.
        this.setUserDefinedProperty("ISDELETED", "ISDELETED",4, ""+((booleanValue == true) ? "1" : "0"));
    }    
    
    /**
     * Filter Activities by whether they are used in calendar events.
     */
    public void setUsedInCalendarEvent(boolean booleanValue) {
        this.setUserDefinedProperty("ISUSEDINCALENDAREVENT", "ISUSEDINCALENDAREVENT",4, ""+((booleanValue == true) ? "1" : "0"));
    }

    /**
     * Filter Activities by whether they are used in shifts.
     */
    public void setUsedInShift(boolean booleanValue) {
        this.setUserDefinedProperty("ISUSEDINSHIFT", "ISUSEDINSHIFT",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are used in shift events.
     */
    public void setUsedInShiftEvent(boolean booleanValue) {
        this.setUserDefinedProperty("ISUSEDINSHIFTEVENT", "ISUSEDINSHIFTEVENT",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are unavailabilities.
     */
    public void setUnavailability(boolean booleanValue) {
        this.setUserDefinedProperty("ISUNAVAILABILITY", "ISUNAVAILABILITY",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are timeoff.
     */
    public void setTimeoff(boolean booleanValue) {
        this.setUserDefinedProperty("ISTIMEOFF", "ISTIMEOFF",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are timeoff with allotment.
     */
    public void setTimeoffWithAllotment(boolean booleanValue) {
        this.setUserDefinedProperty("ISTIMEOFFWITHALLOTMENT", "ISTIMEOFFWITHALLOTMENT",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are requestable.
     */
    public void setRequestable(boolean booleanValue) {
        this.setUserDefinedProperty("ISREQUESTABLE", "ISREQUESTABLE",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activities by whether they are out.
     */
    public void setOut(boolean booleanValue) {
        this.setUserDefinedProperty("ISOUT", "ISOUT",4, ""+((booleanValue == true) ? "1" : "0"));
    }
}
