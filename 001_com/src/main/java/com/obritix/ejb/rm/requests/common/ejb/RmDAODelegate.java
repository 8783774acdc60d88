package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.ejb.rm.requests.common.model.FilterExpr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the per-DAO state for the RM DAOs: detail level bits, filter expressions keyed by their
 * left-hand side, and sort settings. A value of -1 or null means "not set".
 */
public class RmDAODelegate {

       private long m_savedDetailLevel = 1L;
       private long m_detailLevel = 1L;

       private Map m_filterExprsMap = null;

       /**
        * The single criterion and the criteria list are separate settings. Resetting clears both.
        */
       private int m_sortCriteria = -1;  // -1 means not set

       private int m_sortDirection = -1; // -1 means not set

       private int[] m_sortCriteriaList = null;

       private int[] m_sortDirectionList = null;


       /**
        * Returns the current sort criterion column id.
        *
        * @return int column id of the current sort criterion.
        */
       public int getSortCriteria() {
         return m_sortCriteria;
       }
       /**
        * Returns the caller's array itself, not a copy.
        */
       public int[] getSortCriteriaList() {
         return m_sortCriteriaList;
       }

       /**
        * Sets the sort criterion column.
        *
        * @param iColumn a constant identifying the primary sort criterion column
        */
       public void setSortCriteria(int iColumn) {
         m_sortCriteria = iColumn;
       }
       public void setSortCriteriaList(int [] arSortColumns) {
         m_sortCriteriaList = arSortColumns;
       }

       /**
        * Resets the sort criteria column id to its
        * default value of -1.
        */
       public void resetSortCriteria() {
         m_sortCriteria = -1;
         m_sortCriteriaList = null;
       }

       public boolean isSetSortCriteria() {
         return m_sortCriteria != -1;
       }

       public boolean isSetSortCriteriaList() {
         return m_sortCriteriaList != null;
       }

       /**
        * Returns the current sort direction.
        *
        * @return int one of Constants.DATA_CTRL_SORT_ASCENDING
        *              Constants.DATA_CTRL_SORT_DESCENDING
        */
       public int getSortDirection() {
         return m_sortDirection;
       }
       public int[] getSortDirectionList() {
         return m_sortDirectionList;
       }

       /**
        * Sets the sort direction.
        *
        * @param iSortDirection set to either Constants.DATA_CTRL_SORT_ASCENDING
        *                       or Constants.DATA_CTRL_SORT_DESCENDING
        */
       public void setSortDirection(int iSortDirection) {
         m_sortDirection = iSortDirection;
       }
       public void setSortDirectionList(int [] arSortDirections) {
         m_sortDirectionList = arSortDirections;
       }

       /**
        * Resets the sort direction to its default value of -1.
        */
       public void resetSortDirection() {
         m_sortDirection = -1;
         m_sortDirectionList = null;
       }

       public boolean isSetSortDirection() {
         // The direction is either still unset (-1) or one of the two sort constants.
         assert(m_sortDirection == -1 ||
                m_sortDirection == 0 ||
                m_sortDirection == 1);
         return m_sortDirection != -1;
       }

       public boolean isSetSortDirectionList() {
         return m_sortDirectionList != null;
       }


     /**
      * Adds bits without saving the level, so a later reset drops them.
      */
     protected void addDetailLevel(long detailLevel) {
         m_detailLevel |= detailLevel;
     }

     void saveAndSetDetailLevel(long detailLevel) {
         // Only one level deep: a nested save overwrites the first one.
         m_savedDetailLevel = m_detailLevel;

         // the top level detail bit is always set
         m_detailLevel = detailLevel | 1L;
     }

     void resetDetailLevel() {
         m_detailLevel = m_savedDetailLevel;
     }

     long getDetailLevel() {
         return m_detailLevel;
     }

     void setFilterExpr(FilterExpr filterExpr) {
         setFilterExpr(filterExpr, false);
     }

     void setFilterExpr(FilterExpr filterExpr, boolean clearMap) {
         // The map is created lazily, so getFilterExprsMap must handle null.
         m_filterExprsMap = (m_filterExprsMap == null) ?
                             new HashMap() : m_filterExprsMap;

         if (clearMap) {
             m_filterExprsMap.clear();
         }

         // The key is the left-hand side, so a second expression on the same LHS replaces the
         // first.
         m_filterExprsMap.put(filterExpr.getLHS(), filterExpr);
     }

     void clearFilterExpr(Object LHSKey) {
         if (m_filterExprsMap != null) {
             m_filterExprsMap.remove(LHSKey);
         }
     }

     void clearFilterExprsMap() {
         if (m_filterExprsMap != null) {
             m_filterExprsMap.clear();
         }
     }

     /**
      * This method should be used with caution, and only by
      * classes in the same package.
      *
      * @return Map, a map of FilterExpr objects
      */
     Map getFilterExprsMap() {
         return (m_filterExprsMap == null) ?
                Collections.emptyMap() : m_filterExprsMap;
     }
   RmDAODelegate() {
   }


}
