/*
 * Renders the pool row of an effective-date data container as a dropdown of TOPool entries. The
 * owning page sets the current pool ID and the candidate pools. addCustomDataRow then adds a
 * labelled select when the pool is viewable, enabled only when it is editable. The viewable and
 * editable flags are mirrored into the base container's period settings and posted back as hidden
 * fields.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TOPoolSelectorContainerPC extends DataContainerPC
{
   
    /**
     * Passing null to setDropdownData gives an empty list only when nothing was set before;
     * otherwise null is stored.
     */
    private Collection m_dropdownData = null;
   
    private String m_jsRefreshPage = "";
    private String m_poolId = "";
  
    
    //  view
    public boolean m_poolIDViewable = true;
    // edit
    public boolean m_poolIDEditable = true;
   
    public final static String POOL_FN = "poolId";
    /**
     * ctor
     *
     * @param context
     */
    public TOPoolSelectorContainerPC(RequestContext context)
    {
        super(context);
        super.setName("TOPoolSelectorContainer");
        super.m_mode = "MODE_VIEW_POOL";
        // With the default flags, editing is not limited to the current period and the current
        // period is viewable.
        super.setOnlyCurPeriodEditable(!m_poolIDEditable);
        super.setIsCurPeriodViewable(m_poolIDViewable);
    }   
  
    public void setPoolId(String aVal) {
		m_poolId = aVal;
	}
    
    public String getPoolId() {
		return m_poolId;
	}
    
    public boolean isPoolIDEditable() {
		return m_poolIDEditable;
	}

	public boolean isPoolIDViewable() {
		return m_poolIDViewable;
	}

	public void setPoolIDEditable(boolean editable) {
		m_poolIDEditable = editable;
		super.setOnlyCurPeriodEditable(!m_poolIDEditable);
	}

	public void setPoolIDViewable(boolean Viewable) {
		m_poolIDViewable = Viewable;
		// Sets the current-period restriction from viewability, replacing whatever
		// setPoolIDEditable set before.
		super.setOnlyCurPeriodEditable(!m_poolIDViewable);
		super.setIsCurPeriodViewable(m_poolIDViewable);
	}

    public void setDropdownData(Collection toPools)
    {
    	if(toPools==null && m_dropdownData ==null)
    		m_dropdownData = new ArrayList();
    	else
    		m_dropdownData = toPools;
    }
    
    
    protected void addCustomDataRow()
    {
    	if(isPoolIDViewable())
    		addRow(i18n(m_bundle,"PEOPLE_TIMEOFF_POOL_HEADER"),
    			makeDropDownSelector(POOL_FN,"POOL_ID",m_poolId,false,isPoolIDEditable(),true));
       
    }
   

    
    private String makeDropDownSelector(String name_fn,String dataKey, String itemId, boolean addEmptyRow,boolean isEnabled,boolean isSorted)
    {
        ArrayList pairs;
        if (m_dropdownData == null ) {
            pairs = new ArrayList(2);            
        }else{
        	pairs = new ArrayList(m_dropdownData.size());
        	for (Iterator it = m_dropdownData.iterator(); it.hasNext(); ) {
        		TOPool pool = (TOPool) it.next();
        		 // Inserting at index 0 reverses the input order; the isSorted flag passed to
        		 // makeSelectInput governs the displayed order.
        		 pairs.add(0,new StringsPair(pool.getId().toString(),pool.getName()));
        	}	 
        }
        
        String result = null;
        // With no candidate pools a text message replaces the select, so no poolId field is
        // rendered.
        if (pairs != null && pairs.size() > 0) {
            result = HtmlUtil.makeSelectInput(name_fn,"",
                                                new String[]{itemId},
                                                "onFormChange(this);", pairs,null,
                                                false, false, isEnabled, isSorted);
        } else {
            result = i18n(m_common_bundle, "NO_OPTIONS_AVAILABLE");
        }
           
        return result;
   }
    
    public String getRequiredHTML()
    {
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("poolIdEditable", isPoolIDEditable())
        				+ HtmlUtil.makeHiddenInput("poolIdViewable", isPoolIDViewable());
    }
    
    //Set the jsRefreshString
    protected void setJSrefreshString(String js) 
    {
        m_jsRefreshPage = js;    
    }
 
}
