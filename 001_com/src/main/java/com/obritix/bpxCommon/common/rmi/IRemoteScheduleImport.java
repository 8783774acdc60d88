package com.obritix.bpxCommon.common.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import com.obritix.common.datatypes.ID;

/**
 * An adapter of an integration server that imports staffing profiles from an outsourcer, bound in
 * its RMI registry under a name starting with "outsourcer".
 */
public interface IRemoteScheduleImport extends Remote
{
	/**
	 * True when this adapter imports for the campaign of the organization.
	 */
	boolean isConfiguredForImport(ID orgID, ID campaignID) throws RemoteException;

	/**
	 * The staffing profiles of the campaign for the period; the profiles are the list at index 1.
	 */
	List importStaffingProfiles(ID orgID, ID campaignID, Date start, Date end) throws RemoteException;
}
