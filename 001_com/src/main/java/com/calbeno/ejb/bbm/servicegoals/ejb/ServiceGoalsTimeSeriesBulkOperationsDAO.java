/*
 * Writes service level and ASA goal values for many queues in one database call. The
 * queue-to-items map is flattened into one string, <GoalSeries> wrapped around a <G> element per
 * item. That string is the single parameter of the stored procedure
 * BP_BF_CREATEORUPDATESERVICEGOALS. Within each queue, the first item's type decides whether every
 * value of that queue goes in the service level field or the ASA field. The class serves only
 * these bulk writes, so asking it for a value object throws.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItemFieldInfo;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * Bulk operations for service level and ASA values
 *
 */
public class ServiceGoalsTimeSeriesBulkOperationsDAO extends ServiceGoalsTimeSeriesDAO<ServiceGoalsTimeSeriesDataItem> {
    /** Category for this class */
    private static Category m_cat = Log.initCategory(ServiceGoalsTimeSeriesBulkOperationsDAO.class.getName());

    /** The field info for retrieving or saving objects using the FieldInfo */
    private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();

    /**
     * Returns the static field info instance shared by all instances of this DAO.
     */
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    @Override
    protected ServiceLevelPercentTimeSeriesDataItem createValueObject() {
        // Any base-class path that needs a new value object fails here with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(
                "This class is only for Bulk creates or updates of the Service Goal Timeseries. ");
    }

    /**
     * An empty map still sends "<GoalSeries></GoalSeries>" to the procedure. A queue with an empty
     * list adds nothing to the string.
     */
    public void bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(
            Map<SPQueue, List<ServiceGoalsTimeSeriesDataItem>> serviceGoalTimeSeriesBySPQueue) throws BbmUpdateException,
            JdmoException {
        String rootStart = "<GoalSeries>";
        String rootEnd = "</GoalSeries>";
        StringBuilder slStringBuilder = new StringBuilder();
        slStringBuilder.append(rootStart);
        for (SPQueue spQueue: serviceGoalTimeSeriesBySPQueue.keySet()) {
            String spqIdStr = spQueue.getID().toString();
            slStringBuilder.append(getGoalSeriesDataAsString(spqIdStr, serviceGoalTimeSeriesBySPQueue.get(spQueue)));
        }
        slStringBuilder.append(rootEnd);
        saveServiceGoals(slStringBuilder.toString());
    }

    /**
     * Returns true for a service level item and false for an ASA item. Any other type, including
     * null, since instanceof fails on null, is logged and rejected with IllegalArgumentException.
     */
    protected boolean validateAndReturnIfSLType(ServiceGoalsTimeSeriesDataItem item) throws IllegalArgumentException {
        if (item instanceof ServiceLevelPercentTimeSeriesDataItem) {
            return true;
        }
        if (!(item instanceof ASATimeSeriesDataItem)) {
            m_cat.error("ServiceGoalsTimeSeriesBulkOperationsDAO.validateAndReturnIfSLType: "
                    + "encountered service goal type other than Service Level or ASA.");
            throw new IllegalArgumentException("ServiceGoalsTimeSeriesBulkOperationsDAO.validateAndReturnIfSLType: "
                    + "encountered service goal type other than Service Level or ASA.");
        }
        return false;
    }

    protected String getGoalSeriesDataAsString(String spqIdStr, List<ServiceGoalsTimeSeriesDataItem> items) {
        if (items.isEmpty()) {
            return "";
        }
        // The type of the first item decides whether the values go into the service level or the ASA column
        boolean isServiceGoal = validateAndReturnIfSLType(items.get(0));
        String elementStart = "<G>";
        String elementEnd = "</G>";
        String seperator = ",";
        StringBuilder slStringBuilder = new StringBuilder();
        for (ServiceGoalsTimeSeriesDataItem item : items) {
            slStringBuilder.append(elementStart);
            slStringBuilder.append(spqIdStr);
            slStringBuilder.append(seperator);
            slStringBuilder.append(JdmoUtil.formatDBString(item.getTime()));
            slStringBuilder.append(seperator);
            // Each element holds six comma-separated fields: queue ID, formatted time, service
            // level value, ASA value and two fields that are always empty. For queue 7, an SL
            // value of 95.0 gives "<G>7,T,95.0,,,</G>" and an ASA value of 20.0 gives
            // "<G>7,T,,20.0,,</G>", where T is the formatted time.
            if (isServiceGoal) {
                slStringBuilder.append(item.getValue());
                slStringBuilder.append(seperator);
            } else {
                slStringBuilder.append(seperator);
                slStringBuilder.append(item.getValue());
            }
            slStringBuilder.append(seperator);
            slStringBuilder.append(seperator);
            slStringBuilder.append(elementEnd);
        }

        return slStringBuilder.toString();
    }

    protected void saveServiceGoals(String data) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            String pStmt = "BP_BF_CREATEORUPDATESERVICEGOALS";
            // The procedure's rowset is created and then left unread. A JdmoException propagates
            // to the caller, and the finally block cleans up the Jdmo on every path.
            JdmoQuery jQuery = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PROCEDURE_ROWS);
            jQuery.setParString(1, data);
            jdmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        } finally {
            jdmo.cleanUp();
        }
    }
}
