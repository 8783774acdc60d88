package com.obritix.ejb.bbm.vo;

import com.obritix.common.datatypes.ID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This utility class provides common algorithms for aggregating multiple object
 * value and perform a clean copy of one object value to another.
 * 
 */
public class ValueObjectUtil {
  /**
   * This method group a given collections of value objects by a field index.
   * The result is a mapping between all values of the grouping field and all
   * the vos having the value.
   * 
   * @param iField the given grouping field index.
   * @param colItems the given collection of value object to be grouped.
   * @return a map with grouped value objects.
   */
  public static <T extends ValueObjectBase> HashMap groupByField(int iField,
      Collection<T> colItems) {
    if (colItems == null || colItems.isEmpty()) {
      return new HashMap<>();
    }

    HashMap<ID, List<T>> mapResults = new HashMap<ID, List<T>>(
        colItems.size());
    for (T item : colItems) {
      // Objects whose grouping value is null are left out of every group.
      ID key = item.getFieldValueID(iField);
      if (key == null) {
        // Ignore objects without grouping value.
        continue;
      }

      List<T> arr = mapResults.get(key);
      if (arr == null) {
        arr = new ArrayList<T>(1);
        mapResults.put(key, arr);
      }

      arr.add(item);
    }

    return mapResults;
  }

  /**
   * Shortcut method to generate a hash map for easier lookup of value object by
   * a given field index.
   * 
   * @param colItems the collection of value objects to be indexed.
   * @param iField the index to obtain a value from a value object for the
   *          index.
   * @return an indexed map.
   */
  public static <T extends ValueObjectBase> HashMap indexBy(
      Collection<T> colItems, int iField) {
    if (colItems == null || colItems.size() < 1) {
      return new HashMap<>();
    }

    HashMap<Object, T> mapResult = new HashMap<Object, T>(colItems.size());
    for (T item : colItems) {
      // Later items with the same field value replace earlier ones, and a null field value is
      // stored under the null key.
      mapResult.put(item.getFieldValue(iField), item);
    }
    return mapResult;
  }

  /**
   * This method collects the value on a given field index from all the
   * valueobjects in a list. The result is a set of the non-null values.
   * 
   * @param iField the given field index to retrieve the value.
   * @param colItems the given value objects from.
   * @return set of all non-null values.
   */
  public static HashSet collect(int iField, Collection colItems) {
    if (colItems == null) {
      return new HashSet<>();
    }

    HashSet setResults = new HashSet<>(colItems.size());
    for (Iterator it = colItems.iterator(); it.hasNext();) {
      // Every element must be a ValueObjectBase or the cast throws ClassCastException.
      ValueObjectBase item = (ValueObjectBase) it.next();
      Object key = item.getFieldValue(iField);
      if (key == null) {
        // Ignore null object.
        continue;
      }

      setResults.add(key);
    }

    return setResults;
  }

  public static void aggregate(ValueObjectBase objResult, ValueObjectBase obj2,
      int numExtFields) {
    aggregate(objResult, obj2, numExtFields, -1, -1);
  }

