package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterCondition;

/**
 * A Filter for ActivityCategory rows. Each setter adds a condition on one column through
 * setUserDefinedProperty.
 */
public class ActivityCategoryFilter extends Filter{
    private static final long serialVersionUID = 1L;
    /**
     * Read by ActivityCategoryFilterDAO.processFilterObject. While it stays null, that method adds
     * no organization-hierarchy condition.
     */
    FilterCondition m_fcParentID = null;
    public static final int FILTER_NONE = 0;
    public static final int FILTER_ACTIVE = 1;
    public static final int FILTER_DELETED = 2;
    
    public ActivityCategoryFilter(){
        // By default the filter adds a condition on ISDELETED with the value false, so a plain
        // filter only matches categories that are not deleted.
        setDeleted(false);
    }
    
    public ActivityCategoryFilter(int state){
        // FILTER_NONE adds no ISDELETED condition at all. FILTER_DELETED matches only deleted
        // categories. Every other value behaves the same as the no-argument constructor.
        switch (state){
            case FILTER_NONE:
                break;
            case  FILTER_ACTIVE:
                setDeleted(false);
                break;
            case  FILTER_DELETED:
                setDeleted(true);
                break;
            default:
                setDeleted(false);
        }
    }
    
    public void setActivityCategoryId(ID id, int iOperator){
        this.setUserDefinedProperty("ID", "ID",iOperator, id);
    }

    /**
     * Sets the organization id condition of the filter.
     * 
     * @param id Organization ID to filter for.
     * @param iOperator The filter operator.
     */
    public void setOrganizationId(ID id, int iOperator) {
        this.setUserDefinedProperty("ORGANIZATIONID","ORGANIZATIONID",iOperator,id);
    }

    public void setActivityCategoryName(String strValue, int iOperator){
        this.setUserDefinedProperty("NAME", "NAME",iOperator, strValue);
    }
    /**
     * Filter Activity Category by its deleted attribute.
     * Matches deleted categories when true and non-deleted ones when false.
     * 
     * @param booleanValue The deleted value to match.
     */
    public void setDeleted(boolean booleanValue) {
        // Boolean flags are compared against the string "1" or "0" with operator 4, not against a
        // Boolean object. The same encoding is used by every flag setter in this file.
        this.setUserDefinedProperty("ISDELETED", "ISDELETED",4, ""+((booleanValue == true) ? "1" : "0"));
    }
    
    /**
     * Filter Activity Categories by whether they are visible to the timecollection screen
     * 
     * @param booleanValue The visibility value to match.
     */
    public void setVisibleToToTimeCollection(boolean booleanValue) {
        this.setUserDefinedProperty("ISVISIBLETOTIMECOLLECTION", "ISVISIBLETOTIMECOLLECTION",4, ""+((booleanValue == true) ? "1" : "0"));
    }    
    
    /**
     * Filter Activity Categories by whether they are timeoff with allotment
     * 
     * @param booleanValue The timeoff with allotment value to match.
     */
    public void setTimeoffWithAllotment(boolean booleanValue) {
        this.setUserDefinedProperty("ISTIMEOFFWITHALLOTMENT", "ISTIMEOFFWITHALLOTMENT",4, ""+((booleanValue == true) ? "1" : "0"));
    }
}
