/*
 * Supplies data access for FlexReqMakeupGap records by handing DAOBase a fixed field layout, a
 * logging category and a factory for empty value objects. FlexRequestMakeupDAO builds it as child
 * type 0 and passes in its own Jdmo.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGapFieldInfo;

public class FlexReqMakeupGapDAO extends DAOBase<FlexReqMakeupGap> {
	private static FieldInfo m_fieldInfo = new FlexReqMakeupGapFieldInfo();
	private static Category m_cat;

	public FlexReqMakeupGapDAO() {
	}

	public FlexReqMakeupGapDAO(Jdmo pDmo) {
		super(pDmo);
	}

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	protected Category getCategory() {
		return m_cat;
	}

	protected FlexReqMakeupGap createValueObject() {
		return new FlexReqMakeupGap();
	}

	static {
		// Runs once when the class loads, so every instance sees the category before getCategory
		// is called.
		m_cat = Log.initCategory(FlexReqMakeupGapDAO.class.getName());
	}
}
