/*
 * DAORoot subclass that keeps sort criteria, sort direction, detail level and filter expressions
 * in one RmDAODelegate per instance and forwards every such call to it. Sort criteria and sort
 * direction each come in a single-value form and a list form, each with its own isSet and reset
 * methods. The child-DAO, field-info and value-object hooks all return null, so nothing is
 * supplied for them unless a subclass overrides them.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAORoot;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Map;

/**
 * Base Database Access Class
 */
public class RmDAORoot extends DAORoot {

    /**
     * Initialized at its declaration, so both constructors get a delegate and no sort or filter
     * state is shared between DAO instances.
     */
    private RmDAODelegate m_rmDAODelegate = new RmDAODelegate();

    public int getSortCriteria() {
        return m_rmDAODelegate.getSortCriteria();
    }

    public int[] getSortCriteriaList() {
        return m_rmDAODelegate.getSortCriteriaList();
    }

    public void setSortCriteria(int sortCriteria) {
        m_rmDAODelegate.setSortCriteria(sortCriteria);
    }

    public void setSortCriteriaList(int[] sortCriteriaList) {
        m_rmDAODelegate.setSortCriteriaList(sortCriteriaList);
    }

    public void resetSortCriteria() {
        m_rmDAODelegate.resetSortCriteria();
    }

    public boolean isSetSortCriteria() {
        return m_rmDAODelegate.isSetSortCriteria();
    }

    public boolean isSetSortCriteriaList() {
        return m_rmDAODelegate.isSetSortCriteriaList();
    }

    public int getSortDirection() {
        return m_rmDAODelegate.getSortDirection();
    }

    public int[] getSortDirectionList() {
        return m_rmDAODelegate.getSortDirectionList();
    }

    public void setSortDirection(int sortDirection) {
        m_rmDAODelegate.setSortDirection(sortDirection);
    }

    public void setSortDirectionList(int[] sortDirectionList) {
        m_rmDAODelegate.setSortDirectionList(sortDirectionList);
    }

    public void resetSortDirection() {
        m_rmDAODelegate.resetSortDirection();
    }

    public boolean isSetSortDirection() {
        return m_rmDAODelegate.isSetSortDirection();
    }

    public boolean isSetSortDirectionList() {
        return m_rmDAODelegate.isSetSortDirectionList();
    }

    protected RmDAORoot() {
        super();
    }

    protected RmDAORoot(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Forwards addDetailLevel, which is a separate call from saveAndSetDetailLevel; how it affects
     * the saved level is up to the delegate.
     */
    protected void addDetailLevel(long detailLevel) {
        m_rmDAODelegate.addDetailLevel(detailLevel);
    }

    public void saveAndSetDetailLevel(long detailLevel) {
        m_rmDAODelegate.saveAndSetDetailLevel(detailLevel);
    }

    public void resetDetailLevel() {
        m_rmDAODelegate.resetDetailLevel();
    }

    protected long getDetailLevel() {
        return m_rmDAODelegate.getDetailLevel();
    }

    protected void setFilterExpr(FilterExpr filterExpr) {
        // Passes false for clearMap, the same default that RmDAOBase uses.
        m_rmDAODelegate.setFilterExpr(filterExpr, false);
    }

    protected void setFilterExpr(FilterExpr filterExpr, boolean clearMap) {
        m_rmDAODelegate.setFilterExpr(filterExpr, clearMap);
    }

    protected void clearFilterExpr(Object LHSKey) {
        m_rmDAODelegate.clearFilterExpr(LHSKey);
    }

    protected void clearFilterExprsMap() {
        m_rmDAODelegate.clearFilterExprsMap();
    }

    protected Map getFilterExprsMap() {
        return m_rmDAODelegate.getFilterExprsMap();
    }

    /**
     * Returns null for every type, so no child DAO exists unless a subclass overrides this.
     */
    protected DAOBase createChildDAO(int iType) {
        return null;
    }

    protected FieldInfo getFieldInfo() {
        return null;
    }

    /**
     * Returns null here as well until a subclass overrides it.
     */
    protected ValueObjectBase createValueObject() {
        return null;
    }

}
