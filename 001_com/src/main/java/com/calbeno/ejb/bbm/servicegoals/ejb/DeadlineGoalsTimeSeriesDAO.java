/*
 * Supplies the deadline-goals data access object's blank value object: an item stamped with the
 * current time and two zero values.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.calbeno.ejb.bbm.servicegoals.model.DeadlineGoalsTimeSeriesDataItem;

import java.util.Date;

public class DeadlineGoalsTimeSeriesDAO extends ServiceGoalsTimeSeriesDAO<DeadlineGoalsTimeSeriesDataItem> {

    @Override
    protected DeadlineGoalsTimeSeriesDataItem createValueObject() {
        return new DeadlineGoalsTimeSeriesDataItem(new Date(System.currentTimeMillis()), 0.0, 0.0);
    }
}
