package com.obritix.ejb.bbm.people.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.FacadeException;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Session bean of the PeopleFacade: people data put together from the work resource manager.
 */
public class PeopleFacadeEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(PeopleFacadeEJB.class.getName());

	public PeopleFacadeEJB()
	{
		super.init(PeopleFacadeEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * For each employee, its ID mapped to the first day of its week (a Calendar day-of-week
	 * constant) as of the given date, taken from the organization it is assigned to then;
	 * employees without an organization then get no entry.
	 */
	public HashMap<ID, Integer> getEmployeeWeekStarts(Collection<ID> colEmployeeIDs, Date date) throws FacadeException
	{
		methodStart("getEmployeeWeekStarts", colEmployeeIDs, date);
		try
		{
			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
			// Every employee is paired with the same date. getWeekStarts reads orgIDs by the index
			// of the pairs, so the lists must be the same length and in the same order.
			List<Pair<ID, Date>> pairs = new ArrayList<Pair<ID, Date>>(colEmployeeIDs.size());
			for (ID id : colEmployeeIDs)
			{
				pairs.add(new Pair<ID, Date>(id, date));
			}
			List<ID> orgIDs = wrm.getEmployeeOrganizations(pairs);
			Map<ID, Organization> mapOrgs = new HashMap<ID, Organization>();
			// Each organization is fetched once. The null of employees without one is removed so
			// it is not looked up.
			HashSet<ID> setOrgIDs = new HashSet<ID>(orgIDs);
			setOrgIDs.remove(null);
			for (Organization org : wrm.getOrganizationsByIDs(new ArrayList<ID>(setOrgIDs)))
			{
				mapOrgs.put(org.getID(), org);
			}
			return getWeekStarts(pairs, orgIDs, mapOrgs);
		}
		catch (Exception e)
		{
			handleException(e);
			throw new FacadeException(e);
		}
		finally
		{
			methodFinish();
		}
	}

	/**
	 * The week start day of the organization of each employee, by employee ID.
	 *
	 * @param orgIDs the organization of each pair's employee, in the order of the pairs
	 */
	static HashMap<ID, Integer> getWeekStarts(List<Pair<ID, Date>> pairs, List<ID> orgIDs, Map<ID, Organization> mapOrgs)
	{
		HashMap<ID, Integer> result = new HashMap<ID, Integer>();
		for (int i = 0; i < pairs.size(); ++i)
		{
			// An employee with no organization, or one not returned by the lookup, gets no entry.
			// A duplicate employee ID keeps the last pair's value.
			Organization org = orgIDs.get(i) == null ? null : mapOrgs.get(orgIDs.get(i));
			if (org != null)
			{
				result.put(pairs.get(i).getFirst(), Integer.valueOf(org.getWeekStartDate()));
			}
		}
		return result;
	}

	/**
	 * The employee record of the calling user, viewable when the user has privileges in the given
	 * organization and read only otherwise.
	 */
	public Employee getUserEmployeePrivilege(ID idOrganization) throws FacadeException
	{
		methodStart("getUserEmployeePrivilege", idOrganization);
		try
		{
			User user = CoreManagerFactory.getUserManager(false).getUserByName(m_sessionContext.getCallerPrincipal().getName());
			// null when the caller has no user or the user is not linked to an employee.
			if (user == null || user.getEmployeeID() == null)
			{
				return null;
			}
			Employee emp = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(user.getEmployeeID());
			boolean bPrivileged = user.hasAnyPrivileges(OrganizationScopeManagerProxy.getScopeID(idOrganization));
			// Viewable and read-only are always set opposite: any privilege in the organization's
			// scope makes the record viewable.
			emp.setViewable(bPrivileged);
			emp.setReadOnly(!bPrivileged);
			return emp;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new FacadeException(e);
		}
		finally
		{
			methodFinish();
		}
	}
}