  /**
   * This method aggregates two value objects into one.
   * 
   * @param objResult the value object containing the result after aggregation.
   *          This value object is already existing previously.
   * @param obj2 the other value object to be aggregated.
   * @param numExtFields the number of extra field for the aggregation other
   *          than regular persisted field in the value objects.
   * @param exceptionStart the starting index of the extra field where this
   *          method must ignore for comparison.
   * @param exceptionEnd the ending index of the extra field where this method
   *          must ignore for comparison.
   */
  public static void aggregate(ValueObjectBase objResult, ValueObjectBase obj2,
      int numExtFields, int exceptionStart, int exceptionEnd) {
    if (objResult == null || obj2 == null) {
      return;
    }

    FieldInfo fieldInfo = objResult.getFieldInfo();
    int nFields = fieldInfo.getFieldCount();

    // The result's own ID is recorded before obj2's, so the first aggregation also records the
    // original object. The ID of obj2 is added even when it is null.
    if (objResult.getID() != null) {
      objResult.addMultiEditIDs(objResult.getID());
    }

    objResult.addMultiEditIDs(obj2.getID());

    // Walks the regular fields and then numExtFields extra indexes. The exception range is
    // inclusive at both ends; the default -1..-1 excludes no index that this loop visits.
    for (int i = 0; i < nFields + numExtFields; i++) {
      if (i >= exceptionStart && i <= exceptionEnd)
        continue;

      // A field already marked multi value stays so; later items cannot clear it.
      if (objResult.isFieldMultiValue(i))
        continue;

      Object objValue1 = objResult.getFieldValue(i);
      Object objValue2 = obj2.getFieldValue(i);

      if (objValue1 == null && objValue2 == null) {
        // Both values are null: nothing differs.
        continue;
      }

      // If only one of the values is null, the field is marked multi value.
      if (objValue1 == null || objValue2 == null) {
        objResult.setFieldMultiValue(i);
      } else {
        // Regular fields use the declared field type; extra fields have no type entry, so the
        // runtime class of the first value decides. Values within 1e-5 count as equal, e.g.
        // 1.000004 and 1.000008 stay single valued.
        if ((i < nFields && fieldInfo.getFieldType(i) == 5)
            || (i >= nFields && objValue1 instanceof java.lang.Double)) {
          // Extra check to ensure difference between two double values is
          // computed well.
          double dblDiff = ((Double) objValue1).doubleValue()
              - ((Double) objValue2).doubleValue();
          if (dblDiff > 1e-5 || dblDiff < -1e-5)
            objResult.setFieldMultiValue(i);
        } else if ((i < nFields && fieldInfo.getFieldType(i) == 4)
            || (i >= nFields && objValue1 instanceof java.lang.Float)) {
          // Extra check to ensure difference between two float values is
          // computed well.
          float fDiff = ((Float) objValue1).floatValue()
              - ((Float) objValue2).floatValue();
          if (fDiff > 1e-5 || fDiff < -1e-5)
            objResult.setFieldMultiValue(i);
        } else if (!objValue1.equals(objValue2)) {
          // mark the field as multi for further specific handling.
          objResult.setFieldMultiValue(i);
        }
      }
    }
  }

  /**
   * This method performs a clean copy of the content of one value object into
   * another regardless of what fields contain. Both value objects must be the
   * same type.
   * 
   * @param objDst the target value object.
   * @param objSrc the source value object.
   * @param numExtFields the number of extra fields other than regular value
   *          object could consists of.
   */
  public static void copy(ValueObjectBase objDst, ValueObjectBase objSrc,
      int numExtFields) {
    if (objDst == null || objSrc == null)
      return;

    int nFields = objDst.getFieldInfo().getFieldCount();

    for (int i = 0; i < nFields + numExtFields; i++) {
      // Multi value takes priority over null, then the plain value is copied. Extra fields beyond
      // the regular count are copied as well.
      if (objSrc.isFieldMultiValue(i)) {
        objDst.setFieldMultiValue(i);
      } else if (objSrc.isFieldNull(i)) {
        objDst.setFieldNull(i);
      } else {
        objDst.setFieldValue(i, objSrc.getFieldValue(i));
      }
    }
  }

  /**
   * This method aggregate a collection of value objects into one.
   * 
   * @param objResult the given target object aggregation.
   * @param colItems the given list of value objects to be aggregated.
   * @param numExtFields the number extra fields to be considered during
   *          aggregation.
   * @see aggregate
   * 
   */
  public static void aggregate(ValueObjectBase objResult, Collection colItems,
      int numExtFields) {
    if (colItems == null || colItems.size() < 1) {
      return;
    }

    Iterator it = colItems.iterator();

    // The first item is copied into objResult and serves as the starting point; each later item
    // can only turn fields multi value.
    copy(objResult, (ValueObjectBase) it.next(), numExtFields);
    // Records the ID that objResult holds after the copy, before any other item is merged in.
    objResult.addMultiEditIDs(objResult.getID());

    while (it.hasNext()) {
      ValueObjectBase item = (ValueObjectBase) it.next();
      aggregate(objResult, item, numExtFields);
    }
  }

