/*
 * Provides the smallest usable RequestAggregate: a request of type "all" at DL_BASIC. Every
 * abstract hook returns null except getFieldInfo, which returns a shared static
 * RequestAggregateDummyFieldInfo.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;

import java.util.Collection;

/**
 * Dummy concrete instance of the RequestAggregate abstract class.
 */
public class RequestAggregateDummy extends RequestAggregate {

	private static final RequestAggregateDummyFieldInfo m_fieldInfo = new RequestAggregateDummyFieldInfo();
	public RequestAggregateDummy() {
		// The super constructor creates the wrapped Request with type "all" and forces DL_BASIC
		// into the detail level.
		super(Request.REQUESTTYPE_ALL, DL_BASIC);
	}

	/**
	 * Callers get null here and from the other hooks, so they must handle a missing cache, time
	 * ranges and subtype.
	 */
	public ValidationCache getValidationCache() {
		return null;
	}
	
	public Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs() {
		return null;
	}
	
	public FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}


    public Collection getValidationTimeRanges() {
        return null;
    }
    

	@Override
	public ID getRequestSubType() {
		return null;
	}


}
