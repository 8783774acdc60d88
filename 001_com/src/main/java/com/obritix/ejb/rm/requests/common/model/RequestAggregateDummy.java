/*
 * A catch-all request aggregate of type "all": every abstract hook returns null except
 * getFieldInfo, which returns one RequestAggregateDummyFieldInfo built once in the static block
 * and shared by all instances.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;

import java.util.Collection;

public class RequestAggregateDummy extends RequestAggregate
{
  // Field Info Object
  private static final RequestAggregateDummyFieldInfo m_fieldInfo;
  static
  {
    m_fieldInfo = new RequestAggregateDummyFieldInfo();
  }

  // Constructor
  public RequestAggregateDummy()
  {
      // 1L equals DL_BASIC, so setDetailLevel in the parent leaves the detail level at basic only.
      super( "all", 1L );
  }

  public ValidationCache getValidationCache()
  {
    return null;
  }

  public Collection getEmpIDTimeRangePairs()
  {
    return null;
  }

  public FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public Collection getValidationTimeRanges()
  {
      return null;
  }

  public ID getRequestSubType()
  {
      return null;
  }

}
