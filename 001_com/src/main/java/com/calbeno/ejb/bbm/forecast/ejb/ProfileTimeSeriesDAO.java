/*
 * Maps ProfileTimeSeries rows through DAOBaseWithAutoIDMapping. The base class gets the table's
 * field info, a value-object factory and, for its ID mapping, the field info of the tables that
 * the foreign-key columns refer to. Each constructor passes its Jdmo and flag unchanged to the
 * matching base constructor.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileFieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeriesFieldInfo;

import java.util.HashMap;
import java.util.Map;

public class ProfileTimeSeriesDAO extends DAOBaseWithAutoIDMapping<ProfileTimeSeries>
{

    private static final ProfileTimeSeriesFieldInfo fieldInfo = new ProfileTimeSeriesFieldInfo();

    public ProfileTimeSeriesDAO()
    {
        super();
    }

    /**
     * Builds a new map on each call, pairing the QueueID column with queue field info and the
     * ForecastProfileID column with forecast profile field info. A foreign-key column left out of
     * this map gets no field info from it.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo()
    {
        Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
        retVal.put(ProfileTimeSeriesFieldInfo.Column.QueueID.getIndex(), new QueueFieldInfo());
        retVal.put(ProfileTimeSeriesFieldInfo.Column.ForecastProfileID.getIndex(), new ForecastProfileFieldInfo());
        return retVal;
    }

    public ProfileTimeSeriesDAO(Jdmo dmo, boolean isDmoCreated)
    {
        super(dmo, isDmoCreated);
    }

    public ProfileTimeSeriesDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected ProfileTimeSeries createValueObject()
    {
        return new ProfileTimeSeries();
    }

    protected FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

}
