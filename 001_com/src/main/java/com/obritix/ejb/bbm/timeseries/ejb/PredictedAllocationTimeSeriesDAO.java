/*
 * Data access object for PredictedAllocationTimeSeries rows. It supplies the base class with a
 * shared field info, a factory for empty value objects and a foreign key map. In that map both the
 * source and the destination queue columns use SPQueueFieldInfo, so the base class's automatic ID
 * mapping converts both.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.PredictedAllocationTimeSeriesFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO for PredictedAllocationTimeSeries
 */
public class PredictedAllocationTimeSeriesDAO extends DAOBaseWithAutoIDMapping<PredictedAllocationTimeSeries>
{

    private static final PredictedAllocationTimeSeriesFieldInfo c_fieldInfo = new PredictedAllocationTimeSeriesFieldInfo();

	public PredictedAllocationTimeSeriesDAO()
    {
    	super();
    }

    /**
     * Passes a caller-supplied Jdmo to the base class instead of leaving it to create one.
     */
    public PredictedAllocationTimeSeriesDAO(Jdmo dmo)
    {
    	super(dmo);
    }

	@Override
	protected PredictedAllocationTimeSeries createValueObject() {
		return new PredictedAllocationTimeSeries();
	}

	protected FieldInfo getFieldInfo() {
		return c_fieldInfo;
	}

	/**
	 * Both columns point at SPQUEUE, so each gets an SPQueueFieldInfo.
	 */
	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {

		Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();

		retVal.put(PredictedAllocationTimeSeriesFieldInfo.Column.SOURCESPQUEUEID.getIndex(), new SPQueueFieldInfo());
        retVal.put(PredictedAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex(), new SPQueueFieldInfo());

        return retVal;
	}
}
