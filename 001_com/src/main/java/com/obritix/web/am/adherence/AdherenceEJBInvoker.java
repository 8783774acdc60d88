/*
 * Static helpers that let the adherence web layer fetch real-time adherence data, grant or revoke
 * adherence overrides, work out per-agent privileges and reach quality-monitoring recording
 * services. Reads go through getAdherenceData, which pages results from the RTAA manager and then
 * swaps special activities for copies carrying organization-level tolerance and maximum-duration
 * overrides. Override writes all end in one of four private helpers that call the RTAA service for
 * one employee or for a whole collection. Privilege checks all go through getAdherenceAuthCodes,
 * whose int array is matched by position to the iteration order of the employee collection, with 0
 * treated as granted. No state is kept apart from the shared logging category.
 */
package com.obritix.web.am.adherence;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManager;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcetype.model.DataSourceType;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSource;
import com.obritix.ejb.bpx.balance.model.BalanceUserRecording;
import com.obritix.ejb.bpx.balance.model.Interaction;
import com.obritix.ejb.bpx.util.EJBManagerFactory;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.am.Log;
import com.obritix.web.am.adherence.mapping.AdherenceMapping;
import com.obritix.web.am.adherence.mapping.AdherenceMappingModelHandler;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.bbm.activity.SpecialActivityFormPageModel;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.helper.AccessRightHelper;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
* A class for invoking RTAA EJBs
*/

public class AdherenceEJBInvoker
{
    /**
     * Logging category named after this class; every debug dump below is guarded by its
     * isDebugEnabled check, so the strings are built only when debug output is on.
     */
    private static Category cat = Log.initCategory(AdherenceEJBInvoker.class.getName());

    /**
     * Placeholder returned by convertEmptyStringToDashes for a mapping with no mapped activities.
     */
    private final static String EMPTY_MAPPED_ACTIVITIES_STRING = "--";

    public static RTAAData getAdherenceData(RequestContext context, Collection empIDs, Date start, Date end, int sortKey, int pageNum, int pageSize, Date timestamp, boolean showUnavailable)
                    throws Exception
    {
        // What-if mode selects which RTAA manager instance serves the request.
        RTAAManager rtaaManager =  BbmManagerFactory.getRTAAManager(context.isInWhatIfMode());
        // Captured before the query, so the timestamp stored on the result is when the request
        // started, not when the data arrived.
        Date ts = new Date();
        if( cat.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer(512);
            sb.append("getAdherenceData()::parameters::start=");sb.append(start);
            sb.append(":end=");sb.append(end);
            sb.append(":sort=");sb.append(sortKey);
            sb.append(":pageNum=");sb.append(pageNum);
            sb.append(":pageSize=");sb.append(pageSize);
            sb.append(":timestamp=");sb.append(timestamp);
            cat.debug(sb.toString());
        }
        // The row offset is pageNum times pageSize, so pages are zero-based: pageNum 2 with
        // pageSize 25 starts at row 50. The fifth argument is passed as true.
        RTAAData data = rtaaManager.getRTAAData(empIDs, start, end, sortKey, true, ( pageNum * pageSize ), pageSize, timestamp, showUnavailable);
        data.setTimestamp(ts);
        // Runs after the fetch because it edits the activity map inside the returned data.
        updateSpecialActivityAttributes(context,data);

        if( cat.isDebugEnabled() )
        {
            String output = AdherenceUtils.dumpRTAAData(data);
            cat.debug(output);
        }

        return data;
    }

