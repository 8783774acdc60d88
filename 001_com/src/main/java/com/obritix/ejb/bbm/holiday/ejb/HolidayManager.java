package com.obritix.ejb.bbm.holiday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.core.base.MultiUserException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the HolidayManager session bean.
 */
public interface HolidayManager extends EJBObject
{
	/**
	 * Null when no holiday has the ID. The holiday is read as stored, with no inheritance applied.
	 */
	public Holiday getHolidayByID(ID idHoliday) throws BbmFinderException, RemoteException;

	/**
	 * Holidays of the organization that overlap [dateStart, dateEnd) and are of one of the given
	 * types; a null bound or a null type list leaves that restriction out.
	 */
	public Collection getHolidays(ID idOrganization, Date dateStart, Date dateEnd, int[] arrTypes) throws BbmFinderException, RemoteException;

	/**
	 * For each organization, its ID mapped to the holidays of it that fall in the days from
	 * dateStart to dateEnd.
	 */
	public HashMap<ID, Collection<Holiday>> getHolidays(Collection<ID> colOrganizationIDs, LocalDate dateStart, LocalDate dateEnd) throws BbmFinderException, RemoteException;

	/**
	 * Holidays of the organization in the given calendar year.
	 */
	public Collection getHolidaysByYear(ID idOrganization, int nYear) throws BbmFinderException, RemoteException;

	/**
	 * Stores a new holiday and returns its ID.
	 */
	public ID createHoliday(Holiday holiday) throws BbmCreateException, RemoteException;

	/**
	 * Overwrites name, organization, days, day type and org scope of the holiday with the given
	 * ID. The organization name is not written.
	 */
	public void updateHoliday(Holiday holiday) throws BbmUpdateException, MultiUserException, RemoteException;
}
