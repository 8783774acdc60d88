/*
 * Manages timebank planner data through a WorkRuleManager picked by the request's what-if mode.
 * The existence check and the delete act on a name. Saving converts each TimebankEntity into a
 * TimeBankPlannerData and passes the batch in one call, parsing the time strings and turning
 * weekHour into a fixed array of MAXNUM ints. An empty batch is refused with a CONFLICT
 * BusinessWFOException; other failures are logged and rewrapped as SystemWFOException.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerData;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.TimebankEntity;
import com.calbeno.web.rest.util.FormatUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

public class TimebankFacadeImpl implements ITimebankFacade {
	private static final Category logger = Log.initCategory(TimebankFacadeImpl.class.getName());
	/**
	 * Length of every hours array that getTimebankHours builds, however many values are supplied.
	 */
	private static final int MAXNUM = 54;

	@Override
	public boolean checkIfTimebankExists(final RequestContext context, final String timebankName) throws WFOException {
		try {
			final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.isTimebankPlannerDataNameExists(timebankName);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}

	}

	@Override
	public void deleteTimebank(final RequestContext context, final String tbName) throws WFOException {
		try {
			final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteTimebankPlannerData(tbName);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public void saveTimebankData(final RequestContext context, final List<TimebankEntity> timebankEntity) throws WFOException {

		try {
			// This CONFLICT error reaches the caller as it is; other failures are rewrapped below.
			if (timebankEntity == null || timebankEntity.isEmpty()) {
				throw new BusinessWFOException("Timebank Planner data list is empty", Response.Status.CONFLICT);
			}

			final WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			// All entries are converted before saveTimebankPlannerData is called, so one bad entry
			// stops the whole batch before anything reaches the manager.
			final Collection<TimeBankPlannerData> timeBankPlannerData = getTimebankCollection(timebankEntity);
			wrm.saveTimebankPlannerData(timeBankPlannerData);
		} catch (final BusinessWFOException ex) {
			throw ex;
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}

	}

	/**
	 * Logs any conversion failure and rethrows the same exception object, leaving
	 * saveTimebankData's handlers to decide what the caller sees.
	 */
	private List<TimeBankPlannerData> getTimebankCollection(final Collection<TimebankEntity> timebankEntities) throws WFOException {

		try {
			final ArrayList<TimeBankPlannerData> timebankEntityList = new ArrayList<TimeBankPlannerData>();
			for (final TimebankEntity tbEntity : timebankEntities) {
				final TimeBankPlannerData tbPlannerData = new TimeBankPlannerData();

				final String name = tbEntity.getName();
				// orgId and dayOfWeek are primitive ints, so an entry where either was never set
				// carries 0.
				final int orgID = tbEntity.getOrgId();
				final Date startTime = FormatUtils.iso8601SecPrecisionStringToDate(tbEntity.getStartTime());
				final Date endTime = FormatUtils.iso8601SecPrecisionStringToDate(tbEntity.getEndTime());
				final int dayOfWeek = tbEntity.getDayOfWeek();

				tbPlannerData.setName(name);
				tbPlannerData.setStartDate(startTime);
				tbPlannerData.setEndDate(endTime);
				tbPlannerData.setOrgId(orgID);
				tbPlannerData.setStartDayOfWeek(dayOfWeek);

				final int[] timebankHours = getTimebankHours(tbEntity.getWeekNum(), tbEntity.getWeekHour());
				tbPlannerData.setTimebankPlannerData(timebankHours);
				timebankEntityList.add(tbPlannerData);
			}
			return timebankEntityList;
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Splits the string on commas and parses each piece into the same index of a MAXNUM-long
	 * array; slots with no value stay 0. For "8,7.5", the second piece fails parseInt and the
	 * NumberFormatException becomes a SystemWFOException. More than MAXNUM pieces raise an
	 * ArrayIndexOutOfBoundsException, which is not caught here, and a null string throws a
	 * NullPointerException.
	 */
	private int[] getTimebankHours(final String weekNum, final String strWeekHour) throws WFOException {
		// String.split drops trailing empty strings, so "8,8," yields two values, while an empty
		// middle piece such as in "8,,8" fails parsing.
		final String[] weekHourStr = strWeekHour.split(",");
		final int[] weekHour = new int[MAXNUM];

		for (int i = 0; i < weekHourStr.length; i++) {
			try {
				weekHour[i] = Integer.parseInt(weekHourStr[i]);
			} catch (final NumberFormatException nfex) {
				logger.error(nfex.getLocalizedMessage(), nfex);
				throw new SystemWFOException(nfex.getLocalizedMessage());
			}
		}
		return weekHour;
	}

}