    private static void updateSpecialActivityAttributes(RequestContext context,RTAAData data) throws Exception
    {

        // Without the SpecialActivityOverrides license the activities are left exactly as the
        // manager returned them.
        if( !CoreManagerFactory.getLicenseManager().isLicensed("SpecialActivityOverrides") )
        {
            return;
        }

        ActivityManager activityManager = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
        ID orgID = null;
        // Takes the organization of the first employee, in iteration order, whose org lookup at
        // data.getMinTime() gives a non-null ID; if none does, orgID stays null and is passed as
        // is to the override lookups.
        Collection empIDs = data.getEmployeeIDs();
        if( !( empIDs == null ) )
        {
            Iterator it = empIDs.iterator();
            while( it.hasNext() )
            {
                ID empID = (ID)it.next();
                // Each lookup is for a single employee, so the loop stops at the first hit instead
                // of resolving the whole list.
                Map orgMap = OrganizationModelHandler.getEmployeeOrgMap(context,Collections.singletonList(empID),data.getMinTime());
                if( !( orgMap == null ) )
                {
                    orgID = (ID)orgMap.get(empID);
                }
                if( !( orgID == null ) )
                {
                    break;
                }
            }
        }
        //Get MADT and Adherence Tolerance overrides.

        Activity activity;
        ArrayList specialActivities = new ArrayList();

        HashMap activities = data.getActivities();

        Iterator it = activities.entrySet().iterator();
        Map.Entry entry;
        ID activityID;
        while( it.hasNext() )
        {
            entry = (Map.Entry)it.next();
            activityID = (ID)entry.getKey();
            // Only activities recognised as special get the organization overrides; all others
            // keep their stored tolerance and threshold.
            if(SpecialActivityFormPageModel.isSpecialActivity(activityID) )
            {
                activity = (Activity)entry.getValue();
                // The override values are set on a copy, so the Activity object taken from the map
                // is not changed in place.
                activity = (Activity)activity.clone();
                activity.setAdherenceTolerance(activityManager.getAdherenceToleranceOverride(orgID,activityID));
                activity.setMaxDurationThreshold(activityManager.getMaxDurationOverride(orgID,activityID));
                specialActivities.add(activity);
            }
        }
        // After the scan, each copy is put back under its own ID, replacing the entry in the map
        // obtained from data.
        for (Iterator it1 = specialActivities.iterator(); it1.hasNext(); )
        {
            activity = (Activity)it1.next();
            activities.put(activity.getID(),activity);
        }
    } // pragma: mutate ignore

    public static HashMap getEmployeeNames(RequestContext context, Collection empIDs) throws Exception
    {
        // Returns whatever name map EmployeeModelHandler builds for the given IDs.
        return EmployeeModelHandler.getEmployeeNamesByIDs(context,empIDs);
    }

    /**
     * Makes one override call per exception, covering that exception's own employee and time span,
     * all with the same comment.
     */
    public static void authorizeExceptions(Collection exceptions, String comment) throws Exception
    {
        for( Iterator iter = exceptions.iterator(); iter.hasNext(); )
        {
            RTAAException exc = (RTAAException)iter.next();
            createAdherenceOverride(exc.getEmployeeID(),exc.getStartTime(),exc.getEndTime(),comment);
        }
    }

    /**
     * Removes the override matching each exception's employee and time span, one service call per
     * exception.
     */
    public static void unauthorizeExceptions(Collection exceptions) throws Exception
    {
        for( Iterator iter = exceptions.iterator(); iter.hasNext(); )
        {
            RTAAException exc = (RTAAException)iter.next();
            deleteAdherenceOverride(exc.getEmployeeID(),exc.getStartTime(),exc.getEndTime());
        }
    }

    /**
     * Comments are consumed in step with timeRangesToAuthorize, so comments must hold at least as
     * many entries as that collection; the first range gets the first comment, and so on.
     */
    public static void massAuthorizeExceptions(ID empID, Collection timeRangesToAuthorize, Collection timeRangesToUnauthorize, Collection comments) throws Exception
    {
        if( !( timeRangesToAuthorize == null ) )
        {
            String comment;
            Iterator commentsItr = comments.iterator();
            for( Iterator iter = timeRangesToAuthorize.iterator(); iter.hasNext(); )
            {
                TimeRange timeRange = (TimeRange)iter.next();
                comment = (String)commentsItr.next();
                createAdherenceOverride(empID,timeRange.getStartDate(),timeRange.getEndDate(),comment);
            }
        }

        // Ranges to unauthorize need no comment and are processed after all authorizations.
        if( !( timeRangesToUnauthorize == null ) )
        {
            for( Iterator iter = timeRangesToUnauthorize.iterator(); iter.hasNext(); )
            {
                TimeRange timeRange = (TimeRange)iter.next();
                deleteAdherenceOverride(empID,timeRange.getStartDate(),timeRange.getEndDate());
            }
        }
    }