  public static void resolveMultiEditValue(ValueObjectBase objResult,
      ValueObjectBase objOriginal) {
    if (objResult == null || objOriginal == null) {
      return;
    }

    FieldInfo fieldInfo = objResult.getFieldInfo();
    int nFields = fieldInfo.getFieldCount();
    int iIDField = fieldInfo.getIDFieldIndex();

    // Only regular fields are restored, and the ID field never is, so the result keeps its own ID.
    for (int i = 0; i < nFields; i++) {
      if (i == iIDField || !objResult.isFieldMultiValue(i)) {
        continue;
      }

      objResult.setFieldValue(i, objOriginal.getFieldValue(i));
    }
  }

  /**
   * Each map value is a list of value objects, matched across lists by the value at iFieldIndex.
   * The first list is the base; items found in every list are merged into the base item, and
   * others are flagged as not common.
   */
  public static Collection aggregateList(HashMap mapLists, int iFieldIndex,
      int numExtFields) {
    if (mapLists == null || mapLists.size() < 1) {
      return Collections.EMPTY_LIST;
    }

    Iterator itMap = mapLists.values().iterator();
    // indexBy keeps the last item for each key, so duplicates within one list collapse to a single
    // entry.
    HashMap mapResult = indexBy((Collection) itMap.next(), iFieldIndex);

    // With a single list every item is common; each records its own ID.
    if (!itMap.hasNext()) {
      // Single list.
      Iterator it = mapResult.values().iterator();

      while (it.hasNext()) {
        ValueObjectBase item1 = (ValueObjectBase) it.next();
        item1.addMultiEditIDs(item1.getID());
        item1.setMultiEditCommon(true);
      }
    } else {
      while (itMap.hasNext()) {
        HashMap mapCurrent = indexBy((Collection) itMap.next(), iFieldIndex);

        // Base items missing from any later list are flagged not common, even if they were matched
        // in earlier lists.
        for (Iterator it = mapResult.entrySet().iterator(); it.hasNext();) {
          Map.Entry mapEntry = (Map.Entry) it.next();

          ValueObjectBase item1 = (ValueObjectBase) mapEntry.getValue();
          ValueObjectBase item2 = (ValueObjectBase) mapCurrent.get(mapEntry
              .getKey());

          // Item missing from the current list: it is not common.
          if (item2 == null) {
            if (item1.getID() != null) {
              item1.addMultiEditIDs(item1.getID());
            }

            item1.setMultiEditCommon(false);
          } else {
            aggregate(item1, item2, numExtFields);
          }
        }

        // Removes keys already matched so that only items new to this round remain. The new items
        // join the base and are compared against the lists that follow.
        mapCurrent.keySet().removeAll(mapResult.keySet());

        // Any remaining value object are not common. We must flag as
        // such.
        if (!mapCurrent.isEmpty()) {
          Iterator it = mapCurrent.values().iterator();

          while (it.hasNext()) {
            ValueObjectBase item2 = (ValueObjectBase) it.next();

            item2.addMultiEditIDs(item2.getID());
            item2.setMultiEditCommon(false);
          }

          mapResult.putAll(mapCurrent);
        }
      }
    }

    ArrayList arrResult = new ArrayList();

    if (mapResult.isEmpty()) {
      return arrResult;
    } else {
      arrResult.addAll(mapResult.values());
      return arrResult;
    }
  }

