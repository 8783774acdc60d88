/*
 * Serves queue history to the REST layer by delegating to a TimeSeriesManager chosen by the
 * request's what-if mode. The three list methods return the manager's string lists as they come.
 * getHistoryData walks the returned TraceCube in 15-minute steps and turns each slot into a
 * QueueHistoryTimeSeriesEntity. Every method logs any exception and rethrows it as a
 * SystemWFOException, so callers see a single checked type.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueueHistoryTimeSeriesEntity;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each call fetches a manager for the current what-if mode into a local variable.
 */
public class QueueHistoryTimeSeriesFacadeImpl implements IQueueHistoryTimeSeriesFacade {

	private static final Category logger = Log.initCategory(QueueHistoryTimeSeriesFacadeImpl.class.getName());

	@Override
	public List<QueueHistoryTimeSeriesEntity> getHistoryData(final RequestContext context, final ID queueID, final Date startTime, final Date endTime) throws WFOException {
		try {
			final boolean isWhatIf = context.isInWhatIfMode();
			final TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(isWhatIf);
			// The cube's own raw start and end dates, not startTime and endTime, bound the loop in
			// buildQueueHistoryDataEntity.
			final TraceCube historyTC = timeSeriesManager.getHistoryData(queueID, startTime, endTime);
			return buildQueueHistoryDataEntity(historyTC);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			// Only the message is carried into the rethrown exception; the cause is kept in the
			// log alone.
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public List<String> getMonthYearData(final RequestContext context, final ID queueID, final int nOffSet) throws WFOException {
		try {
			final boolean isWhatIf = context.isInWhatIfMode();
			final TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(isWhatIf);
			return timeSeriesManager.getMonthYearListInActualTimeSeries(queueID, nOffSet);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public List<String> getDayMonthYearData(final RequestContext context, final ID queueID, final Date startTime, final Date endTime) throws WFOException {
		try {
			final boolean isWhatIf = context.isInWhatIfMode();
			final TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(isWhatIf);
			return timeSeriesManager.getDayMonthYearListInActualTimeSeries(queueID, startTime, endTime);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public List<String> getWeeklyListData(final RequestContext context, final ID queueID, final Date startTime, final Date endTime) throws WFOException {
		try {
			final boolean isWhatIf = context.isInWhatIfMode();
			final TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(isWhatIf);
			return timeSeriesManager.getWeekListInActualTimeSeries(queueID, startTime, endTime);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	/**
	 * Walks from the cube's raw start date up to, but excluding, its raw end date and builds one
	 * entity per 15-minute slot, reading trace 0 as cv and trace 1 as aht. For example, a start of
	 * 00:00 and an end of 01:00 give the slots 00:00, 00:15, 00:30 and 00:45, so four entities.
	 */
	private List<QueueHistoryTimeSeriesEntity> buildQueueHistoryDataEntity(final TraceCube historyTC) {

		final ArrayList<QueueHistoryTimeSeriesEntity> qhtsList = new ArrayList<QueueHistoryTimeSeriesEntity>();

		// If the start date is equal to or after the end date, the loop never runs and the list is
		// empty.
		for (Date curDate = historyTC.getRawStartDate(); curDate.before(historyTC.getRawEndDate()); curDate = getDateIncrement(curDate, 15)) {
			double cv = historyTC.getTraceValue((short) 0, curDate);
			double aht = historyTC.getTraceValue((short) 1, curDate);

			// Any negative reading, such as -3.5, becomes exactly -1, so every negative output has
			// the same value.
			if (cv < 0) {
				cv = -1;
			}

			if (aht < 0) {
				aht = -1;
			}

			final QueueHistoryTimeSeriesEntity qhtsEntity = new QueueHistoryTimeSeriesEntity();
			// Date.toString() renders in the JVM default time zone using its fixed English
			// pattern, not ISO 8601.
			qhtsEntity.setTime(curDate.toString());
			qhtsEntity.setCv(cv);
			qhtsEntity.setAht(aht);
			qhtsList.add(qhtsEntity);
		}
		return qhtsList;
	}

	/**
	 * Returns a new Date that is the given number of minutes later; the input Date is not
	 * modified.
	 */
	private Date getDateIncrement(final Date curDate, final int minute) {
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		cal.setTime(curDate);
		cal.add(Calendar.MINUTE, minute);
		return cal.getTime();
	}
}
