/*
 * Session bean whose public methods mirror the ServiceGoalsManager interface signatures, without
 * RemoteException. Each save method calls methodStart, builds a fresh DAO for its series type and
 * hands it the items, the queue and the caller principal's name as the user. Checked DAO failures
 * are passed to handleException and reach the caller only as BbmUpdateException. A finally block
 * cleans up the DAO and then calls methodFinish on every path. The deadline method first joins two
 * series by timestamp, and the bulk method delegates to the bulk DAO without a user name.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.DeadlineGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implement the business logic for service goals
 */
public class ServiceGoalsManagerEJB extends SessionEJBBase {

    /**
     * The base class is initialised with this class's fully qualified name when each instance is
     * constructed.
     */
    public ServiceGoalsManagerEJB() {
        super.init(ServiceGoalsManagerEJB.class.getName());
    }

    /**
     * This <code>Category</code> object is used for logging.
     */
    private static Category m_cat = Log.initCategory(ServiceGoalsManagerEJB.class.getName());

    /*************************** Service Level Percent Time Series Start *********************************/

    public void saveServiceLevelPercentTimeSeries(List<ServiceLevelPercentTimeSeriesDataItem> timeSeries, SPQueue spQueue)
            throws BbmUpdateException {
        // Only the method name is passed here, unlike the max dials and ASA methods, which also
        // pass their arguments.
        methodStart("saveServiceLevelPercentTimeSeries");

        // A new DAO is created per call and cleaned up in the finally block, so no DAO state
        // carries over between calls.
        ServiceLevelPercentTimeSeriesDAO dao = new ServiceLevelPercentTimeSeriesDAO();
        try {
            // The caller principal's name from the session context is recorded as the user for the
            // saved rows.
            dao.saveServiceGoalsTimeSeries(timeSeries, spQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            // A BbmUpdateException is rethrown unchanged after handling; the three catches below
            // wrap their exception so callers only ever see BbmUpdateException.
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            // cleanUp runs before methodFinish, on success and on failure alike.
            dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Map overload: the whole map is handed to the DAO in one call, on one DAO instance, rather
     * than looping over queues here.
     */
    public void saveServiceLevelPercentTimeSeries(Map<SPQueue, List<ServiceLevelPercentTimeSeriesDataItem>> timeSeriesBySpQueue)
            throws BbmUpdateException {
        methodStart("saveServiceLevelPercentTimeSeries");

        ServiceLevelPercentTimeSeriesDAO dao = new ServiceLevelPercentTimeSeriesDAO();
        try {
            dao.saveServiceGoalsTimeSeries(timeSeriesBySpQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /*************************** Service Level Percent Time Series End *********************************/

    /*************************** Max Dials Time Series Start *********************************/

    public void saveMaxDialsTimeSeries(List<MaxDialsTimeSeriesDataItem> timeSeries, SPQueue spQueue) throws BbmUpdateException {
        // Passes the series and queue to methodStart along with the method name.
        methodStart("saveMaxDialsTimeSeries", timeSeries, spQueue);

        MaxDialsTimeSeriesDAO dao = new MaxDialsTimeSeriesDAO();
        try {
            dao.saveServiceGoalsTimeSeries(timeSeries, spQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Same flow as the list overload, but the DAO receives the whole queue-to-series map in one
     * call.
     */
    public void saveMaxDialsTimeSeries(Map<SPQueue, List<MaxDialsTimeSeriesDataItem>> timeSeriesBySpQueue)
            throws BbmUpdateException {
        methodStart("saveMaxDialsTimeSeries", timeSeriesBySpQueue);

        MaxDialsTimeSeriesDAO dao = new MaxDialsTimeSeriesDAO();
        try {
            dao.saveServiceGoalsTimeSeries(timeSeriesBySpQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /*************************** Max Dials Time Series End *********************************/

    /*************************** ASA Time Series Start *********************************/

    public void saveASATimeSeries(List<ASATimeSeriesDataItem> timeSeries, SPQueue spQueue) throws BbmUpdateException {
        // Same flow as the service level and max dials methods, using the ASA DAO.
        methodStart("saveASATimeSeries", timeSeries, spQueue);

        ASATimeSeriesDAO dao = new ASATimeSeriesDAO();
        try {
            dao.saveServiceGoalsTimeSeries(timeSeries, spQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Map overload for ASA series, with the same exception translation and cleanup as the list
     * overload.
     */
    public void saveASATimeSeries(Map<SPQueue, List<ASATimeSeriesDataItem>> timeSeriesBySpQueue) throws BbmUpdateException {
        methodStart("saveASATimeSeries", timeSeriesBySpQueue);

        ASATimeSeriesDAO dao = new ASATimeSeriesDAO();
        try {
            dao.saveServiceGoalsTimeSeries(timeSeriesBySpQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /*************************** ASA Time Series End *********************************/

    /*************************** Deadline Goals Time Series Start *********************************/

    public void saveDeadlineGoalsTimeSeries(List<ServiceLevelPercentTimeSeriesDataItem> deadlineGoalTimeSeries,
            List<ASATimeSeriesDataItem> deadlineTimeTimeSeries, SPQueue spQueue) throws BbmUpdateException {
        // Combines a goal series and a deadline time series for one queue into single items that
        // carry both values.
        methodStart("saveDeadlineGoalsTimeSeries", deadlineGoalTimeSeries, deadlineTimeTimeSeries, spQueue);

        DeadlineGoalsTimeSeriesDAO dao = new DeadlineGoalsTimeSeriesDAO();
        try {
            // The two maps index each series by timestamp so matching entries can be paired.
            List<DeadlineGoalsTimeSeriesDataItem> fullDeadlineGoalTimeSeries = new ArrayList<DeadlineGoalsTimeSeriesDataItem>();
            Map<Date, Double> deadlineGoalValueMap = new HashMap<Date, Double>();
            Map<Date, Double> deadlineTimeValueMap = new HashMap<Date, Double>();

            // Null items and items without a time are dropped. If a timestamp repeats, the later
            // item's value replaces the earlier one. A null list throws NullPointerException,
            // which no catch below handles, so it propagates unwrapped after the finally block
            // runs.
            for (ServiceLevelPercentTimeSeriesDataItem item : deadlineGoalTimeSeries) {
                if (item != null && item.getTime() != null) {
                    deadlineGoalValueMap.put(item.getTime(), item.getValue());
                }
            }
            for (ASATimeSeriesDataItem item : deadlineTimeTimeSeries) {
                if (item != null && item.getTime() != null) {
                    deadlineTimeValueMap.put(item.getTime(), item.getValue());
                }
            }

            // Only the goal series' timestamps drive the merge. A timestamp missing from the
            // deadline-time series, or one with a null value, is skipped. HashMap iteration order
            // means the merged list is in no particular time order.
            for (Date recordTime : deadlineGoalValueMap.keySet()) {
                // Example: goal {10:00 to 80, 10:30 to 85} and time {10:00 to 20, 11:00 to 30}
                // give a single merged item at 10:00 with values 80 and 20.
                Double goalValue = deadlineGoalValueMap.get(recordTime);
                Double timeValue = deadlineTimeValueMap.get(recordTime);
                if (goalValue == null || timeValue == null) {
                    continue;
                }
                //noinspection UnnecessaryUnboxing
                fullDeadlineGoalTimeSeries.add(new DeadlineGoalsTimeSeriesDataItem(recordTime, goalValue.doubleValue(),
                        timeValue.doubleValue()));
            }
            // The merged list is saved even when no timestamps matched and it is empty.
            dao.saveServiceGoalsTimeSeries(fullDeadlineGoalTimeSeries, spQueue, m_sessionContext.getCallerPrincipal().getName());
        } catch (BbmRemoveException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } finally {
            dao.cleanUp();
            methodFinish();
        }
    }

    /*************************** Deadline Goals Time Series End *********************************/

    /*************************** Bulk Operations Goals Time Series Start ************************/
    public void bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(Map<SPQueue, List<ServiceGoalsTimeSeriesDataItem>> serviceGoalTimeSeries)
            throws BbmUpdateException {
        // No arguments are passed to methodStart here.
        methodStart("saveServiceLevelPercentTimeSeries");

        // This DAO's bulk method declares only BbmUpdateException and JdmoException, which is why
        // only those two are caught. An IllegalArgumentException for an item of another type is
        // unchecked and propagates unwrapped.
        ServiceGoalsTimeSeriesBulkOperationsDAO dao = new ServiceGoalsTimeSeriesBulkOperationsDAO();
        try {
            // No caller name is passed on this path.
            dao.bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(serviceGoalTimeSeries);
        } catch (BbmUpdateException e) {
            handleException(e);
            throw e;
        } catch (JdmoException e) {
            handleException(e);
            throw new BbmUpdateException(e);
        } finally {
            // As in the other methods, the DAO is cleaned up before methodFinish, whether or not
            // the save failed.
            dao.cleanUp();
            methodFinish();
        }
    }

    /*************************** Bulk Operations Goals Time Series End ************************/

    @Override
    protected Category getCategory() {
        // Returns the static category shared by all instances of this bean.
        return m_cat;
    }

}
