/*
 * Drives a popup for choosing an effective-dated time-off pool for one or more employees. On
 * initialization it parses the selected employee IDs. For a single employee it also fills a
 * history table with that employee's pool assignments. For any selection it computes the pools
 * common to every employee's organization as of the view date. The as-of-date pool given by the
 * pool ID and name setters is added to each employee's set, and the result feeds the dropdown of
 * the TOPoolSelectorContainerPC. The view date must be set before initializeModel runs.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class TOPoolEffectivityPopupPM extends BasePageModel
{
	public static String FORM_ACTION = "pool_eff_popup";
    public static String CUSTOM_ON_SET_JS = "updateOrgDataToParentWindow()";

    /**
     * Pool assigned as of the view date; null, empty or "*" means none, and null or empty also
     * lifts both editing restrictions in populateContainer.
     */
    private String m_poolID = "";
    private String m_poolName = "";
    /**
     * Date that organizations and pools are resolved against; setViewDate builds it from epoch
     * milliseconds in GMT.
     */
    private LocalDate m_viewDate;
    
    /**
     * ctor
     *
     * @param context
     */
	public TOPoolEffectivityPopupPM(RequestContext context)
	    {
	   	 super(context,CUSTOM_ON_SET_JS);
	    }
	
	/**
	 * Supplies the container type that populateContainer later casts m_dataPC to.
	 */
	protected DataContainerPC createDataContainerPC(){
        return new TOPoolSelectorContainerPC(m_context);
    }
	
	 /**
     * Retrieve the TOPoolEffectivityPopupPM from the specified request context.
     *
     * @param context
     * @return
     */
    public static PageModel getInstance(RequestContext context)
        {
            return getInstance(context, TOPoolEffectivityPopupPM.class);
        }
	
	/* (non-Javadoc)
	 * @see com.fenlevo.web.uif.pagemodel.PageModel#initializeModel()
	 */
	protected void initializeModel()
    {
        // Loads only once per instance.
        if(m_isInitialized) return;
        m_isInitialized = true;

        try{
        	if(selectedID != null && selectedID.length()>0)
             {                 
                 ID[] i = StringUtil.parseIDString(selectedID);
                 if(i != null)
                 {
                 	// History needs exactly one employee; with several, only the common-pool
                 	// dropdown is filled.
                 	if(i.length == 1)// populate history..
                 	{
                 		// Field 1 is Calendar.YEAR, so the query spans from the current date moved
                 		// to 1900 through the same date in 2100.
                 		Calendar cal_0 = Calendar.getInstance();
                    	cal_0.set(1,1900);
                    	Calendar cal_100 = Calendar.getInstance();
                    	cal_100.set(1, 2100);
                 		Collection poolHistoryList = PeopleMH.getValidEmpTOPoolAssignments(m_empID, cal_0.getTime(), cal_100.getTime());
            			populateHistory(poolHistoryList);
            		 }
                 	// Throws if setViewDate was never called, and the catch below then reports a
                 	// load error.
                 	Date asOfDate = m_viewDate.getTime(TimeZone.getTimeZone("GMT"));
                 	Collection pools = getCommonPools(selectedID,asOfDate);
                 	populateContainer(pools);
                 }
             }
        }catch(Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
            return;
        }finally{
            // Title and toolbar are built even when loading failed.
            initContentTitle();
            initToolbar();
        }
    }
	
    /**
     * Intersects the pools available to each employee: the first employee's set becomes the base
     * and later sets trim it with retainAll. For example, {P1, P2} and {P2, P3} leave {P2}. An ID
     * string that yields no IDs returns an empty list.
     */
    Collection getCommonPools(String empIDs,Date asOfDate)
		throws Exception
	{
    	Collection commonPools = new ArrayList();
		ID[] ids = StringUtil.parseIDString(empIDs);
    	if(ids != null && ids.length > 0)
    	{
    		for(int i = 0; i < ids.length;i++)
    		{
    			Collection curPools;
    			// An employee with no organization as of the date contributes only the as-of-date
    			// pool, if any, which can shrink the result to that pool or to nothing.
    			ID asOfOrgID = getEmployeeOrgID(m_context,ids[i],asOfDate);	
    			if(asOfOrgID!=null)
    				curPools = PeopleMH.getTOPoolsForOrg(asOfOrgID, true);
    			else
    				curPools = new ArrayList();
    			curPools = addAsOfDatePool(curPools);
    			if(i==0)
    				commonPools = curPools;
    			else
    				commonPools.retainAll(curPools);
    		}
    	}
		return commonPools;
	}
    
    /**
     * Returns the organization of the first assignment whose period contains asOfDate, else the
     * first assignment's organization, and null when the list is empty or any lookup fails.
     */
    private ID getEmployeeOrgID(RequestContext context,ID empID,Date asOfDate)
    	throws RemoteException, BbmException
    {
        try {
            Collection wrList = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(empID);
            for (Iterator it = wrList.iterator(); it.hasNext();) {
				WorkResourceAssignment wra = (WorkResourceAssignment) it.next();
				if(TimePeriodUtil.contains(wra.getStartTime(),wra.getEndTime(),asOfDate))
					return wra.getOrganizationID();
			}
            //Not found, return the first wra 
            WorkResourceAssignment firstAssn = (WorkResourceAssignment)wrList.iterator().next();
            return firstAssn.getOrganizationID();
        }catch(Exception ex) { // if prev wrlist is empty
        	return null;
        }
    }
    
    /**
     * Appends a TOPool built from m_poolID and m_poolName unless a pool with that ID is already
     * present, so the current assignment appears among the choices. Returns the collection
     * unchanged when there is no as-of-date pool, and a new one-item list when the input is null.
     */
    private Collection addAsOfDatePool(Collection pools)
    {
    	if(m_poolID == null || m_poolID.equals("*") || m_poolID.isEmpty() == true)//empty assignment for asOfDate
    		return pools;
    	ID asOfDatePoolID = new ID(m_poolID);
    	TOPool asOfDatePool = new TOPool();
    	asOfDatePool.setID(asOfDatePoolID);
    	asOfDatePool.setName(m_poolName);
    	if(pools==null)
    	{
    		pools = new ArrayList();
    		pools.add(asOfDatePool);
    		return pools;
    	}
    	for(Iterator it = pools.iterator();it.hasNext();)
    	{
    		TOPool pool = (TOPool)it.next();
    		if(pool.getId().equals(asOfDatePoolID))
    		{   //already exist, no need to add again
    			return pools;
    		}
    	}
    	pools.add(asOfDatePool);// add the as-of-date pool to the list		
    	return pools;
    }
    
    private void initContentTitle(){
        m_contentTitlePC.setPageTitle(i18n(m_bundle,"EFFECTIVE_DATES"));
        m_contentTitlePC.setItemName(i18n(m_bundle,"PEOPLE_TIMEOFF_POOL_HEADER"));
    }
    
    public String getPoolId() {
		return m_poolID;
	}

	public void setPoolId(String aVal) {
		m_poolID = aVal;
	}
	
	public String getPoolName() {
		return m_poolName;
	}

	public void setPoolName(String aVal) {
		m_poolName = aVal;
	}

	/**
	 * Stores the value as the pool name.
	 */
	public void setPoolId_RO(String aVal) {
		setPoolName(aVal);		
  	}
	
	public LocalDate getViewDate() {
		return m_viewDate;
	}

	/**
	 * Expects milliseconds since the epoch; a non-numeric value throws NumberFormatException.
	 */
	public void setViewDate(String aVal) {
		m_viewDate = new LocalDate(new Date(new Long(aVal).longValue()), TimeZone.getTimeZone("GMT"));
	}
	
	 public void setPerformActionOnID(String aVal)
	    {
	        setSelectedID(aVal);
	        // Looks up the employee only when the base class holds an employee ID after
	        // setSelectedID; a failed lookup is ignored and leaves m_employee as it was.
	        if (m_empID != null)
	        {
	            try
	            {
	                m_employee = ValidationUtil.getEmployeeByID(m_empID, null, 258L);
	            }
	            catch (Exception ex)
	            {
	            }
	        }
	    }
	 
	
	/**
	 * Fills the read-only history table with one unselectable row per assignment: start date, end
	 * date and pool name.
	 */
	private void populateHistory(Collection poolHistoryList)
    {
    	m_historyPC.setHeightInPixels(160);
        TableHeaderPC headerPC = m_historyPC.getHeader();
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM"));
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "TO"));
        headerPC.addColumnHeaderData("", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "PEOPLE_TIMEOFF_POOL_HEADER"));

        ArrayList listModel = new ArrayList(poolHistoryList.size());
        for(Iterator it=poolHistoryList.iterator();it.hasNext();)
        {
            EmpTOPoolAssignment poolAssignment = (EmpTOPoolAssignment)it.next();
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
            node.setSelectable(false);
            node.add(formatDate(poolAssignment.getStartTime()));
            node.add(formatEndDate(poolAssignment.getEndTime()));
            
            node.add(poolAssignment.getTOPoolName());
            listModel.add(node);
        }
        m_historyPC.setListModel(listModel);
    }	
	 
    private void populateContainer(Collection toPools)
    {
    	TOPoolSelectorContainerPC poolDataPC = ((TOPoolSelectorContainerPC)m_dataPC);
    	poolDataPC.setPoolId(m_poolID);
    	poolDataPC.setDropdownData(toPools);
    	poolDataPC.setJSrefreshString(this.getPageMediatorRef() + ".refreshPageIgnoringConfirmation();");
    	// With no current pool there is no existing effective period, so both period-editing
    	// restrictions are turned off.
    	if(m_poolID==null || m_poolID.equals(""))//no existing effectivity
    	{
    		poolDataPC.setOnlyViewPeriodEditable(false);
    		poolDataPC.setOnlyCurPeriodEditable(false);
    	}
    }
    
    public String getFormAction()
    {
    	return FORM_ACTION;
    }
    
    public String getRequiredHTML() 
    {
        // Writes the selected employee IDs back into a hidden performActionOnID field.
        return super.getRequiredHTML()+ HtmlUtil.makeHiddenInput("performActionOnID", selectedID);
    }
}
