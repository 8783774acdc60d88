package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManager;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShiftSwapRequestsMH extends RequestsMH
{

	/**
	 * A new manager is fetched from the factory on every call; nothing is cached in this class.
	 */
	private static ShiftSwapRequestManager getSSManager() throws BbmCreateException
	{
		RmManagerFactory rmf = RmManagerFactory.getInstance();
		return rmf.getShiftSwapRequestManager();
	}

	/**
	 * Returns the names of the employees the manager allows empID to swap with on effectiveDate;
	 * the result holds the name map's values, so it has no set order and at most one entry per ID.
	 */
	public static Collection<EmployeeName> getEmpNamesOneCanSwapShiftWith(RequestContext context, ID empID, Date effectiveDate)
			throws RemoteException, BbmException
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		Collection<Employee> empList = ssrm.getEmployeesOneCanSwapWith(empID, effectiveDate);
		// Collects only IDs so that all names are loaded in one lookup instead of one per
		// employee.
		List<ID> empIDs = new ArrayList(empList.size());

		Employee emp;

		for (Iterator<Employee> it = empList.iterator(); it.hasNext();)
		{
			emp = it.next();
			empIDs.add(emp.getID());
		}
		Map<ID, EmployeeName> eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDs);
		return eNameMap.values();
	}

	/**
	 * Maps the IDs of the employees in the request to their names.
	 * 
	 * @param context
	 * @param request
	 * @return
	 * @throws RemoteException
	 * @throws BbmException
	 */
	public static Map getEmpNameMapForRequest(RequestContext context, ShiftSwapRequest request) throws RemoteException, BbmException
	{
		List empIDList = request.getEmployees();

		return EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDList);
	}

	/**
	 * Gathers every employee ID across the given requests, each ID once even when it appears in
	 * several requests; an empty collection yields an empty set. Every element must be a
	 * ShiftSwapRequest or the cast fails.
	 */
	public static Collection getUniqueEmpIDs(Collection requests)
	{
		HashSet empIDSet = new HashSet(requests.size());
		ShiftSwapRequest ssr;
		for (Iterator it = requests.iterator(); it.hasNext();)
		{
			ssr = (ShiftSwapRequest)it.next();
			empIDSet.addAll(ssr.getEmployees());
		}
		return empIDSet;
	}

	/**
	 * Get requests in the system by employee.
	 * 
	 * @return collection of requests
	 * @throws RemoteException
	 * @throws RmHardValidationException
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 */
	public static Collection getRequestsByEmployee(ID empId, boolean incExpired) throws RemoteException, BbmFinderException,
			BbmCreateException, RmHardValidationException
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		// The trailing true and 32770L are handed to the manager unchanged; getRequestByID uses
		// the same values.
		return ssrm.getRequestsByEmployee(empId, incExpired, true, 32770L);
	}

	public static ShiftSwapRequest getRequestByID(ID requestID) throws RemoteException, BbmFinderException, BbmCreateException,
			RmHardValidationException
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		return (ShiftSwapRequest)ssrm.getRequestByID(requestID, true, true, 32770L);
	}

	public static ID createRequest(ShiftSwapRequest obj, String comment) throws Exception
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		return ssrm.createRequest(obj, comment);
	}

	public static void updateRequest(ShiftSwapRequest obj, String comment) throws RemoteException, BbmUpdateException,
			MultiUserException, RmHardValidationException, BbmCreateException
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		// Set before the update so the manager writes every shift swap item of the request, not
		// only some of them.
		obj.setUpdateAllShiftSwapItems(true);
		ssrm.updateRequest(obj, comment);
	}

	public static void approveSSRequest(ID requestID, String requestVersion, String comment) throws RemoteException,
			MultiUserException, RmHardValidationException, BbmCreateException, RmException
	{
		// The null second argument is passed to the manager as is; requestVersion is handed on
		// with the ID so a stale version can surface as MultiUserException.
		getSSManager().approveRequestByID(requestID, null, requestVersion, comment);
	}

	public static void tentativelyApproveSSRequest(ID requestID, String requestVersion, String comment) throws RemoteException,
			MultiUserException, RmHardValidationException, BbmCreateException, RmException
	{
		getSSManager().approveRequestTentativelyByID(requestID, null, requestVersion, comment);
	}

	public static void denySSRequest(ID requestID, String requestVersion, String comment) throws RemoteException, MultiUserException,
			RmHardValidationException, BbmCreateException, RmException
	{
		getSSManager().denyRequestByID(requestID, requestVersion, comment);
	}

	/**
	 * For an approved request, either requests that it be withdrawn or starts the withdraw-negotiation, depending on the withdraw
	 * status. Requests in any other status are changed directly to the given status.
	 * 
	 * @param user
	 * @param request
	 * @param requestType
	 * @param requestStatus
	 * @param comment
	 * @return Pair&lt;Boolean, String&gt; where First is true if it is eligible, or false, if it is not eligible.
	 *         If false, then the String Second indicates why.
	 * @throws Exception
	 */
	public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(User user, ShiftSwapRequest request, String requestType,
			String requestStatus,
			String comment) throws Exception
	{
		// The default Pair is true with an empty reason, so callers see success on the
		// non-approved branch, where no eligibility check is made.
		Pair<Boolean, String> pair = new Pair(new Boolean("true"), "");

		// only approved requests go through the withdraw process
		if (request.getRequestStatus().equals("approved"))
		{
			// The manager decides eligibility; when it says no, nothing is changed and its Pair,
			// with the reason in Second, goes back to the caller.
			pair = getSSManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
			if (pair.getFirst().booleanValue())
			{
				// Only "withdrawn" and "withdraw-negotiation" lead to a manager call; any other
				// status returned here leaves the approved request untouched while the caller
				// still receives a true Pair.
				String withdrawStatus = getWithdrawOfApprovedRequestStatus(user, request, requestStatus);
				if ("withdrawn".equals(withdrawStatus))
					getSSManager().requestWithdrawOfApprovedRequest(request, comment);
				else if ("withdraw-negotiation".equals(withdrawStatus))
					getSSManager().requestWithdrawOfApprovedRequestNegotiation(request, comment);
			}
		}
		else
		{
			// other statuses are changed directly
			RequestsMH.changeRequestStatus(request.getID(), requestType, request.getObjectVersionNumber(), requestStatus, comment);
		}
		return pair;
	}

	/**
	 * Withdraws the request of this ID: an approved request goes through the withdraw process when it
	 * is eligible, to the given status ("withdrawn" or "withdraw-negotiation"); other requests get
	 * their status changed directly.
	 *
	 * @return Pair&lt;Boolean, String&gt; where First is true if it is eligible, or false, if it is not eligible.
	 *         If false, then the String Second indicates why.
	 * @throws Exception
	 */
	public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(ID requestID,
			String requestType, String requestVersion, String requestStatus, String comment)
			throws Exception
	{
		// This default is returned unchanged for requests that are not approved, because those go
		// through the generic status change instead.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");
		ShiftSwapRequest request = getSSRequest(requestID);

		// A null request status here throws NullPointerException.
		if (request.getRequestStatus().equals("approved"))
		{
			pair = getSSManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
			// If the request is not eligible, the manager's pair, with its message, goes back to the
			// caller and nothing is changed.
			if (pair.getFirst().booleanValue())
			{
				// Any other status value on an approved, eligible request does nothing and still
				// reports success.
				if ("withdrawn".equals(requestStatus))
				{
					getSSManager().requestWithdrawOfApprovedRequest(request, comment);
				}
				else if ("withdraw-negotiation".equals(requestStatus))
				{
					getSSManager().requestWithdrawOfApprovedRequestNegotiation(request, comment);
				}
			}
		}
		else
			RequestsMH.changeRequestStatus(requestID, requestType, requestVersion, requestStatus,
					comment);
		return pair;
	}

	/**
	 * Returns the withdraw status to use for the given action status.
	 *
	 * @param user
	 * @param request
	 * @param actionStatus
	 * @return String
	 */
	static String getWithdrawOfApprovedRequestStatus(User user, ShiftSwapRequest request, String actionStatus)
	{
		// check to see if the user is also an employee in the request in question
		if (!RequestUtil.isMyRequest(user, request))
			return actionStatus;

		// if approved request and there is no withdraw info, return a withdraw neg type
		// to allow employees to enter their own withdraw info.
		if ("approved".equals(request.getRequestStatus()))
		{
			// A missing withdraw record means no employee has entered withdraw details yet, so
			// negotiation is started; an existing record supplies its own status instead.
			ShiftSwapWithdraw withdraw = request.getWithdrawInfo();
			if (withdraw == null)
				return "withdraw-negotiation";
			else
				return request.getWithdrawInfo().getRequestStatus();
		}
		else
			return actionStatus;
	}

	/**
	 * Accepts the withdraw-request if the request is eligible for it.
	 *
	 * @param context
	 * @param requestID
	 * @param comment
	 * @return Pair&lt;Boolean, String&gt; where First is true if it is eligible; otherwise the String Second indicates why not.
	 * @throws Exception
	 */
	public static Pair<Boolean, String> acceptWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
			throws Exception
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		ShiftSwapRequest request = getSSRequest(requestID);
		// Eligibility is checked again here rather than trusting the earlier request, since the
		// request may have changed since the withdraw was asked for.
		Pair<Boolean, String> pair = ssrm.isEligibleForRequestWithdrawOfApprovedRequest(request);
		if (pair.getFirst().booleanValue())
			ssrm.acceptWithdrawOfApprovedRequest(request, comment);

		return pair;
	}

	/**
	 * Rejects the withdraw-request of the request.
	 *
	 * @param context
	 * @param requestID
	 * @param comment
	 * @throws Exception
	 */
	public static void rejectWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment) throws Exception
	{
		getSSManager();
		ShiftSwapRequest request = getSSRequest(requestID);
		// The request is fetched with the wider load mask used by getSSRequest, so the withdraw
		// info is present when the manager rejects the withdraw.
		getSSManager().rejectWithdrawOfApprovedRequest(request, comment);
	}

	/**
	 * @param requestID
	 * @return
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 * @throws RmHardValidationException
	 */
	public static ShiftSwapRequest getSSRequest(ID requestID) throws BbmFinderException, BbmCreateException, RemoteException,
			RmHardValidationException
	{
		ShiftSwapRequestManager ssrm = getSSManager();
		// This load mask differs from the 32770L used by getRequestByID and getRequestsByEmployee;
		// the withdraw methods all load through here, so changing it changes what those operations
		// see on the request.
		return (ShiftSwapRequest)ssrm.getRequestByID(requestID, true, true, 205586434L);
	}

	public static Pair<Boolean, String> cancelWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
			throws Exception
	{
		ShiftSwapRequest request = getSSRequest(requestID);
		// This always returns true with an empty reason; no eligibility check is made before
		// cancelling, and failures come back only as exceptions.
		Pair<Boolean, String> pair = new Pair(new Boolean("true"), "");
		getSSManager().cancelWithdrawOfApprovedRequest(request, comment);
		return pair;
	}

	public static void confirmWithdrawOfApprovedRequest(ShiftSwapRequest reqAgg, String comment) throws BbmUpdateException,
			BbmCreateException, RmHardValidationException, RemoteException
	{
		getSSManager().confirmWithdrawOfApprovedRequest(reqAgg, comment);
	}

}
