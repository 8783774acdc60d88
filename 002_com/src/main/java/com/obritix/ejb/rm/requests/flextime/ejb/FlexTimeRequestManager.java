/*
 * Declares the remote contract of the flex-time request manager, which keeps every time-off
 * manager operation and adds one query for an employee's approved flex request IDs within a time
 * range.
 */
package com.obritix.ejb.rm.requests.flextime.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;

import java.rmi.RemoteException;
import java.util.Collection;

public interface FlexTimeRequestManager extends TORequestManager {
    public Collection<ID> getApprovedFlexRequestIDs(ID employeeID, TimeRange timeOffRange, boolean includeLimit) throws BbmFinderException, RemoteException;
}
