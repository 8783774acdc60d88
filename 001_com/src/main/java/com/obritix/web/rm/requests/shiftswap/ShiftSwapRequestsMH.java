/*
 * Static helpers the web layer uses to reach the shift swap request manager, which is fetched from
 * RmManagerFactory on every call. Employee lookups first collect employee IDs and then resolve
 * them to names in one batch through EmployeeModelHandler. Loading, creating, updating, approving
 * and denying requests pass straight through to the manager. The withdraw-of-approved-request
 * methods first load the request through getSSRequest. Most of them then return a Pair whose first
 * value says whether the manager found the request eligible.
 */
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
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every method is static and talks to a freshly obtained manager.
 */
public class ShiftSwapRequestsMH extends RequestsMH
{

   /**
    * Short-hand for obtaining the shift swap request manager
    */
   private static ShiftSwapRequestManager getSSManager() throws BbmCreateException
   {
      // Not cached, so each helper call asks the factory again and may throw BbmCreateException.
      RmManagerFactory rmf = RmManagerFactory.getInstance();
      return rmf.getShiftSwapRequestManager();
   }

   public static Collection<EmployeeName> getEmpNamesOneCanSwapShiftWith(RequestContext context,
         ID empID, Date effectiveDate) throws java.rmi.RemoteException, BbmException
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      Collection<Employee> empList = ssrm.getEmployeesOneCanSwapWith(empID, effectiveDate);

      // IDs are gathered first so names can be resolved in a single batch call rather than one
      // lookup per employee.
      List<ID> empIDs = new ArrayList<ID>(empList.size());
      for (Iterator<Employee> it = empList.iterator(); it.hasNext();)
      {
         Employee emp = it.next();
         empIDs.add(emp.getID());
      }