  /**
   * This method reads a serialized value object and keep it in the VO.
   * 
   * @param vo the object to read into.
   * @param in the input stream to read from.
   * @throws IOException if IO error occurs.
   * @throws ClassNotFoundException if object deserialization failed.
   */
  public static void defaultReadExternal(ValueObjectBase vo, ObjectInput in)
      throws IOException, ClassNotFoundException {
    for (int i = 0; i < vo.getFieldInfo().getFieldCount(); i++) {
      Object o = in.readObject();

      if (o instanceof ValueObjectBase.NullObject) {
        vo.setFieldNull(i);
      } else if (o instanceof ValueObjectBase.MultiValueObject) {
        vo.setFieldMultiValue(i);
      } else {
        // A plain null in the stream leaves the field untouched; only the null marker calls
        // setFieldNull.
        if (o != null)
          vo.setFieldValue(i, o);
      }
    }

    if (vo instanceof ValueObjectNode) {
      ValueObjectNode node = (ValueObjectNode) vo;
      Object o;

      // Child types whose children were all deleted.
      Collection listDeleteAllChildren = (Collection) in.readObject();
      if (listDeleteAllChildren != null) {
        for (Iterator it = listDeleteAllChildren.iterator(); it.hasNext();) {
          Integer iType = (Integer) it.next();
          node.deleteAllChildren(iType);
        }
      }

      for (int i = 0; i < vo.getFieldInfo().getChildCount(); i++) {
        if ((o = in.readObject()) != null) {
          Collection col = (Collection) o;

          for (Iterator it = col.iterator(); it.hasNext();) {
            node.fillChildObject(i, (ValueObjectBase) it.next());
          }
        }

        if ((o = in.readObject()) != null) {
          Collection col = (Collection) o;

          for (Iterator it = col.iterator(); it.hasNext();) {
            node.createChildObject(i, (ValueObjectBase) it.next());
          }
        }

        if ((o = in.readObject()) != null) {
          Collection col = (Collection) o;

          for (Iterator it = col.iterator(); it.hasNext();) {
            node.updateChildObject(i, (ValueObjectBase) it.next());
          }
        }

        // Deleted entries may be value objects or bare IDs; entries of any other type are skipped.
        if ((o = in.readObject()) != null) {
          Collection col = (Collection) o;

          for (Iterator it = col.iterator(); it.hasNext();) {
            o = it.next();

            if (o instanceof ValueObjectBase) {
              node.deleteChildObject(i, (ValueObjectBase) o);
            } else if (o instanceof ID) {
              node.deleteChildObject(i, (ID) o);
            }
          }
        }
      }

      if (vo instanceof ValueObjectRoot) {
        ValueObjectRoot root = (ValueObjectRoot) vo;

        if ((o = in.readObject()) != null) {
          root.setObjectVersionNumber((String) o);
        }

        if ((o = in.readObject()) != null) {
          root.setUpdateUser((String) o);
        }
      }
    }

    return;
  }

  /**
   * This method serialize the values of the given value object into an output
   * stream.
   * 
   * @param vo the given value object.
   * @param out the output stream to store the serialized value.
   * @throws IOException if IO error occurs.
   */
  public static void defaultWriteExternal(ValueObjectBase vo, ObjectOutput out)
      throws IOException {
    // Writes null and multi-value states as marker objects so the reader can tell them apart from
    // a plain value. The order here is the stream format expected by defaultReadExternal.
    for (int i = 0; i < vo.getFieldInfo().getFieldCount(); i++) {
      if (vo.isFieldNull(i)) {
        out.writeObject(ValueObjectBase.m_nullObject);
      } else if (vo.isFieldMultiValue(i)) {
        out.writeObject(ValueObjectBase.m_multiValueObject);
      } else {
        out.writeObject(vo.getFieldValue(i));
      }
    }

    if (vo instanceof ValueObjectNode) {
      ValueObjectNode node = (ValueObjectNode) vo;

      out.writeObject(node.getDeleteAllChildrenSet());

      for (int i = 0; i < vo.getFieldInfo().getChildCount(); i++) {
        HashMap mapObjs = node.getPersistedChildObjects(i);

        // The persisted children are written as a list of values only; the reader passes each one
        // to fillChildObject.
        out.writeObject(mapObjs != null ? new ArrayList(mapObjs.values())
            : (ArrayList<?>) null);
        out.writeObject(node.getCreatedChildObjects(i));
        out.writeObject(node.getUpdatedChildObjects(i));
        out.writeObject(node.getDeletedChildObjects(i));
      }

      if (vo instanceof ValueObjectRoot) {
        ValueObjectRoot root = (ValueObjectRoot) vo;

        out.writeObject(root.getObjectVersionNumber());
        out.writeObject(root.getUpdateUser());
      }
    }
  }

