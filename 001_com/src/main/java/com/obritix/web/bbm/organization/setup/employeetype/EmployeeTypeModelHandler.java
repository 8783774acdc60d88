package com.obritix.web.bbm.organization.setup.employeetype;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Static facade over the work resource manager for the employee types the pages show. The
 * what-if flag of the request picks the manager.
 */
public class EmployeeTypeModelHandler extends ModelHandler {

	/**
	 * Every lookup goes through here, so reads come from the manager of the request's what-if
	 * mode.
	 */
	private static WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmException {
		return BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
	}

	/**
	 * The employee types available to the organization.
	 */
	public static Collection<EmployeeType> getEmployeeTypes(RequestContext context, ID orgID) throws RemoteException,
			BbmException {
		return getWorkResourceManager(context).getEmployeeType(orgID);
	}

	/**
	 * The employee types available to the organizations.
	 */
	public static Collection<EmployeeType> getEmployeeTypes(RequestContext context, Collection<ID> orgIDs)
			throws RemoteException, BbmException {
		return getWorkResourceManager(context).getEmployeeType(orgIDs);
	}

	/**
	 * Maps each of the given IDs to its employee type; IDs with no type (and null) get no entry.
	 */
	public static HashMap<ID, EmployeeType> getEmployeeTypesByIDs(RequestContext context, Collection<ID> empTypeIDs)
			throws RemoteException, BbmException {
		HashMap<ID, EmployeeType> empTypeMap = new HashMap<ID, EmployeeType>();
		if (empTypeIDs == null) {
			return empTypeMap;
		}
		// One manager serves the whole loop.
		WorkResourceManager wrm = getWorkResourceManager(context);
		for (ID empTypeID : empTypeIDs) {
			// A repeated ID is fetched once when its type is found. An ID with no type gets no
			// entry, so it is looked up again at each repeat.
			if (empTypeID != null && !empTypeMap.containsKey(empTypeID)) {
				EmployeeType empType = wrm.getEmployeeTypeByID(empTypeID);
				if (empType != null) {
					empTypeMap.put(empTypeID, empType);
				}
			}
		}
		return empTypeMap;
	}
}