      // The result is the map's values, so an ID returned twice by the manager yields one name.
      // Order follows the map, not the manager's list.
      Map<ID, EmployeeName> eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDs);
      return eNameMap.values();
   }

   public static Map getEmpNameMapForRequest(RequestContext context, ShiftSwapRequest request)
         throws java.rmi.RemoteException, BbmException
   {
      // Uses every employee ID the request reports; the returned map is keyed by ID for lookups
      // while rendering the request.
      List empIDList = request.getEmployees();
      return EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDList);
   }

   public static Collection getUniqueEmpIDs(Collection requests)
   {
      // The set keeps each employee ID once across all requests; the request count is only its
      // starting capacity. Every element must be a ShiftSwapRequest or the cast throws.
      HashSet empIDSet = new HashSet(requests.size());
      for (Iterator it = requests.iterator(); it.hasNext();)
      {
         ShiftSwapRequest ssr = (ShiftSwapRequest) it.next();
         empIDSet.addAll(ssr.getEmployees());
      }

      return empIDSet;
   }

   public static Collection getRequestsByEmployee(ID empId, boolean incExpired)
         throws java.rmi.RemoteException, BbmFinderException, BbmCreateException,
         RmHardValidationException
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      // Passes fixed flags and the same numeric value as getRequestByID.
      return ssrm.getRequestsByEmployee(empId, incExpired, true, 32770L);
   }

   public static ShiftSwapRequest getRequestByID(ID requestID) throws java.rmi.RemoteException,
         BbmFinderException, BbmCreateException, RmHardValidationException
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      return (ShiftSwapRequest) ssrm.getRequestByID(requestID, true, true, 32770L);
   }

   public static ID createRequest(ShiftSwapRequest obj, String comment) throws Exception
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      return ssrm.createRequest(obj, comment);
   }

   public static void updateRequest(ShiftSwapRequest obj, String comment)
         throws java.rmi.RemoteException, BbmUpdateException, MultiUserException,
         RmHardValidationException, BbmCreateException
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      // The flag is set on the caller's object before the update, so it stays set on that object
      // afterwards.
      obj.setUpdateAllShiftSwapItems(true);
      ssrm.updateRequest(obj, comment);
   }

   public static void approveSSRequest(ID requestID, String requestVersion, String comment)
         throws java.rmi.RemoteException, MultiUserException, RmHardValidationException,
         BbmCreateException, RmException
   {
      // The second argument is passed as null; the version string lets the manager detect
      // concurrent changes, reported as MultiUserException.
      getSSManager().approveRequestByID(requestID, null, requestVersion, comment);
   }

   public static void tentativelyApproveSSRequest(ID requestID, String requestVersion,
         String comment) throws java.rmi.RemoteException, MultiUserException,
         RmHardValidationException, BbmCreateException, RmException
   {
      getSSManager().approveRequestTentativelyByID(requestID, null, requestVersion, comment);
   }

   public static void denySSRequest(ID requestID, String requestVersion, String comment)
         throws java.rmi.RemoteException, MultiUserException, RmHardValidationException,
         BbmCreateException, RmException
   {
      getSSManager().denyRequestByID(requestID, requestVersion, comment);
   }

   public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(ID requestID,
         String requestType, String requestVersion, String requestStatus, String comment)
         throws Exception
   {
      // Default result is (true, empty string). It comes back unchanged when the request is not
      // approved and the status change goes through RequestsMH instead.
      Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");
      ShiftSwapRequest request = getSSRequest(requestID);

      if (request.getRequestStatus().equals("approved"))
      {
         // The manager's eligibility pair replaces the default and is returned whether or not a
         // withdraw call follows.
         pair = getSSManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
         if (pair.getFirst().booleanValue())
         {
            // Only "withdrawn" and "withdraw-negotiation" trigger an action; with any other status
            // an eligible request is left alone and the pair is still returned.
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

   public static Pair<Boolean, String> acceptWithdrawOfApprovedRequest(RequestContext context,
         ID requestID, String comment) throws Exception
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      ShiftSwapRequest request = getSSRequest(requestID);
      // Acceptance runs only when the first value is true; the manager's pair is returned either
      // way for the caller to inspect.
      Pair<Boolean, String> pair = ssrm.isEligibleForRequestWithdrawOfApprovedRequest(request);

      if (pair.getFirst().booleanValue())
      {
         ssrm.acceptWithdrawOfApprovedRequest(request, comment);
      }
      return pair;
   }

   public static void rejectWithdrawOfApprovedRequest(RequestContext context, ID requestID,
         String comment) throws Exception
   {
      getSSManager();
      ShiftSwapRequest request = getSSRequest(requestID);
      // Unlike accept, reject does no eligibility check before calling the manager.
      getSSManager().rejectWithdrawOfApprovedRequest(request, comment);
   }

   public static ShiftSwapRequest getSSRequest(ID requestID) throws BbmFinderException,
         BbmCreateException, java.rmi.RemoteException, RmHardValidationException
   {
      ShiftSwapRequestManager ssrm = getSSManager();
      // Loads with a different numeric value than getRequestByID; all the withdraw helpers load
      // their request through here.
      return (ShiftSwapRequest) ssrm.getRequestByID(requestID, true, true, 205586434L);
   }

   public static Pair<Boolean, String> cancelWithdrawOfApprovedRequest(RequestContext context,
         ID requestID, String comment) throws Exception
   {
      ShiftSwapRequest request = getSSRequest(requestID);
      // Always (true, empty string): cancelling skips the eligibility check, and failures surface
      // only as thrown exceptions.
      Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");

      getSSManager().cancelWithdrawOfApprovedRequest(request, comment);
      return pair;
   }

   public static void confirmWithdrawOfApprovedRequest(ShiftSwapRequest reqAgg, String comment)
         throws BbmUpdateException, BbmCreateException, java.rmi.RemoteException
   {
      // Works on a request the caller has already loaded rather than reloading it by ID.
      getSSManager().confirmWithdrawOfApprovedRequest(reqAgg, comment);
   }

}