  /**
   * This method compares two object values with equals. Two null values are
   * considered equal.
   * 
   * @param value1 the first object value to compare.
   * @param value2 the second object value to compare.
   * @return true if two objects are considered equal, false otherwise.
   */
  public static boolean isValueEqual(Object value1, Object value2) {
    if (value1 == null && value2 == null) {
      return true;
    } else if (value1 != null && value2 != null && value1.equals(value2)) {
      return true;
    }

    return false;
  }

  /** Get objects from collection and put into HashMap with pk(ID) as key */
  public static <T extends ValueObjectBase> HashMap<ID, T> getIDObjectMap(
      Collection<T> colVO) {
    if (colVO == null || colVO.isEmpty()) {
      return new HashMap<>();
    }

    HashMap<ID, T> map = new HashMap<ID, T>(colVO.size());
    for (T vo : colVO) {
      // Items with the same ID keep only the last one.
      map.put(vo.getID(), vo);
    }
    return map;
  }

  public static HashMap getFieldObjectMap(int iField,
      Collection<? extends ValueObjectBase> colVO) {
    if (colVO == null || colVO.isEmpty()) {
      return new HashMap<>();
    }

    HashMap map = new HashMap(colVO.size());
    for (ValueObjectBase vo : colVO) {
      Object obj = vo.getFieldValue(iField);
      if (obj != null) {
        // Null field values are skipped; for duplicate values the last object wins.
        map.put(obj, vo);
      }
    }

    return map;
  }

  public static Collection getFieldObjectCol(int iField,
      Collection<? extends ValueObjectBase> colVO) {
    if (colVO == null || colVO.isEmpty()) {
      return new ArrayList<>();
    }
    ArrayList list = new ArrayList<>(colVO.size());
    for (ValueObjectBase vo : colVO) {
      Object obj = vo.getFieldValue(iField);

      if (obj != null) {
        list.add(obj);
      }
    }

    return list;
  }

  public static Collection<ID> getIDFromObjects(
      Collection<? extends ValueObjectBase> valueObjects) {
    if (valueObjects == null) {
      throw new IllegalArgumentException("ValueObjects cannot be null");
    }

    Collection<ID> ids = new ArrayList<ID>();
    for (ValueObjectBase obj : valueObjects) {
      ids.add(obj.getID());
    }

    return ids;
  }

  // Extract a distinct set of object values based on a given field.
  public static Set extractFieldSet(int iField, Collection colItems) {
    if (colItems == null || colItems.isEmpty()) {
      return new HashSet<>();
    }
    HashSet mapResults = new HashSet(colItems.size());

    // Duplicates are dropped by the set, and null values were already excluded by
    // getFieldObjectCol.
    mapResults.addAll(getFieldObjectCol(iField, colItems));

    return mapResults;
  }

  public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(
      Map<K, V> map) {
    // The sort is stable, so entries with equal values keep the iteration order of the source map.
    // The LinkedHashMap keeps ascending value order; null values make compareTo throw.
    List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
    Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
      @Override
      public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        return (o1.getValue()).compareTo(o2.getValue());
      }
    });

    Map<K, V> result = new LinkedHashMap<>();
    for (Map.Entry<K, V> entry : list) {
      result.put(entry.getKey(), entry.getValue());
    }
    return result;
  }

}
