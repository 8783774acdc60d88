/*
 * Serves the PayPolicyManager calls by reading PAYPOLICY and PAYPOLICYWORKRULE rows through Jdmo.
 * Both policy lookups use readPayPolicies, which adds a WHERE condition to SELECT_PAYPOLICY, binds
 * its values through PayPolicyQuery and maps each row by column position. The public method owns
 * the Jdmo and cleans it up, while readPayPolicies closes only its rowset. Every JdmoException
 * goes to handleException and is wrapped in BbmFinderException.
 */
package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Reads the pay policies.
 *
 * Tables (assumed, after the model): PAYPOLICY (ID, NAME, PARENTID as the organization managing
 * the policy, PAYPERIODTYPEID, ROUNDINGMETHOD, ROUNDINGMINUTES, DAILYDEFAULTPAIDMINUTES) and
 * PAYPOLICYWORKRULE (PAYPOLICYID, WORKRULEID).
 */
public class PayPolicyManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Ends with WHERE, so every use must append a condition; the column positions match the
	 * setters in readPayPolicies.
	 */
	private static final String SELECT_PAYPOLICY = "SELECT ID, NAME, PARENTID, PAYPERIODTYPEID, ROUNDINGMETHOD, ROUNDINGMINUTES, DAILYDEFAULTPAIDMINUTES FROM PAYPOLICY WHERE ";

	private static Category m_cat = Log.initCategory(PayPolicyManagerEJB.class.getName());

	public PayPolicyManagerEJB()
	{
		super.init(PayPolicyManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * The pay policy; null when there is none of that ID.
	 */
	public PayPolicy getPayPolicyByID(ID idPayPolicy) throws BbmFinderException
	{
		methodStart("getPayPolicyByID", idPayPolicy);
		Jdmo dmo = new Jdmo();
		try
		{
			Collection policies = readPayPolicies(dmo, "ID = ?", new Object[] { idPayPolicy });
			// Only the first matching row is returned.
			return policies.isEmpty() ? null : (PayPolicy) policies.iterator().next();
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * The pay policies managed by the organization or one of its sub-organizations, by ID.
	 */
	public HashMap getManagedPayPolicyInOrg(ID idOrganization) throws BbmFinderException
	{
		methodStart("getManagedPayPolicyInOrg", idOrganization);
		Jdmo dmo = new Jdmo();
		try
		{
			// A copy, so the organization itself can be added without touching the collection
			// DAOUtil returned; e.g. children 7 and 9 of organization 3 give "(?, ?, ?)" bound to
			// 7, 9, 3.
			Collection organizationIDs = new ArrayList(DAOUtil.getChildOrganizations(idOrganization, dmo));
			organizationIDs.add(idOrganization);
			HashMap result = new HashMap();
			// The list always holds at least idOrganization, so the IN list never comes out empty.
			for (Object policy : readPayPolicies(dmo, "PARENTID IN " + PayPolicyQuery.inList(organizationIDs), organizationIDs.toArray()))
			{
				// Keyed by policy ID; the HashMap keeps no particular order.
				result.put(((PayPolicy) policy).getID(), policy);
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * The IDs of the work rules of the pay policy.
	 */
	public Collection getWorkRuleForPayPolicy(ID idPayPolicy) throws BbmFinderException
	{
		methodStart("getWorkRuleForPayPolicy", idPayPolicy);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			rs = PayPolicyQuery.createRowset(dmo, "SELECT WORKRULEID FROM PAYPOLICYWORKRULE WHERE PAYPOLICYID = ?", idPayPolicy);
			Collection result = new ArrayList();
			while (rs.next())
			{
				result.add(rs.getID(1));
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
			dmo.cleanUp();
			methodFinish();
		}
	}

	private Collection readPayPolicies(Jdmo dmo, String strWhere, Object[] params) throws JdmoException
	{
		Collection result = new ArrayList();
		// The rowset is created outside the try, so a failed query leaves nothing to close, and
		// its exception goes straight to the calling method's handler.
		JdmoRowset rs = PayPolicyQuery.createRowset(dmo, SELECT_PAYPOLICY + strWhere, params);
		try
		{
			while (rs.next())
			{
				PayPolicy policy = new PayPolicy();
				policy.setID(rs.getID(1));
				policy.setName(rs.getString(2));
				policy.setParentID(rs.getID(3));
				policy.setPayPeriodType(rs.getID(4));
				policy.setRoundingMethod(rs.getInt(5));
				policy.setRoundingMinutes(rs.getInt(6));
				policy.setDailyDefaultPaidMinutes(rs.getInt(7));
				result.add(policy);
			}
		}
		finally
		{
			// The rowset is closed even if mapping a row throws; the Jdmo is left to the caller.
			close(rs);
		}
		return result;
	}

	/**
	 * Close failures are only logged, so they can neither replace a result nor hide the exception
	 * already leaving a finally block.
	 */
	private void close(JdmoRowset rs)
	{
		try
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (JdmoException e)
		{
			m_cat.warn(e.getMessage(), e);
		}
	}
}
