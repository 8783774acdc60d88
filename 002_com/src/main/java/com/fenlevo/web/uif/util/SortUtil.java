package com.fenlevo.web.uif.util;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.data.vo.BasicVOComparator;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Centralize common sorting utilities used throughout the application.
 * <p>
 */
public final class SortUtil
{
   /**
    * Only static helpers, so no instances.
    */
   private SortUtil()
   {
   }

   /**
    * Sort a collection of BasicVO according to user's proper collation
    * using locale sensitive string compare.
    * @param basicVOs a collection of BasicVO.
    * @param localizer the localizer used to retrieve collator for user's locale. 
    * @return sorted collection of the passed in BasicVOs - guaranteed to be a List.
    */
   public static Collection sortBasicVO(final Collection basicVOs, Localizer localizer)
   {
      Comparator comparator = new BasicVOComparator(localizer);
      return sort(basicVOs, comparator);
   }

   /**
    * From a collection of objects sort with a comparator and returns a list.
    * 
    * @param objs the collection of objects.
    * @param comparator the Comparator used to sort the collection of objects.
    * @return sorted collection of the passed in objects - guaranteed to be a List.
    */
   public static Collection sort(Collection objs, Comparator comparator)
   {
      List resultList = null;
      
      if (objs.isEmpty())
      {
         // This list cannot be changed, so a caller that adds to an empty result gets
         // UnsupportedOperationException.
         resultList = Collections.EMPTY_LIST;
      }
      else
      {
         // A List argument is sorted in place and returned, so the caller's list changes. Any
         // other collection is copied first.
         resultList = (objs instanceof List) ? (List)objs : new ArrayList(objs);
         Collections.sort(resultList, comparator);
      }

      return resultList;
   }
   
 
   public static void sort(List list, int column, boolean isAscending)
   {
      // A negative column means the list is left unsorted.
      if (column >= 0)
      {
         Collections.sort(list, new MCNDCoparator(column, isAscending, null));
      }
   }
   
   public static void sort(List list, int column, boolean isAscending, Localizer localizer)
   {
      if (column >= 0)
      {
         Collections.sort(list, new MCNDCoparator(column, isAscending, localizer));
      }
   }

   public static void sort(List list, int[] columns, boolean isAscending, Localizer localizer)
   {
      if (columns != null)
      {
         Collections.sort(list, new MCNDCoparator(columns, isAscending, localizer));
      }
   }

   public static int compare(Object dataObj1, Object dataObj2, Collator collator)
   {
      int result = 0;

      // Ordering rules: null comes before any non-null value, and two nulls are equal.
      if (dataObj1 != null && dataObj2 != null)
      {
         if (dataObj1 instanceof String && dataObj2 instanceof String)
         {
            String data1 = (String) dataObj1;
            String data2 = (String) dataObj2;

            if (collator != null)
            {
               result = collator.compare(data1, data2);
            }
            else
            {
               // fallback to case insensitive collation
               result = data1.toLowerCase().compareTo(data2.toLowerCase());
            }
         }
         else if (dataObj1 instanceof Comparable
               && (dataObj1.getClass().isInstance(dataObj2)))
         {
            Comparable data1 = (Comparable) dataObj1;
            Comparable data2 = (Comparable) dataObj2;

            result = data1.compareTo(data2);
         }
         else
         {
            // Both values are Strings here, so the recursive call goes to the String branch and
            // ends.
            String data1 = dataObj1.toString();
            String data2 = dataObj2.toString();
            result = SortUtil.compare(data1, data2, collator);
         }
      }
      else if (dataObj1 != null || dataObj2 != null)
      {
         result = (dataObj1 == null) ? -1 : 1;
      }

      return result;
   }
   
   
   /**
    * Multi column node comparator.
    */
   private static class MCNDCoparator implements Comparator
   {
      private int _column;
      private int[] _columns;
      private boolean _isAscending = true;
      private Collator _collator;
      
      public MCNDCoparator(int column, boolean isAscending, Localizer localizer)
      {
         _column = column;
         _isAscending = isAscending;
         if (localizer != null)
         {
            _collator = localizer.getCollator();
         }
      }
      
      public MCNDCoparator(int[] columns, boolean isAscending, Localizer localizer)
      {
         _columns = columns;
         _isAscending = isAscending;
         if (localizer != null)
         {
            _collator = localizer.getCollator();
         }
      }
      
      
      @Override
      public int compare(Object o1, Object o2)
      {
         int result = 0;
         
         if (o1 instanceof SortableData && o2 instanceof SortableData)
         {
            SortableData node1 = (SortableData)o1;
            SortableData node2 = (SortableData)o2;
            
            if (_columns != null)
            {
               // Compares the columns in the order given. The first column that differs decides
               // the result, like 1 sorting before 2 in column 0 even when column 1 says
               // otherwise.
               for (int i = 0; i < _columns.length; i++)
               {
                  int columnIndex = _columns[i];
                  result = compareColumn(node1, node2, columnIndex, _collator);
                  
                  //check if this column has differences
                  if (result != 0)
                  {
                     //stop checking more columns
                     break;
                  }
               }
            }
            else 
            {
               result = compareColumn(node1, node2, _column, _collator);
            }
            
            
            // Descending order is made by flipping the sign of the ascending result.
            if (!_isAscending)
            {
               result *= -1;
            }
         }
         
         // Two objects that are not both SortableData count as equal, so the sort keeps their
         // order.
         return result;
      }

      
      private static int compareColumn(SortableData node1, SortableData node2, int column, Collator collator)
      {
         int result = 0;
         
         // This passes only when column is below columnSize(), a valid zero-based index.
         // Columns beyond that count as equal.
         if ((node1.columnSize() > column) && (node2.columnSize() > column))
         {
         
            Object dataObj1 = node1.getColumnData(column);
            Object dataObj2 = node2.getColumnData(column);
                  
            result = SortUtil.compare(dataObj1, dataObj2, collator);
         }
         
         return result;
      }

   }
}
