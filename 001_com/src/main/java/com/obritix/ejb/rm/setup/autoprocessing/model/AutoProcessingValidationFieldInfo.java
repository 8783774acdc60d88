/*
 * Describes the four fields of the validation record and its table name for the field-value store.
 * The static block fills the shared entry array once, when the class loads, through
 * RequestUtil.initFieldInfoEntries, given this class and the constant-name prefix.
 */
package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field metadata for the AutoProcessingValidation value object
 */
public class AutoProcessingValidationFieldInfo extends FieldInfo {

    public static final int AUTOPROCESSINGVALIDATION_I_ID = 0;
    public static final int AUTOPROCESSINGVALIDATION_I_AUTOPROCESSINGRULEID = 1;
    public static final int AUTOPROCESSINGVALIDATION_I_VALIDATIONRULEID = 2;
    public static final int AUTOPROCESSINGVALIDATION_I_APPROVALSTATUS = 3;

    /**
     * The array below is sized from this count, so a new field needs its index constant and this
     * count raised together. An index at or past the count falls outside the array.
     */
    protected static final int AUTOPROCESSINGVALIDATION_NUMOFFIELDS = 4;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[AUTOPROCESSINGVALIDATION_NUMOFFIELDS];
    private static String m_strTableName = "AUTOPROCESSINGVALIDATION";

    public AutoProcessingValidationFieldInfo() {
    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return AUTOPROCESSINGVALIDATION_I_ID;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    // Set values for each field in the AutoProcessingValidation ValueObject
    static {

        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, AutoProcessingValidationFieldInfo.class, "AUTOPROCESSINGVALIDATION_", AUTOPROCESSINGVALIDATION_NUMOFFIELDS);
    }
}
