/*
 * Stores and reads TrendingConfig records, found either by SPID or by the record's own ID.
 * saveProcess runs before both create and update, so the process data is written into the object
 * before DAOBase stores it.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.pulse.model.TrendingConfigFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;

class TrendingConfigDAO extends DAOBase {
    private static FieldInfo m_fieldInfo = new TrendingConfigFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public TrendingConfigDAO() {
    }

    public TrendingConfigDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new TrendingConfig();
    }

    public ID createTrendingConfig(TrendingConfig objValue) throws BbmCreateException {
        objValue.saveProcess();
        return createObject(objValue);
    }

    public TrendingConfig getTrendingConfig(ID spID) throws BbmFinderException {
        StringBuffer strWhere = new StringBuffer(30);
        // If several configs share the SPID, the first the iterator yields is returned; none gives
        // null.
        strWhere.append("A.SPID = ").append(spID);
        Collection configCol = this.getObjects(strWhere.toString());
        if (configCol.isEmpty()) return null;
        return (TrendingConfig) configCol.iterator().next();
    }

    public TrendingConfig getTrendingConfigByID(ID id) throws BbmFinderException {
        return (TrendingConfig) this.getObjectByID(id);
    }

    public void updateTrendingConfig(TrendingConfig tv) throws MultiUserException, BbmUpdateException {
        // A null config is silently ignored.
        if (tv != null) {
            // Process data is saved before updateObject, mirroring createTrendingConfig.
            tv.saveProcess();
            super.updateObject(tv);
        }
    }
}
