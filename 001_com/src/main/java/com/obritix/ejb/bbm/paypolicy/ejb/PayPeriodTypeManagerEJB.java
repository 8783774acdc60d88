package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.paypolicy.model.PayPeriod;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.TimeZone;

/**
 * Reads the pay periods of the pay period types.
 *
 * Table: PAYPERIOD (assumed, after the model: ID, PAYPERIODTYPEID, STARTDATE and ENDDATE as the
 * first and last day at midnight GMT).
 */
public class PayPeriodTypeManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private static Category m_cat = Log.initCategory(PayPeriodTypeManagerEJB.class.getName());

	public PayPeriodTypeManagerEJB()
	{
		super.init(PayPeriodTypeManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * The pay period; null when there is none of that ID.
	 */
	public PayPeriod getPayPeriod(ID idPayPeriod) throws BbmFinderException
	{
		methodStart("getPayPeriod", idPayPeriod);
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			rs = PayPolicyQuery.createRowset(dmo, "SELECT ID, PAYPERIODTYPEID, STARTDATE, ENDDATE FROM PAYPERIOD WHERE ID = ?", idPayPeriod);
			if (!rs.next())
			{
				return null;
			}
			return new PayPeriod(rs.getID(1), rs.getID(2), new LocalDate(rs.getTimestamp(3), GMT), new LocalDate(rs.getTimestamp(4), GMT));
		}
		catch (Exception e)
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

	private void close(JdmoRowset rs)
	{
		try
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (Exception e)
		{
			m_cat.warn(e.getMessage(), e);
		}
	}
}
