/*
 * Declares the remote EJB contract for getting employee and phantom IDs by organisation or setup
 * profile, looking up users by name, importing staffing profiles, recalculating scheduling and
 * counting servers per adapter. Each declared method throws RemoteException because calls cross
 * the EJB remote boundary.
 */
package com.obritix.ejb.facade.corbafacade.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.facade.corbafacade.model.CFUserRemote;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote interface of the CORBA facade manager bean.
 */
public interface FacadeCorbaFacadeManager extends EJBObject {

   /**
    * Adapter name constant. Since it is a String, it can be passed as the adapterName argument of
    * getCountOfServers.
    */
   public static final String SILENT_FNS_ADAPTER = "SILENT_FNS_ADAPTER";

   /**
    * The returned Collection is raw, with no element type, so callers must cast each element. The
    * same holds for the other Collection results here.
    */
   public Collection getEmployeeIDsForOrgs(Collection orgIDs, Date fromDay, Date tillDay) throws RemoteException;

   public Collection getEmployeeIDsAssignedToSP(ID setupProfileID) throws RemoteException;

   public Collection getPhantomsIDsAssignedToSP(ID setupProfileID) throws RemoteException;

   public CFUserRemote getUserByName(String name) throws RemoteException;

   public boolean isConfiguredForImport(ID orgId, ID setupProfileID) throws RemoteException;

   public int importOutsourcerStaffingProfiles(ID orgID, ID setupProfileID, Date fromDate, Date tillDate) throws RemoteException;

   public int recalcScheduling(String avID, String evID, boolean responseRequired, int scheduleType, ID spID, boolean forFour, boolean userCreated, String[] vacationPeriodTypeIds) throws RemoteException;

   public int getCountOfServers(String adapterName) throws RemoteException;

   public Collection getFilteredEmployeeIDsAssignedToSP(ID spID, ID filterID) throws RemoteException;

}
