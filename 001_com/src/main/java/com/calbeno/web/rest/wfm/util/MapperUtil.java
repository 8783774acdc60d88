/*
 * Null-preserving conversions between ID and Integer or String: each method returns null for null
 * input instead of failing.
 */
package com.calbeno.web.rest.wfm.util;

import com.obritix.common.datatypes.ID;

public class MapperUtil {

  public Integer asInt(ID id) {
    if (id == null) {
      return null;
    }
    
    return id.toInt();
  }
  
  public ID fromInt(Integer id) {
    if (id == null) {
      return null;
    }
    
    return ID.fromInt(id);
  }
  
  public String asString(ID id) {
    if (id == null) {
      return null;
    }
    
    return id.toString();
  }
}
