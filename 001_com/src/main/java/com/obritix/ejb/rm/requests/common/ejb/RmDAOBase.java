package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Map;

/**
 * @see com.obritix.ejb.bbm.dao.DAOBase
 *
 */
abstract public class RmDAOBase extends DAOBase {
	/**
	 * Each DAO has its own delegate, so detail level and filter state are never shared between
	 * instances.
	 */
	private RmDAODelegate m_rmDAODelegate = new RmDAODelegate();

	/**
	 * Default no-arg constructor.
	 * @see com.obritix.ejb.bbm.dao.DAOBase#DAOBase()
	 */
	protected RmDAOBase() {
	}

	/**
	 * Constructor accepting a Jdmo object.
	 * @param dmo - instance of a Jdmo object to be used
	 * @see com.obritix.ejb.bbm.dao.DAOBase#DAOBase(com.obritix.common.jdmo.Jdmo)
	 */
	protected RmDAOBase(Jdmo dmo) {
		super(dmo);
	}

	/**
	 * The delegate always adds the top-level bit, so a level of 0 is stored as 1.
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
		// Adds or replaces the expression that has the same left-hand side. The other expressions
		// are kept.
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

	/**
	 * This method should be used with caution, and only by
	 * classes in the same package.
	 * @return Map, a map of FilterExpr objects
	 */
	protected Map getFilterExprsMap() {
		// This is the live map, not a copy. It is empty and immutable until the first filter is
		// set.
		return m_rmDAODelegate.getFilterExprsMap();
	}

}
