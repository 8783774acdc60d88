package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class ShiftsPersistenceUtils {

	/**
	 * Get a shift by ID from DB
	 * 
	 * @param shiftId
	 *            the ID of the shift
	 * @return Shift instance
	 * @throws Exception
	 */
	public static Shift getShift(ID shiftId) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getShift(shiftId);
	}

	/**
	 * Saves Shift instance to DB
	 * 
	 * @param shift
	 *            Shift instance to be saved to DB
	 * @return new Shift instance that was created
	 * @throws Exception
	 */
	public static Shift save(Shift shift) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().createShift(shift);
	}

	/**
	 * Creates shift in DB
	 * 
	 * @param shift
	 * @return Shift ID in DB
	 * @throws Exception
	 */
	public static ID createShift(Shift shift) throws Exception {
		// Returns only the ID; use save for the created instance.
		return WfmRemoteEjbFactory.getWorkRuleManager().createShift(shift).getID();
	}

	/**
	 * Delete Shifts from DB by ID
	 * 
	 * @param shiftIDs
	 * @throws Exception
	 */
	public static void deleteShifts(Collection<ID> shiftIDs) throws Exception {
		WfmRemoteEjbFactory.getWorkRuleManager().deleteShifts(shiftIDs);
	}

	/**
	 * Gets a collection of shifts for provided organization
	 * 
	 * @param organization
	 * @throws Exception
	 */
	public static Collection<Shift> getCurrentShiftsByOrg(Organization organization) throws Exception {
		return WfmRemoteEjbFactory.getWorkRuleManager().getCurrentShiftsByOrg(organization.getID());
	}
	
	public static Shift getShiftByName(String name, Organization organization) throws Exception {
        Collection<Shift> shifts = getCurrentShiftsByOrg(organization);
        // Takes the first match by exact name and throws NoSuchElementException when no shift has
        // that name.
        return shifts.stream().filter(s -> s.getName().equals(name)).findFirst().get();
    }

	/**
	 * Saves the shift and returns the instance returned by the save.
	 * 
	 * @param shift
	 *            - the shift to save.
	 * @return the saved shift.
	 * @throws Exception
	 */
	public static Shift saveAndRetrieveShift(Shift shift) throws Exception {
		// Returns the instance from the create call as is, with no separate read-back.
		return save(shift);
	}
}
