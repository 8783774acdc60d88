/*
 * Handles max dials time series. createValueObject gives a zero-value item stamped with the
 * current time, and saveMaxDialsTimeSeries writes one queue's series item by item. Each item
 * becomes its own SQL Server batch. The batch updates the queue's row for that timestamp if one
 * exists and inserts a new row otherwise. All batches share one Jdmo, which is cleaned up at the
 * end.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoPKGenerator;
import com.obritix.common.jdmo.JdmoPKGeneratorFactory;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;

import java.util.Date;
import java.util.List;

public class MaxDialsTimeSeriesDAO extends ServiceGoalsTimeSeriesDAO<MaxDialsTimeSeriesDataItem> {
    @Override
    protected MaxDialsTimeSeriesDataItem createValueObject() {
        return new MaxDialsTimeSeriesDataItem(new Date(System.currentTimeMillis()), 0.0);
    }

    /**
     * user goes into MODIFIEDBY when a row is updated and into CREATEDBY when one is inserted. An
     * empty list runs no statement, but the Jdmo is still created and cleaned up.
     */
    public void saveMaxDialsTimeSeries(List<MaxDialsTimeSeriesDataItem> timeSeries, SPQueue spQueue, String user)
            throws BbmUpdateException {
        StringBuilder statementBuilder = new StringBuilder();
        // The template holds thirteen %s slots, filled in order by the thirteen arguments below:
        // two for the existence check, five for the update and six for the insert values.
        statementBuilder.append("IF EXISTS (SELECT [MAXDIALS] FROM [SPQUEUEGOALSERIES] WHERE [SPQUEUEID] = %s AND [DATETIME] = %s)");
        statementBuilder.append(" UPDATE [SPQUEUEGOALSERIES] SET [MAXDIALS] = %s, [MODIFIED] = %s, [MODIFIEDBY] = %s WHERE [SPQUEUEID] = %s AND [DATETIME] = %s");
        statementBuilder.append(" ELSE INSERT INTO [SPQUEUEGOALSERIES] ([ID], [SPQUEUEID], [DATETIME], [MAXDIALS], [CREATED], [CREATEDBY])");
        statementBuilder.append(" VALUES(%s, %s, %s, %s, %s, %s)");

        // One generator serves the whole loop. It is asked for a new ID for every item, even when
        // the batch then takes the update branch and the ID is not written.
        JdmoPKGenerator idGenerator = JdmoPKGeneratorFactory.create("SPQUEUEGOALSERIES", false);
        String statement = statementBuilder.toString();
        Jdmo jdmo = new Jdmo();
        try {
            for (MaxDialsTimeSeriesDataItem dataItem : timeSeries) {
                // Text, date and ID values pass through JdmoUtil.asSqlLiteral, while the max dials
                // value is written as a bare number from Double.toString, for example 12.0.
                String query = String.format(statement,
                        JdmoUtil.asSqlLiteral(spQueue.getDEID()),
                        JdmoUtil.asSqlLiteral(dataItem.getTime()),
                        Double.toString(dataItem.getValue()),
                        JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())),
                        JdmoUtil.asSqlLiteral(user),
                        JdmoUtil.asSqlLiteral(spQueue.getDEID()),
                        JdmoUtil.asSqlLiteral(dataItem.getTime()),
                        JdmoUtil.asSqlLiteral(idGenerator.generate(jdmo.getConnection(), "SPQUEUEGOALSERIES").toString()),
                        JdmoUtil.asSqlLiteral(spQueue.getDEID()),
                        JdmoUtil.asSqlLiteral(dataItem.getTime()),
                        Double.toString(dataItem.getValue()),
                        JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())),
                        JdmoUtil.asSqlLiteral(user));

                jdmo.executeCommand(query);
            }
        } catch (Exception e) {
            // Any failure, whether from ID generation or from a statement, stops the loop at that
            // item and is rethrown wrapped in BbmUpdateException.
            e.printStackTrace();
            throw new BbmUpdateException(e);
        } finally {
            // Runs whether or not the loop failed, so the Jdmo is cleaned up on every path.
            jdmo.cleanUp();
        }
    }
}
