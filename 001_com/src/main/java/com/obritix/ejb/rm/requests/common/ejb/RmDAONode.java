package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Map;

/**
 * @see com.obritix.ejb.bbm.dao.DAONode
 *
 */
abstract public class RmDAONode extends DAONode {

    
    /**
     * Every node keeps its own sort, filter and detail state, independent of its parent and of
     * sibling DAOs.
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
     * Delegates to the assertion, so with assertions enabled this fails while the direction is
     * unset.
     */
    public boolean isSetSortDirection() {
        return m_rmDAODelegate.isSetSortDirection();
    }

    public boolean isSetSortDirectionList() {
        return m_rmDAODelegate.isSetSortDirectionList();
    }

    

    protected RmDAONode() {
        super();
    }

    protected RmDAONode(Jdmo dmo) {
        super(dmo);
    }

    /**
     * OR-ed into the current level and not saved, so resetDetailLevel discards the added bits.
     */
    protected void addDetailLevel(long detailLevel) {
        m_rmDAODelegate.addDetailLevel(detailLevel);
    }

    /**
     * The top-level bit 1 is always forced on, so 0 becomes 1. Only one previous level is kept.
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
        // Returns the delegate's live map. Changes made by the caller change the filters.
        return m_rmDAODelegate.getFilterExprsMap();
    }
}
