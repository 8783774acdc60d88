/*
 * Static helpers that turn Integer ids into ID values and render ids as strings for error
 * messages.
 */
package com.calbeno.web.rest.wfm.util;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class IdUtil {

  public static Collection<ID> fromInt(Iterable<Integer> ids) {
    List<ID> retVal = new ArrayList<>();
    for (Integer id : ids) {
      retVal.add(ID.fromInt(id));
    }
    return retVal;
  }

  /**
   * A null input yields null rather than the text "null".
   */
  public static String toString(Object idObject) {
    if (idObject == null) {
      return null;
    }

    return idObject.toString();
  }

  /**
   * Joins ids with commas, e.g. 3, 7 and 12 give "3,7,12"; no ids give an empty string.
   */
  public static String toDelimitedString(Iterable<? extends Serializable> ids) {
    return StreamSupport.stream(ids.spliterator(), false).map(Object::toString).collect(Collectors.joining(","));
  }
}
