/*
 * Abstract DAOBase that passes every detail-level and filter-expression call straight to an
 * RmDAODelegate, and each constructor gives the instance its own delegate. These methods add no
 * logic of their own, so their behaviour is whatever the delegate does.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Map;

public abstract class RmDAOBase extends DAOBase {

    /**
     * Final and set in both constructors, so it is never null once an instance exists.
     */
    private final RmDAODelegate rmDAODelegate;

    protected RmDAOBase() {
        rmDAODelegate = new RmDAODelegate();
    }

    protected RmDAOBase(Jdmo dmo) {
        super(dmo);
        rmDAODelegate = new RmDAODelegate();
    }

    public void saveAndSetDetailLevel(long detailLevel) {
        rmDAODelegate.saveAndSetDetailLevel(detailLevel);
    }

    public void resetDetailLevel() {
        rmDAODelegate.resetDetailLevel();
    }

    protected long getDetailLevel() {
        return rmDAODelegate.getDetailLevel();
    }

    protected void setFilterExpr(FilterExpr filterExpr) {
        // The one-argument form always passes false for clearMap.
        rmDAODelegate.setFilterExpr(filterExpr, false);
    }

    protected void setFilterExpr(FilterExpr filterExpr, boolean clearMap) {
        rmDAODelegate.setFilterExpr(filterExpr, clearMap);
    }

    protected void clearFilterExpr(Object LHSKey) {
        rmDAODelegate.clearFilterExpr(LHSKey);
    }

    protected void clearFilterExprsMap() {
        rmDAODelegate.clearFilterExprsMap();
    }

    protected Map getFilterExprsMap() {
        return rmDAODelegate.getFilterExprsMap();
    }

}