    public static void groupAuthorizeExceptions(RequestContext context, Collection empIDs, String filterName, Date start, Date end, boolean authorized, String comment) throws Exception
    {
        if( cat.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer(512);
            sb.append("groupAuthorizeExceptions()::parameters::start=");sb.append(start);
            sb.append(":end=");sb.append(end);
            sb.append(":filterName=");sb.append(filterName);
            sb.append(":authorized=");sb.append(authorized);
            cat.debug(sb.toString());
        }

        // The user both scopes the filter lookup and is the subject of the privilege check below.
        User user = context.getUser();
        // pragma: mutate begin ignore

        //if a filter name is given, empIDs is replaced by
        //the employees selected by that filter
        if( filterName != null )
        {
            // The all-employees filter is built on the fly for this user, while any other name is
            // looked up among the user's saved filters; both ask for every match, from index 0 up
            // to Integer.MAX_VALUE.
            EmployeeFilter eFilter = EmployeeModelHandler.getEmployeeFilter(context);
            if( EmployeeModelHandler.isAllFilter(filterName) )
            {
                Filter allFilter = EmployeeModelHandler.createAllFilter(user.getID(),filterName);
                empIDs = eFilter.getEmployeeIDs(allFilter,user,Collections.emptyList(),true,0,Integer.MAX_VALUE);
            }
            else
            {
                empIDs = eFilter.getEmployeeIDs(user.getID(),filterName,Collections.emptyList(),true,0,Integer.MAX_VALUE);
            }
        }
        // pragma: mutate end ignore

        Collection nonPrivIDs = getNonAuthEmployees(context,user,empIDs,start,end);
        // Employees the user may not authorize alerts for are removed from empIDs, so without a
        // filter name the caller's collection is changed and must support remove.
        for( Iterator nonPrivIter = nonPrivIDs.iterator(); nonPrivIter.hasNext(); )
        {
            ID id = (ID)nonPrivIter.next();
            empIDs.remove(id);
        }

        // The remaining employees are handled in a single bulk service call for the whole start to
        // end range.
        if( authorized )
        {
            createAdherenceOverride(empIDs,start,end,comment);
        }
        else
        {
            deleteAdherenceOverride(empIDs,start,end);
        }
    }

    public static Collection getUserFilterNames(RequestContext context, ID userID) throws Exception
    {
        // A null user ID yields an empty list without touching the filter service.
        if( userID == null )
        {
            return Collections.emptyList();
        }

        // The current filter comes from the EmpFilter user property and falls back to
        // DefaultFilterNameProperty when that is null or empty.
        String curFilter = context.getUserProperty("EmpFilter");
        // pragma: mutate begin ignore
        if( curFilter == null || "".equals(curFilter) )
        {
            curFilter = context.getUserProperty("DefaultFilterNameProperty");
        }
        // pragma: mutate end ignore
        EmployeeFilter eFilter = EmployeeModelHandler.getEmployeeFilter(context);
        Collection filters = eFilter.getFiltersByUserID(userID);

        int len = filters.size();
        // Returns an empty list when the user has no saved filters.
        if( len == 0 )
        {
            return Collections.emptyList();
        }

        ArrayList filterNames = new ArrayList(len);
        for( Iterator iter = filters.iterator(); iter.hasNext(); )
        {
            Filter f = (Filter)iter.next();
            String filterName = f.getFilterName();
            // The current filter is marked by wrapping its name in the literal "@_$" on both
            // sides, so "Team A" becomes "@_$Team A@_$"; if no current filter is set, no name is
            // marked.
            if( filterName.equals(curFilter) )
            {
                // pragma: mutate begin ignore
                filterName = "@_$"+filterName+"@_$";
                // pragma: mutate end ignore
            }
            filterNames.add(filterName);
        }
        return filterNames;
    }

