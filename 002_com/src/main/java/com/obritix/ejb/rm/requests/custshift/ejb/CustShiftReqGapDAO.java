/*
 * Reads and writes custom shift request gap rows. The base DAO takes the table layout from
 * CustShiftReqGapFieldInfo, logs under this class's category, and fills new CustShiftReqGap
 * objects. The Jdmo constructor lets a parent DAO share its data access object with this child.
 */
package com.obritix.ejb.rm.requests.custshift.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGapFieldInfo;

public class CustShiftReqGapDAO  extends DAOBase<CustShiftReqGap>{

    private static FieldInfo m_fieldInfo = new CustShiftReqGapFieldInfo();
    private static Category m_cat = Log.initCategory(CustShiftReqGapDAO.class.getName());
    
    public CustShiftReqGapDAO() {
        super();
    }

    public CustShiftReqGapDAO(Jdmo dmo) {
        super(dmo);
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    protected Category getCategory() {
        return m_cat;
    }

    @Override
    protected CustShiftReqGap createValueObject() {
        return new CustShiftReqGap();
    }

    
}
