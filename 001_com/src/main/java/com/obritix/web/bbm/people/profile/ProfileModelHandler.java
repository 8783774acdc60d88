package com.obritix.web.bbm.people.profile;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Reads the data of a person's profile pages from the work resource manager; the what-if flag
 * picks the manager.
 */
public class ProfileModelHandler extends ModelHandler
{
	/** The basic data with the history of the time based properties (effective dates). */
	private static final long HISTORY_DETAIL_LEVEL = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC
		| Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY;

	/**
	 * @return the employee as of the date, with the history of its effective-dated data
	 */
	public Employee getEmpWithHistoryData(ID empID, Date asOfDate, boolean isWhatIf) throws RemoteException, BbmException
	{
		return BbmManagerFactory.getWorkResourceManager(isWhatIf).getEmployeeByID(empID, asOfDate, HISTORY_DETAIL_LEVEL);
	}

	/**
	 * @return the employee types available to the organization, as pairs of the type's ID (the
	 *         key) and its description, for drop-downs
	 */
	public Collection<StringsPair> getEmployeeTypesForOrg(ID orgID, boolean isWhatIf) throws RemoteException, BbmException
	{
		Collection<EmployeeType> types = BbmManagerFactory.getWorkResourceManager(isWhatIf).getEmployeeType(orgID);
		Collection<StringsPair> pairs = new ArrayList<StringsPair>();
		if (types != null)
		{
			for (EmployeeType type : types)
				pairs.add(new StringsPair(type.getSID().toString(), type.getDescription()));
		}
		return pairs;
	}
}