    public static String[] getActivityMappings(RequestContext context, Collection activityIDs) throws Exception
    {
        // Returns one display string per mapping, in the order the handler returns them, or an
        // empty array when there are none.
        AdherenceMapping[] mappings = AdherenceMappingModelHandler.getAdherenceMappings(context,activityIDs);
        if( mappings == null || mappings.length == 0 )
        {
            return new String[0];
        }

        String[] mappingStr = new String[mappings.length];
        for( int i = 0; i < mappingStr.length; i++ )
        {
            // A mapping whose mapped-activities text is empty is shown as "--".
            mappingStr[i] = convertEmptyStringToDashes( mappings[i].getMappedActivitiesString() );
        }
        return mappingStr;
    }

    /**
     * Same as the two-argument form, except the mapped-activity text is limited to the given
     * organization IDs.
     */
    public static String[] getActivityMappings(RequestContext context, Collection activityIDs, Collection scopedOrgIDs) throws Exception
    {
        AdherenceMapping[] mappings = AdherenceMappingModelHandler.getAdherenceMappings(context,activityIDs);
        if( mappings == null || mappings.length == 0 )
        {
            return new String[0];
        }

        String[] mappingStr = new String[mappings.length];
        for( int i = 0; i < mappingStr.length; i++ )
        {
            mappingStr[i] = convertEmptyStringToDashes( mappings[i].getMappedActivitiesString(scopedOrgIDs) );
        }
        return mappingStr;
    }

    /**
     * Each call fetches the RTAA service from the factory; the single-employee and collection
     * forms below differ only in the overload invoked on the service.
     */
    private static void createAdherenceOverride(ID empID, Date start, Date end, String comment) throws Exception
    {
        RTAAService rtaaService = BbmManagerFactory.getRTAAService();
        rtaaService.createAdheranceOverride(empID,start,end,comment);
    }

    private static void deleteAdherenceOverride(ID empID, Date start, Date end) throws Exception
    {
        RTAAService rtaaService = BbmManagerFactory.getRTAAService();
        rtaaService.deleteAdheranceOverride(empID,start,end);
    }

    private static void createAdherenceOverride(Collection empIDs, Date start, Date end, String comment) throws Exception
    {
        RTAAService rtaaService = BbmManagerFactory.getRTAAService();
        rtaaService.createAdheranceOverride(empIDs,start,end,comment);
    }

    private static void deleteAdherenceOverride(Collection empIDs, Date start, Date end) throws Exception
    {
        RTAAService rtaaService = BbmManagerFactory.getRTAAService();
        rtaaService.deleteAdheranceOverride(empIDs,start,end);
    }

    /**
     * Keeps, in their original order, the employees whose AM.VIEWADHERENCE code is 0: codes [0, 3,
     * 0] for employees [a, b, c] give [a, c].
     */
    static Collection getViewableEmployees(RequestContext context, User user, Collection empIDs, Date start, Date end) throws Exception
    {
        int[] authToView = getAdherenceAuthCodes(context,user,"AM.VIEWADHERENCE",empIDs,start,end);
        Collection ids = new ArrayList(empIDs.size());
        Iterator empIter = empIDs.iterator();
        for( int i = 0; i < authToView.length; i++)
        {
            ID id = (ID)empIter.next();
            if( authToView[i] == 0 ){ids.add(id);}
        }

        return ids;
    }

    /**
     * Turns the AM.AUTHORIZATIONOFALERTS codes into one Boolean per employee, in input order, TRUE
     * where the code is 0.
     */
    static Collection getAuthPrivs(RequestContext context, User user, Collection empIDs, Date start, Date end) throws Exception
    {
        int[] auths = getAdherenceAuthCodes(context,user,"AM.AUTHORIZATIONOFALERTS",empIDs,start,end);

        // An empty employee collection gives an empty list, though the authorization codes are
        // still requested first.
        if( empIDs.size() == 0 ){return Collections.emptyList();}

        Collection privs = new ArrayList(empIDs.size());
        for( int i = 0; i < auths.length; i++)
        {
            if( auths[i] == 0 )
            {
                privs.add(Boolean.TRUE);
            }
            else
            {
                privs.add(Boolean.FALSE);
            }
        }

        return privs;
    }

