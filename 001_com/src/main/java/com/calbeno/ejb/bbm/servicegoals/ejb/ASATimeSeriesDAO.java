/*
 * Supplies the ASA data access object's blank value object: an item stamped with the current time
 * and a zero value.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;

import java.util.Date;

public class ASATimeSeriesDAO extends ServiceGoalsTimeSeriesDAO<ASATimeSeriesDataItem> {
    @Override
    protected ASATimeSeriesDataItem createValueObject() {
        return new ASATimeSeriesDataItem(new Date(System.currentTimeMillis()), 0.0);
    }
}
