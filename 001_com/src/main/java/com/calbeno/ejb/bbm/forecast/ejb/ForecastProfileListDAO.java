/*
 * Data access for forecast profile lists: it builds WHERE fragments on field 1, the forecast
 * profile reference, and loads lists through getObjects. One finder serves a single profile; the
 * other serves many profiles and groups the result by that field.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileFieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileListFieldInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ForecastProfileListDAO extends DAOBaseWithAutoIDMapping<ForecastProfileList> {

    private static FieldInfo m_fieldInfo = new ForecastProfileListFieldInfo();

    public ForecastProfileListDAO() {
    }

    public ForecastProfileListDAO(Jdmo dmo) {
        super(dmo);
    }

    protected FieldInfo getFieldInfo() {
        return (m_fieldInfo);
    }

    @Override
    protected ForecastProfileList createValueObject() {
        return (new ForecastProfileList());
    }

    /**
     * The ID is written into the SQL literal unchanged; no SID-to-DEID mapping is done here,
     * unlike in ForecastProfileDAO.
     */
    public Collection<ForecastProfileList> getForecastProfileListsByForecastProfileID(ID forecastProfileId) throws BbmFinderException {
        StringBuilder str = new StringBuilder(" ");
        str.append(m_fieldInfo.getFieldName(1));
        str.append(" = ").append(JdmoUtil.asSqlLiteral(forecastProfileId));

        return getObjects(str.toString());
    }

    /** Gets the forecast profile lists associated with the given profile's.
     *
     * @param forecastProfileIds the id's of the forecast profiles. Cannot
     * be null and cannot contain null.
     * @return map of forecast profile lists keyed by ForecastProfile id. Never null.
     * @throws BbmFinderException in case of error
     */
    public Map<ID, Collection<ForecastProfileList>> getForecastProfileListsByForecastProfileIDs(Collection<ID> forecastProfileIds) throws BbmFinderException {
	try {
            // Builds ' <field 1 name> IN (...)' from the DMO's in clause, so all profiles are
            // fetched in one query rather than one per ID.
            String where = new StringBuilder(" ")
                .append(m_fieldInfo.getFieldName(1))
                .append(" IN ")
		.append(getDMO().createInClause(forecastProfileIds)).toString();
	    Collection<ForecastProfileList> lists = getObjects(where);
	    // Put in a map
	    Map<ID, Collection<ForecastProfileList>> retVal = ValueObjectUtil.groupByField(1, lists);
	    // Grouping works only from the loaded lists, so a requested profile with no lists has no
	    // key in the map.
	    return (retVal);
	} catch (JdmoException e) {
	    // createInClause failures are wrapped so callers see only BbmFinderException.
	    throw new BbmFinderException(e);
	}
    }

    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        // Keys are field indexes: field 10 refers to the queue table and field 1 to the forecast
        // profile table.
        Map<Integer, FieldInfo> map = new HashMap<Integer, FieldInfo>();
        map.put(10, new QueueFieldInfo());
        map.put(1, new ForecastProfileFieldInfo());
        return map;
    }
}