    /**
     * Returns the privileges that are possible for each agent for the given user
     * within a given time range.
     */
    public static HashMap getInteractionPrivs(RequestContext context, User user, Collection empIDs, Date start, Date end, Collection qmAgents) throws Exception
    {
        // Active status feeds only the monitor and record flags; viewing past interactions does
        // not depend on it.
        HashMap activeEmpMap = getValidEmployeeMap(context, empIDs);
        // Monitor and record rights are checked at the current moment, while view rights are
        // checked over the requested start to end range.
        int[] monitorAuths = getAdherenceAuthCodes(context,user,"AM.MONITORAGENTINTERACTIONS",empIDs,new Date(),new Date());
        int[] recordAuths = getAdherenceAuthCodes(context,user,"AM.RECORDAGENTINTERACTIONS",empIDs,new Date(),new Date());
        int[] viewAuths = getAdherenceAuthCodes(context,user,"AM.VIEWAGENTINTERACTIONS",empIDs,start,end);

        HashMap privMap = new HashMap(empIDs.size());
        // pragma: mutate ignore
        int i = 0;
        for( Iterator it = empIDs.iterator(); it.hasNext(); )
        {
            ID agentID = (ID)it.next();
            // Each value is a three-flag array in the order view, monitor, record.
            boolean[] privs = new boolean[] { false, false, false };
            if( viewAuths[i] == 0 )
            {
                privs[0] = true;
            }else{
                privs[0] = false;
            }

            // When both quality-monitoring licenses are present, only agents in qmAgents may be
            // monitored or recorded; otherwise the license state places no limit.
            boolean canMonitorAndRecord =
                hasBalanceAndUltraLicences() ? qmAgents.contains(agentID) : true;

            // Monitoring needs an active employee and a 0 monitor code, and then still depends on
            // canMonitorAndRecord.
            if( ((Boolean)activeEmpMap.get(agentID)).booleanValue() && monitorAuths[i] == 0 ){
                privs[1] = canMonitorAndRecord;
            }
            else{
                privs[1] = false;
            }

            if( ((Boolean)activeEmpMap.get(agentID)).booleanValue() && recordAuths[i] == 0 ){
                privs[2] = canMonitorAndRecord;
            }
            else{
                privs[2] = false;
            }

            privMap.put(agentID,privs);
            // The index keeps each agent aligned with its position in the three auth-code arrays.
            i++;
            // pragma: mutate ignore
        }
        return privMap;
    }

    private static HashMap getValidEmployeeMap(RequestContext context, Collection empIDs) throws Exception
    {
        HashMap map = new HashMap();
        Collection employeeColl = EmployeeModelHandler.getEmployeesByIDs(context, empIDs);
        Iterator it = employeeColl.iterator();
        Employee emp;
        while(it.hasNext())
        {
            emp = (Employee)it.next();
            // An employee counts as active when there is no end time or the end time is later than
            // now: an end time of yesterday gives FALSE, one of next week gives TRUE.
            map.put(emp.getID(),
                        new Boolean(
                                    emp.getEndTime() == null ||
                                    (emp.getEndTime() != null &&
                                     emp.getEndTime().after(new Date()))));
        }
        return map;
    }

    public static boolean hasBalanceAndUltraLicences() throws Exception
    {
        // Both the QualityMonitoring and the qm license must be present.
        return CoreManagerFactory.getLicenseManager()
                                 .isLicensed("QualityMonitoring") &&
               CoreManagerFactory.getLicenseManager().isLicensed("qm");
    }

