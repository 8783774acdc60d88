/*
 * Stores and reads HistoryTrackingView records through DAOBase, which this class supplies with
 * field metadata and a fresh value object. Before a create, the view's chart definition is saved
 * into the object. After each read, the chart is retrieved from the object. Callers therefore pass
 * and get back views with their chart state handled.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingViewFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

class HistoryTrackingViewDAO extends DAOBase {
    /**
     * One static field-info instance is shared by every DAO instance.
     */
    private static FieldInfo m_fieldInfo = new HistoryTrackingViewFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public HistoryTrackingViewDAO() {
    }

    public HistoryTrackingViewDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new HistoryTrackingView();
    }

    public ID createTrackingView(HistoryTrackingView objValue) throws BbmCreateException {
        // saveChartDef runs before createObject so the stored record carries the chart definition.
        objValue.saveChartDef();
        return createObject(objValue);
    }

    public HistoryTrackingView getHistoryTrackingView(ID userID) throws BbmFinderException {
        if (userID == null) {
            return null;
        }
        StringBuffer strWhere = new StringBuffer(30);
        // Filters alias A on its BPUSERID column. If several rows match, only the first one the
        // iterator yields is returned.
        strWhere.append("A.BPUSERID = ").append(userID);
        Collection<HistoryTrackingView> col = this.getObjects(new String(strWhere));
        if (col.isEmpty()) {
            return null;
        } else {
            HistoryTrackingView tv = col.iterator().next();
            tv.retrieveChart();
            return tv;
        }
    }

    public HistoryTrackingView getHistoryTrackingViewByID(ID id) throws BbmFinderException {
        if (id == null) {
            return null;
        }
        HistoryTrackingView tv = (HistoryTrackingView) this.getObjectByID(id);
        // The chart is restored on the object returned by getObjectByID before it goes back to the
        // caller.
        tv.retrieveChart();
        return tv;
    }
}
