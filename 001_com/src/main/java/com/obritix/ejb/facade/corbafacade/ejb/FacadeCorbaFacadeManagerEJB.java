/*
 * Serves employee-ID queries and drives remote integration adapters for a session bean. Employee
 * queries resolve the caller to a User, build or load a Filter, and pass both to the employee
 * filter manager. Adapter work lists every registered integration server's RMI registry and keeps
 * the objects whose names start with a type prefix. Imports and commands report integer status
 * codes. getStub picks an idle adapter, rotating through a static queue that all instances of this
 * class in the JVM share. onEjbCreate must run first, since every query and the import check
 * depend on the managers it sets.
 */
package com.obritix.ejb.facade.corbafacade.ejb;

import com.obritix.bpxCommon.common.rmi.IRemoteInterface;
import com.obritix.bpxCommon.common.rmi.IRemoteScheduleImport;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bpx.fxregistration.ejb.FXRegistrationManager;
import com.obritix.ejb.bpx.fxregistration.model.FXServer;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.corbafacade.model.CFUserRemote;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.util.UserConverter;

import java.lang.reflect.Array;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.naming.Context;
import javax.naming.InitialContext;

public class FacadeCorbaFacadeManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	public FacadeCorbaFacadeManagerEJB()
	{
		super.init(FacadeCorbaFacadeManagerEJB.class.getName());
	}
	private static final Category	m_cat = Log.initCategory( FacadeCorbaFacadeManagerEJB.class.getName());

	/**
	 * Set by onEjbCreate together with the two managers below; each is null until then.
	 */
	private EmployeeFilter m_employeeFilterEJB = null;

	private UserManager	m_userManager = null;
	private CampaignManager m_campaignManager = null;

	/**
	 * Status codes for the import path and adapter selection. recalcScheduling reports success as
	 * the literal 1, so its results follow its own table rather than these names.
	 */
	private static final int OUTSOURCER_IMPORT_SUCCESSFUL = 0;
	private static final int OUTSOURCER_ADAPTER_PROCESSING_ERROR = 1;
	private static final int OUTSOURCER_ADAPTER_ERROR = 2;
	private static final int OUTSOURCER_INTEGRATION_SERVER_ERROR = 3;
	private static final int OUTSOURCER_ADAPTER_CONFIGURATION_ERROR = 4;
	private static final int OUTSOURCER_APPLICATION_SERVER_ERROR = 5;

	/**
	 * Comes from the WIF environment entry and is passed to each manager factory in onEjbCreate.
	 */
	private boolean m_isWhatIf = false;

	public void onEjbCreate()
	{
		try
		{
			Context 	initialContext = new InitialContext();
			// A null entry leaves what-if off. The flag is read before the factories because each
			// factory receives it.
			Boolean 	WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
			if (WIF != null)
				m_isWhatIf = WIF.booleanValue();

			m_employeeFilterEJB = BbmManagerFactory.getEmployeeFilter(m_isWhatIf);
			m_userManager = CoreManagerFactory.getUserManager(m_isWhatIf);
			m_campaignManager = WfmManagerFactory.getCampaignManager(m_isWhatIf);
		}
		catch(Exception e)
		{
			// A failure at any step leaves that manager and every later one null.
			handleException("onEjbCreate", e, false);
		}
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Builds an organisation filter over the given window and evaluates it for the calling user.
	 */
	public Collection<ID> getEmployeeIDsForOrgs( Collection<ID> orgIDs, java.util.Date start, java.util.Date end) throws RemoteException
	{
		methodStart( "getEmployeeIDsForOrgs", orgIDs, start, end);

		try
		{
			User 			currentUser = getCurrentUser();
			Filter 			filter = buildEmployeeFilterForOrgs( currentUser,  orgIDs, start, end);
			// No scheduling-period ID is passed for a plain organisation query.
			Collection<ID> 	employeeIDs = getEmployeeIDs( currentUser, filter, null);

			return employeeIDs;
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException( ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Chooses how to find a scheduling period's employees from the period's isUsingAllEmployees
	 * flag.
	 */
	public Collection<ID> getEmployeeIDsAssignedToSP( ID spID) throws RemoteException
	{
		methodStart( "getEmployeeIDsAssignedToSP", spID);

		try
		{
			SchedulingPeriod schedulingPeriod = m_campaignManager.getSchedulingPeriodByID( spID);
			// All-employee periods are resolved through the organisations linked to the period,
			// over the period's own start and end.
			if ( schedulingPeriod.isUsingAllEmployees())
			{
				Collection<ID> organizationIDs = m_campaignManager.getLinkedOrgsforSP( spID);
				// A null result becomes an empty list, because buildEmployeeFilterForOrgs copies
				// the collection and would fail on null.
				if ( organizationIDs == null)
					organizationIDs = new ArrayList<ID>();
				User 			currentUser = getCurrentUser();
				Filter 			filter = buildEmployeeFilterForOrgs( currentUser, organizationIDs, schedulingPeriod.getStartTime(), schedulingPeriod.getEndTime());
				Collection<ID>	employeeIDs = getEmployeeIDs( currentUser, filter, spID);

				return employeeIDs;
			}
			else
			{
				User 			currentUser = getCurrentUser();
				// Otherwise the all filter is used, and getEmployeeIDsAssignedDirectlyToSP fills
				// in whichever period dates the filter lacks.
				Filter 			filter = Filter.createAllFilter( currentUser.getID());
				Collection<ID>	employeeIDs = getEmployeeIDsAssignedDirectlyToSP( currentUser, spID, filter);

				return employeeIDs;
			}
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException( ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Public wrapper that resolves the caller before delegating. Any failure is logged and
	 * rethrown as RemoteException.
	 */
	public Collection<ID> getFilteredEmployeeIDsAssignedToSP( ID spID, ID filterID) throws RemoteException
	{
		methodStart( "getFilteredEmployeeIDsAssignedToSP", spID, filterID);

		try
		{
			User 	currentUser = getCurrentUser();
			return getFilteredEmployeeIDsAssignedToSPWithUser(spID, filterID, currentUser);
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Intersects the period's work resources with the result of a stored filter evaluated for the
	 * user.
	 */
	@SuppressWarnings("unchecked")
	private Collection<ID> getFilteredEmployeeIDsAssignedToSPWithUser(ID spID, ID filterID,
			User currentUser) throws BbmFinderException,
			BbmObjectNotFoundException, RemoteException
			{
		SchedulingPeriod schedulingPeriod = m_campaignManager.getSchedulingPeriodByID( spID);
		// retainAll below removes from this same collection and returns it, so it must accept
		// removal.
		Collection<ID> employeeIDs = m_campaignManager.getWorkResourceIDsBySchedulingPeriod( schedulingPeriod);
		Filter filter = m_employeeFilterEJB.getFilterByID( filterID);
		// For filters of time-period type -17, the stored window is overwritten with the
		// scheduling period's dates before evaluation.
		if (filter.getTimePeriodType() == -17) {
			filter.setStartTime(schedulingPeriod.getStartTime());
			filter.setEndTime(schedulingPeriod.getEndTime());
		}
		// Only IDs found in both sets survive. For example, resources {A,B,C} with filter result
		// {B,C,D} give {B,C}.
		employeeIDs.retainAll( m_employeeFilterEJB.getEmployeeIDs( filter, currentUser, Collections.EMPTY_LIST, true, 0, Integer.MAX_VALUE));
		return employeeIDs;
			}

	/**
	 * Shared evaluator for the organisation path. It passes spID straight through and false for
	 * the final boolean.
	 */
	@SuppressWarnings("unchecked")
	private Collection<ID> getEmployeeIDs( User currentUser, Filter filter, ID spID) throws RemoteException
	{
		methodStart( "getEmployeeIDs", filter);

		try
		{
			// Copying into a new ArrayList gives the caller a list it can modify, whatever
			// collection the manager returns.
			Collection<ID> employeeIDs = new ArrayList<ID>(m_employeeFilterEJB.getEmployeeIDs(
					filter,
					currentUser,
					new ArrayList<ID>(),
					true, 0, Integer.MAX_VALUE, false, spID));

			return employeeIDs;
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Evaluates a filter limited to one scheduling period, defaulting the filter's dates to the
	 * period's.
	 */
	@SuppressWarnings("unchecked")
	private Collection<ID> getEmployeeIDsAssignedDirectlyToSP(User currentUser, ID spID, Filter filter) throws RemoteException
	{
		methodStart( "getEmployeeIDsAssignedDirectlyToSP", spID, filter);

		try
		{
			SchedulingPeriod schedulingPeriod = m_campaignManager.getSchedulingPeriodByID( spID);
			// Only missing ends are filled, so dates already on the filter are kept.
			if ( filter.getStartTime() == null)
				filter.setStartTime( schedulingPeriod.getStartTime());
			if ( filter.getEndTime() == null)
				filter.setEndTime( schedulingPeriod.getEndTime());
			List<ID> employeeIDs = new ArrayList<ID>( m_employeeFilterEJB.getEmployeeIDs(
					filter,
					currentUser,
					new ArrayList(), true, 0, Integer.MAX_VALUE, false, spID));

			return employeeIDs;
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}

	}

	/**
	 * The filter's single parameter is a list holding a copy of orgIDs. Type -15 makes the start
	 * and end set below the window.
	 */
	private Filter buildEmployeeFilterForOrgs( User currentUser, Collection orgIDs, java.util.Date start, java.util.Date end) throws Exception
	{
		ArrayList alParameters = new ArrayList();
		alParameters.add( new ArrayList( orgIDs));
		Filter filter = new Filter(12, -5, alParameters);
		filter.setUserID( currentUser.getID());

		filter.setTimePeriodType( -15);
		filter.setStartTime( start);
		filter.setEndTime( end);

		return filter;
	}

	/**
	 * Same call as the direct path except that the boolean after the range is true. The period's
	 * dates are not copied onto the filter.
	 */
	public Collection<ID> getPhantomsIDsAssignedToSP( ID spID) throws RemoteException
	{
		methodStart( "getPhantomsIDsAssignedToSP", spID);

		try
		{
			User                    currentUser = getCurrentUser();
            Filter                  filter = Filter.createAllFilter( currentUser.getID());

            return new ArrayList<ID>(m_employeeFilterEJB.getEmployeeIDs(
						filter,
						currentUser,
						new ArrayList(),
						true,
						0, Integer.MAX_VALUE, true, spID));

		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Looks the user up by name and converts it twice: first with the option array {1}, then to
	 * CFUserRemote.
	 */
	public CFUserRemote getUserByName( String userName) throws RemoteException
	{
		methodStart( "getUserByName", userName);

		try
		{
			return CFUserRemote.convert( UserConverter.convertUser( m_userManager.getUserByName( userName), new short[] { 1}));
		}
		catch (Exception ex)
		{
			m_cat.error(ex.getMessage(), ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * The caller principal's name must match a known user. Otherwise an Exception is thrown, which
	 * public callers wrap as RemoteException.
	 */
	private User getCurrentUser() throws Exception
	{
		String userName = m_sessionContext.getCallerPrincipal().getName();
		User currentUser = null;
		currentUser = m_userManager.getUserByName( userName);
		if ( currentUser == null)
		{
			m_cat.debug( "Can't get current user name " + userName);
			throw new Exception( "Can't get current user name " + userName);
		}
		return currentUser;
	}

	/**
	 * Outsourcer import adapters are the registry entries whose names start with "outsourcer". The
	 * result may be null.
	 */
	private IRemoteScheduleImport[] getOutsourcerImportStubs() throws Exception
	{
		return (IRemoteScheduleImport[]) getRemoteImportStubs( IRemoteScheduleImport.class, "outsourcer");
	}

	/**
	 * Generic adapters are the entries starting with "generic". getStub and recalcScheduling build
	 * on these.
	 */
	private IRemoteInterface[] getGenericStubs() throws Exception
	{
		return (IRemoteInterface[]) getRemoteImportStubs( IRemoteInterface.class, "generic");
	}

	/**
	 * Looks up, on every registered integration server, the adapters whose RMI name starts with typeID.
	 *
	 * @return an array of type cls, or null if no integration server is registered
	 */
	private Object [] getRemoteImportStubs( Class 	cls,
			String 	typeID)
	throws Exception
	{
		methodStart("getRemoteImportStubs");

		try
		{
			FXRegistrationManager fxMgr = BbmManagerFactory.getFXRegistrationManager();

			Collection		coll = fxMgr.getAllServers();
			// No registered server yields null rather than an empty array, so callers must check
			// for both.
			if ( coll == null || coll.size() <= 0)
			{
				if ( m_cat.isDebugEnabled())
					m_cat.debug(" No integration servers registered ");
				return null;
			}

			ArrayList objList = new ArrayList();

			Iterator        iter = coll.iterator();
			while ( iter.hasNext())
			{
				// Counts matches per server only to log servers that have no matching adapter.
				int                     count = 0;

				FXServer        srvr = (FXServer)iter.next();
				// The base has the form //host:port. After "/" is appended, its length is cut from
				// each listed name, e.g. "//h:1099/outsourcer1" becomes "outsourcer1", which
				// matches "outsourcer".
				String url = "//" +  srvr.getRmiHost() + ":" + srvr.getRmiPort();
				if ( m_cat.isDebugEnabled())
					m_cat.debug( " Looking up integration server url=" +  url);

				try
				{
					String[] list = Naming.list( url);

					url += "/";
					for ( int i = 0; ( list != null) && ( i < list.length); i++)
					{
						String objUrl = list[i].substring( url.length());
						if ( objUrl != null)
						{
							if (objUrl.startsWith( typeID))
							{
								if ( m_cat.isDebugEnabled())
									m_cat.debug( " Looking up adapter=" +  list[i]);
								Object obj = Naming.lookup( list[i]);
								if ( obj != null)
								{
									objList.add( obj);
									count++;
									if ( m_cat.isDebugEnabled())
										m_cat.debug( " Found Import Adapter running on url=" +  list[i]);
								}
							}
						}
					}
				}
				catch ( Exception ex)
				{
					// One unreachable server is logged and skipped, so the remaining servers are
					// still searched.
					m_cat.error( ex.getMessage(), ex);
					continue;
				}
				if ( count == 0)
					m_cat.debug( " Import Adapter is not running on url=" +  url);
			}

			// Array.newInstance makes the array's component type cls, which lets the helpers above
			// cast the result to their interface array.
			return objList.toArray( (Object[]) Array.newInstance( cls, objList.size()));
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Returns true as soon as any outsourcer adapter reports the org and campaign configured. A
	 * failing adapter is logged and skipped, while a failed stub lookup becomes a RemoteException.
	 */
	public boolean isConfiguredForImport( ID orgID, ID campaignID) throws RemoteException
	{
			methodStart("isConfiguredForImport", orgID, campaignID);

		try
		{
			IRemoteScheduleImport[] impList = getOutsourcerImportStubs();
			if ( impList == null || impList.length <= 0)
				return false;

			IRemoteScheduleImport	    imp;

			for (int i = 0 ; i < impList.length ; i++)
			{
				try
				{
					imp = impList[i];
					if ( imp.isConfiguredForImport( orgID, campaignID))
						return true;
				}
				catch ( Exception ex)
				{
					// This adapter failed, try the next one
					m_cat.error( ex.getMessage(), ex);
				}
			}
			if ( m_cat.isDebugEnabled())
				m_cat.debug( " No Adapters configured for import");
			return false;
		}
		catch ( Exception ex)
		{
			m_cat.error( ex.getMessage(), ex);
			throw new RemoteException ( ex.getMessage(), ex);
		}
		finally
		{
			methodFinish();
		}

	}

	/**
	 * Only the first adapter that reports the org and campaign configured is used: every branch
	 * after its call returns a status code.
	 */
	public int importOutsourcerStaffingProfiles( ID orgID, ID campaignID, java.util.Date start, java.util.Date end) throws RemoteException
	{
		methodStart("importOutsourcerStaffingProfiles", orgID, campaignID, start, end);
		ArrayList         retVal = null;
		IRemoteScheduleImport[]  impList = null;
		try
		{
			// get services stub
			try
			{
				// A null list, an empty list and a lookup exception all map to the
				// integration-server error code, 3.
				impList = getOutsourcerImportStubs();
				if ( impList == null || impList.length <= 0)
					return OUTSOURCER_INTEGRATION_SERVER_ERROR;
			}
			catch ( Exception ex)
			{
				// integration server is down or not configured properly
				return OUTSOURCER_INTEGRATION_SERVER_ERROR;
			}
			for (int i = 0 ; i < impList.length ; i++)
			{
				// Call the Outsourcer Import to get the list of Employee Staffing Profiles
				try
				{
					IRemoteScheduleImport imp = impList[i];
					if ( !imp.isConfiguredForImport(orgID, campaignID))
						continue;
					if ( m_cat.isDebugEnabled())
						m_cat.debug( " Importing staffing profile for orgID=" + orgID + " campaignID=" + campaignID + " start=" + start + " end=" + end);
					// The cast is inside the try, so a non-ArrayList result is reported as an
					// adapter error, 2, like a failed call.
					retVal = (ArrayList) imp.importStaffingProfiles( orgID, campaignID, start, end);
				}
				catch ( Exception ex)
				{
					// The adapter call failed
					m_cat.error( ex.getMessage(), ex);
					return OUTSOURCER_ADAPTER_ERROR;
				}

				int count = 0;
				// Element 1 of the adapter's result holds the profiles. A result with fewer than
				// two elements counts as zero profiles and yields code 1.
				if ( retVal != null && retVal.size() > 1)
				{
					ArrayList profiles = (ArrayList)retVal.get( 1);
					count = profiles.size();
				}
				if ( count > 0)
				{
					try
					{
						ScheduleAccessManager mgr = WfmManagerFactory.getScheduleAccessManager();
						// The whole adapter result, not only the profile list, is handed to the
						// schedule access manager.
						mgr.importStaffingProfiles( orgID, campaignID, retVal, start, end);
						return OUTSOURCER_IMPORT_SUCCESSFUL;
					}
					catch (Exception es)
					{
						//  Application server error
						m_cat.error( es.getMessage(), es);
						return OUTSOURCER_APPLICATION_SERVER_ERROR;
					}
				}
				else
				{
					if ( m_cat.isDebugEnabled())
						m_cat.debug( " Adapter returned null or empty collection for " +
								" orgID=" + orgID + " campaignID=" + campaignID + " start=" + start + " end=" + end);
					return OUTSOURCER_ADAPTER_PROCESSING_ERROR;
				}
			}
			if ( m_cat.isDebugEnabled())
				m_cat.debug( " No adapters configured to import orgID=" + orgID + " campaignID=" + campaignID);
			// Reached only when no adapter reports itself configured.
			return OUTSOURCER_ADAPTER_CONFIGURATION_ERROR;
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * Instance-ID prefix that getStub requires of a generic adapter before it can be chosen.
	 */
	public static String SILENT_FNS_ADAPTER = "SILENT_FNS_ADAPTER";
	public static String SILENT_FNS_ADAPER_IDLE = "SILENT_FNS_ADAPER_IDLE";


	/** recalc / scheduling / analyze
	 * @param userName
	 * @param token
	 * @param isWhatIfMode
	 * @param actionID 1 = ReCalc, 2 = Scheduling, 3 = Analyze
	 * @param spID
	 * @param isEnableLQF
	 * @param isRecalcSubCampaign for ReCalc only: appended as an extra parameter when true
	 * @param params optional parameters for Scheduling and Analyze, appended in the given order
	 * @return
	 *         1 = success
	 *         2 = adapter error
	 *         3 = integration server error (no adapter stubs could be obtained)
	 *         4 = configuration error (no idle adapter available)
	 */
	@SuppressWarnings("unchecked")
	public int recalcScheduling(String userName,
			String token,
			boolean isWhatIfMode,
			int actionID,
			ID spID,
			boolean isEnableLQF,
			boolean isRecalcSubCampaign,
			String[] params) {
		// Any actionID other than 1 to 3 leaves command empty. It is used only in the debug
		// message, and the ID still goes to the adapter.
		methodStart("recalcScheduling", new Integer(actionID), spID, new Boolean(isEnableLQF));
		String command = "";

		switch (actionID) {
		case 1:
			command = "ReCalc";
			break;
		case 2:
			command = "Scheduling";
			break;
		case 3:
			command = "Analyze";
			break;
		}

		try
		{
			// getStub's second value is the chosen adapter. When that is null, its first value
			// carries code 3 or 4, and 4 is the default if no code is set.
			Pair stubPair = getStub();
			IRemoteInterface imp = (IRemoteInterface)((stubPair != null) ? stubPair.getSecond() : null);
			if (imp == null){
				m_cat.info(" No adapters configured to recalc or scheduling!");
				if (stubPair != null && stubPair.getFirst() != null) {
					return (Integer)stubPair.getFirst();
				}
				return OUTSOURCER_ADAPTER_CONFIGURATION_ERROR;
			}
			if ( m_cat.isDebugEnabled())
				m_cat.debug( command + " for spID=" + spID);

			// The adapter receives these six values in this fixed order. Later variants only
			// append to them.
			String[] deiParams = { userName
					, token
					, String.valueOf(isWhatIfMode)
					, String.valueOf(actionID)
					, spID.toString()
					, String.valueOf(isEnableLQF)
			};
			// for recalc, we will add one more parameter to the list for to consider sub campaigns or not
			if (actionID == 1 && isRecalcSubCampaign) {
				// The flag is appended as a seventh value only when true, so ReCalc without
				// sub-campaigns sends six values.
				deiParams = new String[] {userName
						, token
						, String.valueOf(isWhatIfMode)
						, String.valueOf(actionID)
						, spID.toString()
						, String.valueOf(isEnableLQF)
						, String.valueOf(isRecalcSubCampaign)
				};
			}

			// Optional params apply only to Scheduling and Analyze. For example, two params give
			// an array of 8. params are ignored for ReCalc, and isRecalcSubCampaign is ignored
			// here.
			if ((actionID == 2
					|| actionID == 3)
					&& params != null && params.length > 0) {
				int numParams = 6 + params.length;  // 6 mandatory parameters plus the optional ones
				deiParams = new String[numParams];
				int index = 0;
				deiParams[index++] = userName;
				deiParams[index++] = token;
				deiParams[index++] = String.valueOf(isWhatIfMode);
				deiParams[index++] = String.valueOf(actionID);
				deiParams[index++] = spID.toString();
				deiParams[index++] = String.valueOf(isEnableLQF);
				// append the optional parameters in the order received
				for (int j = 0; j < params.length; j++) {
					deiParams[index++] = params[j];
				}
			}

			// doCommand's result is only printed; the method returns 1 whatever it says.
			System.out.println(imp + "================" +  imp.doCommand( deiParams));
			return 1;
		}
		catch ( Exception ex) {
			m_cat.error( ex.getMessage(), ex);
			// Any failure, including a null spID in toString or a RemoteException from the
			// adapter, becomes code 2.
			return OUTSOURCER_ADAPTER_ERROR;
		}
		finally
		{
			methodFinish();
		}
	}



	/**
	 * Counts servers, not adapters. The break stops each server after its first generic adapter
	 * whose instance ID starts with type, so two matches on one server still add 1.
	 */
	public int getCountOfServers(String type) throws RemoteException {
		int count = 0;
		try
		{
			FXRegistrationManager fxMgr = BbmManagerFactory.getFXRegistrationManager();

			Collection<FXServer>		coll = fxMgr.getAllServers();
			if ( coll == null || coll.size() <= 0)
			{
				if ( m_cat.isDebugEnabled())
					m_cat.debug(" No integration servers registered ");
				return 0;
			}


			Iterator<FXServer>        iter = coll.iterator();
			while ( iter.hasNext())
			{
				FXServer        srvr = iter.next();

				String url = "//" +  srvr.getRmiHost() + ":" + srvr.getRmiPort();
				if ( m_cat.isDebugEnabled())
					m_cat.debug( " Looking up integration server url=" +  url);

				try
				{
					String[] list = Naming.list( url);

					url += "/";
					for ( int i = 0; ( list != null) && ( i < list.length); i++)
					{
						String objUrl = list[i].substring( url.length());

						if (objUrl.startsWith( "generic"))
						{
							if ( m_cat.isDebugEnabled())
								m_cat.debug( " Looking up adapter=" +  list[i]);
							IRemoteInterface iRemInterface = (IRemoteInterface) Naming.lookup( list[i]);
							if (iRemInterface != null
									&& iRemInterface.getInstanceID() != null
									&& iRemInterface.getInstanceID().startsWith(type)) {
								count += 1;
								break;
							}
						}
					}
				}
				catch ( Exception ex)
				{
					// Failures on one server are logged and the count continues with the next
					// server.
					m_cat.error( ex.getMessage(), ex);
				}
			}
		}catch(BbmFinderException | BbmEJBCreateException e) {
			m_cat.error(e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Holds adapter instance IDs in rotation order. getStub changes it.
	 */
	static Queue<String> queue = new LinkedList<String>();


	/**
	 * Key asked of each adapter in isAdapterIdle.
	 */
	private static final String STAT_IDLE_KEY = "STAT_IDLE_KEY";
	
	
	
	/**
	 * Returns (code, null) when no adapter can be used: 3 if no stubs are found or the search
	 * fails, 4 if none is an idle SILENT_FNS_ADAPTER. Otherwise it returns (null, adapter).
	 */
	public Pair<Integer, IRemoteInterface> getStub() throws Exception{
		Pair<Integer, IRemoteInterface> retPair = new Pair<Integer, IRemoteInterface>();
		// Keyed by instance ID, so two stubs with the same ID leave only the later one.
		HashMap<String, IRemoteInterface> remoteListUsable = new HashMap<String, IRemoteInterface>();
		IRemoteInterface iRemInterface = null;
		try
		{
			IRemoteInterface[] remoteList = getGenericStubs();
			if ( remoteList == null || remoteList.length <= 0)
			{
				retPair.setPair(new Integer(OUTSOURCER_INTEGRATION_SERVER_ERROR), null);
				return retPair;
			}
			for (int i = 0 ; i < remoteList.length ; i++){
				 try {
					 iRemInterface = remoteList[i];
					 if ( iRemInterface != null
								&& iRemInterface.getInstanceID() != null
								&& iRemInterface.getInstanceID().startsWith(SILENT_FNS_ADAPTER)
								&& 
								this.isAdapterIdle(iRemInterface)) {
							remoteListUsable.put(iRemInterface.getInstanceID(), iRemInterface);
					 }
				 }
				 catch (java.rmi.RemoteException e) {
					 m_cat.debug(e);
					m_cat.info("Adapter is not responding; ignoring it (must be stopped). moving to next one i=" +  i);
				 }
			}
			if(remoteListUsable == null || remoteListUsable.isEmpty()) {
				retPair.setPair(new Integer(OUTSOURCER_ADAPTER_CONFIGURATION_ERROR), null);
				return retPair;
			}
				
		}
		catch ( Exception ex)
		{
			retPair.setPair(new Integer(OUTSOURCER_INTEGRATION_SERVER_ERROR), null);
			return retPair;
		}
		iRemInterface = null;
		// With a single usable adapter there is nothing to rotate. The queue is emptied so
		// rotation starts afresh when more appear.
		if (remoteListUsable != null && remoteListUsable.size() == 1) {
			// 1 means no round-robin since only one IF is listed
			if (queue != null && !queue.isEmpty()) {
				queue.clear();
			}
			iRemInterface = remoteListUsable.values().iterator().next();
			retPair.setPair(null, iRemInterface);
			return retPair;
		}
		
		// more than 1 (<=1 were handled above)
		// using round robin between the interfaces that are idle.
		synchronized (queue) {
			// A queue longer than the usable set is cleared before the membership check below.
			if (remoteListUsable != null
					&& queue.size() > remoteListUsable.size()) {
				// an adapter was removed; start the rotation over
				m_cat.info("Existing adapter has been removed; clearing the round robin queue");
				queue.clear();
			}
			// On any size or membership mismatch, the first usable adapter not yet queued is added
			// and returned. For example, queue [A] with usable {A,B} appends B and returns B.
			if (queue.size() != remoteListUsable.size() ||
					!remoteListUsable.keySet().containsAll(queue)) {
				// a new adapter is listed; add it to the queue and use it
				for (IRemoteInterface next : remoteListUsable.values()) {
					iRemInterface = next;
					if (!queue.contains(next.getInstanceID())) {
						m_cat.info(" new Adapter found; adding it to the round robin queue:"+next.getInstanceID());
						queue.add(next.getInstanceID());
						break;
					}
				}
			}
			else {
				// round robin
				String interfaceName = queue.remove();
				iRemInterface = remoteListUsable.get(interfaceName);
				queue.add(interfaceName);
			}
		}
		retPair.setPair(null, iRemInterface);
		return retPair;
	}
	
	/**
	 * An adapter counts as busy only when it returns exactly one value equal to "false" after
	 * trimming. Null, any other text or a different number of values count as idle.
	 */
	private boolean isAdapterIdle(IRemoteInterface imp)	throws RemoteException {
		boolean isAdapterIdle = true;
    	String[] keys = {STAT_IDLE_KEY};
    	String[] values = imp.get(keys);
		if (values.length == 1
				&& values[0] != null
				&& values[0].trim().equals("false")) {
			isAdapterIdle = false;
		}
		return isAdapterIdle;
	}
}
