package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAORoot;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Map;

/**
 * @see com.obritix.ejb.bbm.dao.DAORoot
 *
 */
/*
 * This is the root of any RM linked bean tree
 */
public class RmDAORoot extends DAORoot {

    /**
     * Each root DAO owns its own delegate, so sort, filter and detail state are per instance.
     */
    private RmDAODelegate m_rmDAODelegate = new RmDAODelegate();

    
    public int getSortCriteria() {
        return m_rmDAODelegate.getSortCriteria();
    }
    public int[] getSortCriteriaList() {
        return m_rmDAODelegate.getSortCriteriaList();
    }

    /**
     * Sets the sort criterion column.
     *
     * @param iColumn a constant identifying the primary sort criterion column
     */
    public void setSortCriteria(int iColumn) {
        m_rmDAODelegate.setSortCriteria(iColumn);
    }
    public void setSortCriteriaList(int [] arSortColumns) {
        m_rmDAODelegate.setSortCriteriaList(arSortColumns);
    }

    /**
     * Resets the sort criteria column id to its
     * default value of -1.
     */
    public void resetSortCriteria() {
        m_rmDAODelegate.resetSortCriteria();
    }

    public boolean isSetSortCriteria() {
        return m_rmDAODelegate.isSetSortCriteria();
    }

    public boolean isSetSortCriteriaList() {
        return m_rmDAODelegate.isSetSortCriteriaList();
    }

    /**
     * Returns the current sort direction.
     *
     * @return int one of Constants.DATA_CTRL_SORT_ASCENDING
     *              Constants.DATA_CTRL_SORT_DESCENDING
     */
    public int getSortDirection() {
        return m_rmDAODelegate.getSortDirection();
    }
    public int[] getSortDirectionList() {
        return m_rmDAODelegate.getSortDirectionList();
    }

    /**
     * Sets the sort direction.
     *
     * @param iSortDirection set to either Constants.DATA_CTRL_SORT_ASCENDING
     *                       or Constants.DATA_CTRL_SORT_DESCENDING
     */
    public void setSortDirection(int iSortDirection) {
        m_rmDAODelegate.setSortDirection(iSortDirection);
    }
    public void setSortDirectionList(int [] arSortDirections) {
        m_rmDAODelegate.setSortDirectionList(arSortDirections);
    }

    /**
     * Resets the sort direction to its default value of -1.
     */
    public void resetSortDirection() {
        m_rmDAODelegate.resetSortDirection(); 
    }

    /**
     * Delegates to the assertion, so with assertions enabled this fails while no direction is set.
     */
    public boolean isSetSortDirection() {
        return m_rmDAODelegate.isSetSortDirection();
    }

    public boolean isSetSortDirectionList() {
        return m_rmDAODelegate.isSetSortDirectionList();
    }

/**
 * Default no-arg constructor.
 * @see com.obritix.ejb.bbm.dao.DAORoot#DAORoot()
 */
    protected RmDAORoot() {
        super();
    }

/**
 * Constructor accepting a Jdmo object.
 *
 * @see com.obritix.ejb.bbm.dao.DAORoot#DAORoot(com.obritix.common.jdmo.Jdmo)
 */
    protected RmDAORoot(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Bits are OR-ed into the current level without saving, so resetDetailLevel undoes them.
     */
    protected void addDetailLevel(long detailLevel) {
        m_rmDAODelegate.addDetailLevel(detailLevel);
    }

    /**
     * The top-level bit 1 is always set, so a level of 0 is stored as 1. Nested saves overwrite
     * each other.
     */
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
        m_rmDAODelegate.setFilterExpr(filterExpr,false);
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

    /**
     * This method should be used with caution, and only by
     * classes in the same package.
     *
     * @return Map, a map of FilterExpr objects
     */
    protected Map getFilterExprsMap() {
        // The live map is returned. It is empty and immutable until a filter is first set.
        return m_rmDAODelegate.getFilterExprsMap();
    }


    /**
     * A bare root has no child types, so it always returns null.
     */
    protected DAOBase createChildDAO(int iType) {
        return null;
    }


    /**
     * Returns null. Subclasses that load or store objects are expected to supply field info.
     */
    protected FieldInfo getFieldInfo() {
        return null;
    }

    /**
     * Returns null, so this root cannot build value objects until a subclass overrides this.
     */
    @Override
    protected ValueObjectBase createValueObject() {
        return null;
    }
}
