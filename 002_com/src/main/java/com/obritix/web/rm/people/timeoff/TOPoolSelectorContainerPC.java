package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Effective-date container that adds a time off pool dropdown row.
 */
public class TOPoolSelectorContainerPC extends DataContainerPC {

    /**
     * Serial version UID for ensure serializable compatibility.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so after deserialization the pools are lost until setDropdownData is called
     * again.
     */
    private transient Collection<TOPool> toPools = null;
    private String selectedPoolId = "";
    public boolean poolIDViewable = true;
    public boolean poolIDEditable = true;
    private Date userSelectedDate;

    public static final String POOL_FN = "poolId";
    public static final String USER_SELECTED_END_DATE_FN = "userSelectedDate";

    public TOPoolSelectorContainerPC( RequestContext context ) {
        super( context );
        setName( "TOPoolSelectorContainer" );
        m_mode = "MODE_VIEW_POOL";
        // Runs after the field initializers, so the defaults give current-period editing off and
        // viewing on.
        this.setOnlyCurPeriodEditable(!poolIDEditable);
        this.setIsCurPeriodViewable(poolIDViewable);
    }

    /** 
    * @param aVal String - the pool id to set
    */
    public void setPoolId( String aVal ) {

        selectedPoolId = aVal;
    }

    public String getPoolId() {

        return selectedPoolId;
    }

    /**
    * Returns the poolIdEditable.
    *      
    * @return boolean
    *      
    */
    public boolean isPoolIDEditable() {

        return poolIDEditable;
    }

    public boolean isPoolIDViewable() {

        return poolIDViewable;
    }
    
    /**
    * Sets the poolIdEditable.
    *      
    * @param editable The poolIdEditable to set
    *      
    */
    public void setPoolIDEditable( boolean editable ) {
        poolIDEditable = editable;
        this.setOnlyCurPeriodEditable(!poolIDEditable);
    }

    public void setPoolIDViewable( boolean Viewable ) {
        poolIDViewable = Viewable;
        // Hiding the pool also sets onlyCurPeriodEditable, which overwrites the value set by
        // setPoolIDEditable. The order of the two calls matters.
        this.setOnlyCurPeriodEditable(!poolIDViewable);
        this.setIsCurPeriodViewable(poolIDViewable);
    }

    /**
     * @param toPools Collection of time off pools shown in the drop down
     */
    public void setDropdownData(Collection<TOPool> toPools) {

        // A null argument falls back to an empty list only when no pools were set before.
        // Otherwise the field is set to null, and the dropdown then shows "no options".
        if (toPools == null && this.toPools == null) {
            this.toPools = Collections.emptyList();
        } else {
            this.toPools = toPools;
        }
    }

    protected void addCustomDataRow() {

        if ( isPoolIDViewable() ) {
            addRow(i18n( m_bundle, "PEOPLE_TIMEOFF_POOL_HEADER" ), 
                    makeDropDownSelector( POOL_FN, selectedPoolId, isPoolIDEditable(), true ));
        }
    }


    /** 
     * Makes drop down selector given the function name
     * @param name_fn String - name function of the select input
     * @param itemId String - the current selected item ID
     * @param isEnabled boolean - whether the drop down is editable
     * @param isSorted boolean - specify to sort the drop down or not
     * @return String - HTML for drop down
     */ 
    private String makeDropDownSelector( String name_fn, String itemId, boolean isEnabled, boolean isSorted ) {

        List<StringsPair> pairs = Collections.emptyList();
        if (toPools != null) {
            pairs = new ArrayList(toPools.size());
            
            for (TOPool pool : toPools) {
                // Inserting at index 0 reverses the iteration order. This is only seen when
                // isSorted is false.
                pairs.add(0, new StringsPair(pool.getId().toString(), pool.getName()));
            }
        }

        String result;
        if ( !pairs.isEmpty() ) {
            result = HtmlUtil.makeSelectInput( name_fn, "", new String[] { itemId },
                    "onFormChange(this);", pairs, null, false, false, isEnabled, isSorted );
        } else {
            result = i18n( m_common_bundle, "NO_OPTIONS_AVAILABLE" );
        }

        return result;
    }

    public String getRequiredHTML()
    {
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("poolIdEditable",
                this.isPoolIDEditable()) + HtmlUtil.makeHiddenInput("poolIdViewable", this.isPoolIDViewable());
    }

    @Override
    public String makeEffectiveDatesOptions()
    {
        // A date chosen by the user overrides the end period before the base class renders the
        // options.
        if (this.userSelectedDate != null) {
            this.m_endPeriodPC.setDate(this.userSelectedDate);
        }
        return super.makeEffectiveDatesOptions();
    }

    /**
     * dt is epoch milliseconds read as local time in the viewing time zone and converted to GMT.
     */
    public void setUserSelectedDate(long dt) {
        this.userSelectedDate = DateUtil.convertLocalDateToGMT(new Date(dt),
                super.m_context.getViewingTimeZone());
    }

    public Date getUserSelectedDate() {
        return userSelectedDate;
    }
}
