/*
 * Backs a popup page showing an employee's time-off pool effective dates. initializeModel parses
 * the selected employee IDs. For a single employee it loads that employee's pool history by
 * activity into the history table. It then fills the pool selector container with the pools shared
 * by every selected employee's organization as of a date. It reads the pool ID, pool name, view
 * date, selected IDs and activity ID, so the request setters must be applied before it runs.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.bbm.people.profile.effectivedate.BasePageModel;
import com.obritix.web.bbm.people.profile.effectivedate.DataContainerPC;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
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
import java.util.List;
import java.util.TimeZone;

public class TOPoolEffectivityPopupPM extends BasePageModel {

    public static final String FORM_ACTION = "pool_eff_popup";

    public static final String CUSTOM_ON_SET_JS = "updateOrgDataToParentWindow()";

    private String m_poolID = "";
    private String m_poolName = "";
    private LocalDate m_viewDate;
    private ID activityID;

    public TOPoolEffectivityPopupPM( RequestContext context ) {
        super(context, CUSTOM_ON_SET_JS);
        // With the advanced license the jQuery-based activity script replaces the default on-set
        // call; setActivityID can later replace m_onSetJS again with an activity-specific call.
        if (LicenseUtil.isAdvancedRMLicense()) {
            this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
            this.addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_POOL_BY_ACTIVITY_POPUP);
            m_onSetJS = "timeOffPoolByActivity.defaultSet()";
        }
    }

    @Override
    protected DataContainerPC createDataContainerPC() {
        return new TOPoolSelectorContainerPC(m_context);
    }

    public static PageModel getInstance( RequestContext context ) {
        return getInstance(context, TOPoolEffectivityPopupPM.class);
    }

    protected void initializeModel() {
        // The flag is set before loading, so a load that throws is not retried on a later call.
        if ( m_isInitialized )
          return;
        else
          m_isInitialized = true;

        try {
          if (selectedID != null && selectedID.length() > 0) {

            ID[] ids = StringUtil.parseIDString(selectedID);

            if (ids != null) {

              // History is loaded only when exactly one employee is selected; with several IDs the
              // history table stays empty.
              if (ids.length == 1) {
                  // Only the year is changed, so the window runs from today's month and day in
                  // 1900 to the same day in 2100.
                  Calendar bigBangCal = Calendar.getInstance();
                  bigBangCal.set(Calendar.YEAR, 1900);
                  Calendar armageddonCal = Calendar.getInstance();
                  armageddonCal.set(Calendar.YEAR, 2100);
                  List<EmpTOPoolAssignment> poolHistoryList = TOPoolUtil.getEmpTOPoolAssignmentsByActivity(m_empID,
                          bigBangCal.getTime(), armageddonCal.getTime(), activityID);
                  populateHistory(poolHistoryList);
              }

              Date asOfDate = getAsOfDate();
              Collection pools = getCommonPools(selectedID, asOfDate);
              populateContainer(pools);
            }
          }
        }
        catch (Exception ex) {
            handleUnableToLoadDataError( log, ex );
        }
        finally {
            // Runs even after a load error, so the page still gets its title and toolbar.
            initContentTitle();
            initToolbar();
        }
    }

    /**
     * Prefers the posted view date, read back in GMT as setViewDate stored it, and otherwise uses
     * the date shown by the container. A missing container throws, and initializeModel's catch
     * reports it.
     */
    private Date getAsOfDate() {
        if (m_viewDate != null) {
            return m_viewDate.getTime(TimeZone.getTimeZone("GMT"));
        }
        else {
            TOPoolSelectorContainerPC poolDataPC = (TOPoolSelectorContainerPC) m_dataPC;
            if (poolDataPC == null) {
                throw new RmRuntimeException("Could not get as of date");
            }
            else {
                return poolDataPC.getShowAsDate();
            }
        }
    }

    /**
     * Intersects the pool lists of all employees with retainAll, which compares pool objects with
     * equals. For example, {1,2,3} for the first employee and {2,3,4} for the second give {2,3}.
     * An empty or unparsable ID string returns an empty list. An employee whose organization can't
     * be found contributes only the current pool, if one is set.
     */
    Collection getCommonPools( String empIDs, Date asOfDate ) throws Exception {
      Collection commonPools = new ArrayList();

      ID[] ids = StringUtil.parseIDString( empIDs );
      if ( ids != null && ids.length > 0 ) {

        ID asOfOrgID;

        for ( int i = 0; i < ids.length; i++ ) {

          Collection curPools;

          asOfOrgID = getEmployeeOrgID( m_context, ids[i], asOfDate );
          if (asOfOrgID != null) {
            curPools = PeopleMH.getTOPoolsForOrg( asOfOrgID, true );
          }
          else {
            curPools = new ArrayList();
          }

          curPools = addAsOfDatePool(curPools);

          if ( i == 0 ) {
              commonPools = curPools;
          }
          else {
              commonPools.retainAll( curPools );
          }
        }
      }

      return commonPools;
    }

    /**
     * Returns the organization of the first assignment whose period contains asOfDate, or else
     * that of the first assignment. Any exception, including NoSuchElementException from an empty
     * assignment list, yields null.
     */
    private ID getEmployeeOrgID(RequestContext context, ID empID, Date asOfDate) throws RemoteException, BbmException {
        try {
            Collection wrList = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(empID);
            Iterator it = wrList.iterator();
            while (it.hasNext()) {
                WorkResourceAssignment wra = (WorkResourceAssignment) it.next();
                if (TimePeriodUtil.contains(wra.getStartTime(), wra.getEndTime(), asOfDate)) {
                    return wra.getOrganizationID();
                }
            }
            // No assignment covers the date: fall back to the first one
            WorkResourceAssignment wra = (WorkResourceAssignment) wrList.iterator().next();
            return wra.getOrganizationID();
        }
        catch (Exception ex) {
            return null;
        }
    }

  /**
   * When a concrete pool ID is set (not null, empty or "*"), it makes sure that pool is offered.
   * It builds a TOPool from the ID and name and returns a new one-item list if pools is null. It
   * returns pools unchanged if a pool with that ID is already present and otherwise appends the
   * new pool. For example, pools {5,7} with m_poolID "9" become {5,7,9}.
   */
  private Collection addAsOfDatePool(Collection pools) {
    if (m_poolID != null && !m_poolID.equals("*") && !m_poolID.isEmpty()) {
      ID asOfDatePoolID = new ID(m_poolID);
      TOPool asOfDatePool = new TOPool();
      asOfDatePool.setID(asOfDatePoolID);
      asOfDatePool.setName(m_poolName);

      if (pools == null) {
        pools = new ArrayList();
        pools.add(asOfDatePool);
        return pools;
      }
      
      Iterator it = pools.iterator();
      while (it.hasNext()) {
        TOPool pool = (TOPool)it.next();
        if (pool.getId().equals(asOfDatePoolID)) {
          return pools;
        }
      }
      
      pools.add(asOfDatePool);
    }
    return pools;
  }

    private void initContentTitle() {
        m_contentTitlePC.setPageTitle( i18n(m_bundle, "EFFECTIVE_DATES") );
        m_contentTitlePC.setItemNameText( i18n( m_bundle, "PEOPLE_TIMEOFF_POOL_HEADER" ));
    }

    public String getPoolId() {
        return m_poolID;
    }

    public void setPoolId( String aVal ) {
        m_poolID = aVal;
    }

    public String getPoolName() {
        return m_poolName;
    }

    public void setPoolName( String aVal ) {
        m_poolName = aVal;
    }

    /**
     * The value posted for the read-only pool field is kept as the pool name, which
     * addAsOfDatePool uses to label the current pool.
     */
    public void setPoolId_RO( String aVal ) {
        setPoolName(aVal);
    }

    public LocalDate getViewDate() {
        return m_viewDate;
    }

    /**
     * aVal must be epoch milliseconds as a decimal string; anything else throws
     * NumberFormatException.
     */
    public void setViewDate( String aVal ) {
        m_viewDate = new LocalDate(new Date(new Long(aVal).longValue()), TimeZone.getTimeZone("GMT"));
    }

    /**
     * If m_empID is set, the employee is looked up; a failed lookup is ignored and leaves
     * m_employee unchanged.
     */
    public void setPerformActionOnID( String aVal ) {
        setSelectedID( aVal );

        if ( m_empID != null ) {
          try {
              m_employee = ValidationUtil.getEmployeeByID(m_empID, null, 258L);
          }
          catch (Exception e) {
            // Don't worry about it here
          }
        }
    }

    /**
     * Fills a 160-pixel-high table with From, To and pool name columns, one non-selectable row per
     * assignment in list order.
     */
    private void populateHistory( List<EmpTOPoolAssignment> poolHistoryList ) {
        m_historyPC.setHeightInPixels( 160 );
        
        TableHeaderPC headerPC = m_historyPC.getHeader();
        headerPC.addColumnHeaderData( "", m_localizer.i18n( "com.fenlevo.web.uif.l10n.UIFWebBundle", "FROM" ));
        headerPC.addColumnHeaderData( "", m_localizer.i18n( "com.fenlevo.web.uif.l10n.UIFWebBundle", "TO" ));
        headerPC.addColumnHeaderData( "", m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "PEOPLE_TIMEOFF_POOL_HEADER" ));

        ArrayList listModel = new ArrayList(poolHistoryList.size());
        
        for (EmpTOPoolAssignment assignment : poolHistoryList) {
            DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
            node.setSelectable( false );
            node.add( formatDate( assignment.getStartTime() ));
            node.add( formatEndDate( assignment.getEndTime() ));
            node.add( assignment.getTOPoolName() );
            listModel.add( node );
        }

        m_historyPC.setListModel( listModel );
    }

    /**
     * A null or empty pool ID means no current pool, so both period-edit restrictions are switched
     * off; "*" does not count as empty here.
     */
    private void populateContainer( Collection toPools ) {
        TOPoolSelectorContainerPC poolDataPC = (TOPoolSelectorContainerPC)m_dataPC;
        
        poolDataPC.setPoolId( m_poolID );
        poolDataPC.setDropdownData( toPools );

        if ( m_poolID == null || m_poolID.equals( "" )) {
            poolDataPC.setOnlyViewPeriodEditable(false );
            poolDataPC.setOnlyCurPeriodEditable( false );
        }
    }

    public String getFormAction() {
        return FORM_ACTION;
    }

    /**
     * The hidden inputs, named to match setPerformActionOnID and setActivityID, carry the
     * selection and the activity ID with the form. The activity ID is added only when set.
     */
    public String getRequiredHTML() {
        String html = super.getRequiredHTML() + HtmlUtil.makeHiddenInput("performActionOnID", selectedID);
        if (this.activityID != null) {
            html += HtmlUtil.makeHiddenInput("ActivityID", activityID);
        }
        return html;
    }

    /**
     * A non-null activity makes the on-set call pass its integer ID, overriding the constructor's
     * default; null leaves the script unchanged.
     */
    public void setActivityID(ID activityID) {
        this.activityID = activityID;
        if (activityID != null) {
            this.addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_POOL_BY_ACTIVITY_POPUP);
            this.m_onSetJS = String.format("timeOffPoolByActivity.set(%d);", activityID.toInt());
        }
    }

}