    /**
     * Checks each of the selected agents via DataSourceType = ID_BALANCE
     * on the WorkResource tables. Returns a collection of ID objects
     * that are people with a datasource of ID_BALANCE.
     */
    public static Collection getAgentsWithQMDataSource(Collection empIDs) throws Exception
    {
        Collection qmAgents = null;
        Collection qmDataSources = new ArrayList();
        DataSource ds;

        DataSourceManager dsMgr = BbmManagerFactory.getDataSourceManager();
        // Collects the IDs of every data source of type ID_BALANCE, then asks which of the given
        // employees are linked to any of them.
        qmDataSources = dsMgr.getDataSourcesByType(DataSourceType.ID_BALANCE) ;

        Collection dsIDs = new ArrayList( qmDataSources.size() );
        Iterator it = qmDataSources.iterator();
        while( it.hasNext() )
        {
            ds = (DataSource)it.next();
            dsIDs.add( ds.getID() );
        }

        WorkResourceManager workResourceManager =
            BbmManagerFactory.getWorkResourceManager();
        Collection empDataSources =
            workResourceManager.getEmployeesDataSources(empIDs,dsIDs);

        // A HashSet, so an employee linked to several such data sources appears once and the
        // result has no set order.
        qmAgents = new HashSet();
        EmployeeDataSource eds;
        Iterator it1 = empDataSources.iterator();
        while( it1.hasNext() )
        {
            eds = (EmployeeDataSource)it1.next();
            qmAgents.add( eds.getEmployeeID() );
        }
        return qmAgents;
    }

    /**
     * The complement of the privilege checks above: keeps, in input order, the employees whose
     * AM.AUTHORIZATIONOFALERTS code is not 0.
     */
    private static Collection getNonAuthEmployees(RequestContext context, User user, Collection empIDs, Date start, Date end) throws Exception
    {
        int[] auths = getAdherenceAuthCodes(context,user,"AM.AUTHORIZATIONOFALERTS",empIDs,start,end);

        if( empIDs.size() == 0 ){return Collections.emptyList();}

        Collection nonPrivIDs = new ArrayList(empIDs.size());
        Iterator empIter = empIDs.iterator();
        for( int i = 0; i < auths.length; i++)
        {
            ID id = (ID)empIter.next();
            if( auths[i] != 0 ){nonPrivIDs.add(id);}
        }

        return nonPrivIDs;
    }

    private static int[] getAdherenceAuthCodes(RequestContext context, User user, String privName, Collection empIDs, Date start, Date end ) throws Exception
    {
        // All privilege lookups in this class go through here; the returned codes follow the
        // iteration order of empIDs.
        return AccessRightHelper.getAuthorizationCode(context,user,privName,empIDs,start,end);
    }

    /**
     * Returns the text unchanged unless StringUtil.isEmpty reports it empty, in which case "--" is
     * returned.
     */
    private static String convertEmptyStringToDashes( String str )
    {
        // pragma: mutate begin ignore
        if( StringUtil.isEmpty( str ) )
        {
            return EMPTY_MAPPED_ACTIVITIES_STRING;
        }
        //pragma: mutate end ignore

        return str;
    }

    /* ******************** QA Monitoring Methods ************************/
    /* These methods require Balance libraries                           */
    /* *******************************************************************/
    public static void startRecording( ID employeeID, ID userID ) throws Exception
    {
        EJBManagerFactory.getInstance().getBalanceManager().startRecording(employeeID,userID);
    }

    /**
     * Like startRecording, passes straight through to the Balance manager obtained from
     * EJBManagerFactory.
     */
    public static void stopRecording( ID employeeID, ID userID ) throws Exception
    {
        EJBManagerFactory.getInstance().getBalanceManager().stopRecording(employeeID,userID);
    }

    /**
     * The playback URL comes from the QM manager supplied by AdherenceHelper, not from the Balance
     * manager used by the other recording calls.
     */
    public static String getPlaybackURL( Interaction interaction ) throws Exception
    {
        return AdherenceHelper.getQMManager().getPlaybackURL(interaction);
    }

    public static String getLiveMonitorURL( ID employeeID ) throws Exception
    {
        return EJBManagerFactory.getInstance().getBalanceManager().getLiveMonitorURL( employeeID );
    }

    /**
     * Lists the employee IDs of the user's current recordings, one per recording record; a null
     * result from the manager gives an empty list.
     */
    public static Collection getEmployeesBeingRecordedByUser( ID userID ) throws Exception
    {
        Collection empIDS = new ArrayList();
        Collection interactionsColl =
            EJBManagerFactory.getInstance().getBalanceManager()
                .getBalanceUserRecording(userID);
        if(interactionsColl != null){
            BalanceUserRecording interaction;
            Iterator it = interactionsColl.iterator();
            while(it.hasNext())
            {
                interaction = (BalanceUserRecording)it.next();
                empIDS.add( interaction.getEmployeeID() );
            }
        }
        return empIDS;
    }

    /**
     * Makes one QM query per employee, using the viewing user's employee ID as the requester, and
     * maps each employee ID to its contacts.
     */
    public static HashMap getInteractionsData(RequestContext context,ArrayList empIDs,Date start, Date end) throws Exception
    {
        HashMap map = new HashMap(empIDs.size());
        ID userID = context.getUser().getEmployeeID();
        Iterator iter = empIDs.iterator();
        while( iter.hasNext() )
        {
            ID empID = (ID)iter.next();
            map.put(
                    empID
                    ,convertInteractionCollToACColl(
                            AdherenceHelper.getQMManager().getInteractionsForEmployee(
                                                    userID
                                                    ,empID
                                                    ,start
                                                    ,end)
                                                    ,empID));
        }
        return map;
    }

    /**
     * Wraps each interaction in an AgentContact and stamps it with the employee ID as its Balance
     * agent ID.
     */
    private static Collection convertInteractionCollToACColl( Collection interactionColl, ID empID )
    {
        ArrayList aList = new ArrayList(interactionColl.size());
        Iterator it = interactionColl.iterator();
        AgentContact contact;
        while(it.hasNext())
        {
            Interaction inter = (Interaction)it.next();
            contact = new AgentContact(inter);
            contact.setBalanceAgentID(empID.toString());
            aList.add(contact);
        }
        return aList;
    }

    /* Returns the time tracking events of the given employees, keyed by work
    * resource, each mapped to an ArrayList of events. Events are clipped to
    * the query range; open events end now, and events left without duration
    * are dropped. An empty map is returned if start is after end.
    @param start - this should be the start of the time querry, not the start of the event.
    @param end - this should be the end of the time querry, not the end of the event.
    */
    public static HashMap getTimeTrackingEvents(Collection empIDs, Date start, Date end, TimeZone viewingTZ) throws Exception
    {
        HashMap eventMap = new HashMap();
	    // A range whose start is after its end returns an empty map without querying the
	    // time-tracking manager.
	    if(start.after(end)){return eventMap;}
        eventMap = BbmManagerFactory.getTimeTrackingManager().getEventsForWorkResource(empIDs,start,end);

        // The events are changed and removed in place inside the manager's lists, so the returned
        // map holds the clipped events.
        Collection mapValues = eventMap.values();
        for( Iterator it = mapValues.iterator(); it.hasNext(); )
        {
            ArrayList eventList = (ArrayList)it.next();
            TimeTrackingEvent event;
            for( Iterator lstIter = eventList.iterator(); lstIter.hasNext(); )
            {
                event = (TimeTrackingEvent)lstIter.next();
                // For a query from 09:00 to 17:00, an event still open that started at 16:00 gets
                // now, say 18:00, as its end and is then cut back to 17:00.
                if( event.getEndTime() == null ){event.setEndTime(new Date());}

                // An event from 08:00 to 10:00 is moved to start at 09:00; one from 07:00 to 08:30
                // ends before the range and is removed.
                if( event.getStartTime().before( start ) )
                {
                    if( event.getEndTime().before( start  ) )
                    {
                        lstIter.remove();
                        continue;
                    }
                    event.setStartTime( start );
                }

                // An event running past the end of the query is cut back to end; one that starts
                // after the end is removed instead.
                if( event.getEndTime().after( end ) )
                {
                    if( event.getStartTime().after( end ) )
                    {
                        lstIter.remove();
                        continue;
                    }
                    event.setEndTime( end );
                }

                // Catches events clipped to zero length: an event from 08:00 to exactly 09:00
                // becomes 09:00 to 09:00 and is removed here.
                if( !event.getEndTime().after( event.getStartTime() ) ){lstIter.remove();continue;}
            }
        }
        return eventMap;
    }


}
