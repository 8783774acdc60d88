package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Processing Rule defines what to do after validations are processed for a silent auto processing request.
 * Validations are enforced and actions are taken state through conditions on Validation Outcome (Enforced or not ?)
 * and Request Type. Request Type denotes denotes a specific request type for an Activity.
 * Request can be denied, approved or waitlisted when a rule is configured.
 * Duration can be for any day or specific dates or Day Type.
 * Request Type is an activity driven choice list field.
 */
public class AutoProcessingRuleFieldInfo extends FieldInfo {

    public static int AUTOPROCESSINGRULE_I_ID = 0;
    public static int AUTOPROCESSINGRULE_S_REQUESTTYPE = 1;
    public static int AUTOPROCESSINGRULE_I_ACTIVITYID = 2;
    public static int AUTOPROCESSINGRULE_I_ORGANIZATIONID = 3;
    public static int AUTOPROCESSINGRULE_S_DAYRANGE = 4;
    public static int AUTOPROCESSINGRULE_S_DAYTYPE = 5;
    public static int AUTOPROCESSINGRULE_D_STARTDATE = 6;
    public static int AUTOPROCESSINGRULE_D_ENDDATE = 7;
    public static int AUTOPROCESSINGRULE_B_ISAPPROVAL = 8;
    public static int AUTOPROCESSINGRULE_B_ISDENIAL = 9;
    public static int AUTOPROCESSINGRULE_S_APPROVALTYPE = 10;
    public static int AUTOPROCESSINGRULE_S_DENIALTYPE = 11;
    public static int AUTOPROCESSINGRULE_B_ISWAITLIST = 12;
    public static int AUTOPROCESSINGRULE_S_WAITLISTTYPE = 13;
    public static final int AUTOPROCESSINGRULE_S_ORGSCOPE = 14;
    public static final int AUTOPROCESSINGRULE_N_REQUESTSUBTYPE = 15;

    /**
     * Must equal the number of field index constants above, 16 for indexes 0 to 15; a new field
     * needs both a new index and a larger count or the array is too small.
     */
    protected static int AUTOPROCESSINGRULE_NUMOFFIELDS = 16;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[AUTOPROCESSINGRULE_NUMOFFIELDS];
    private static String m_strTableName = "AUTOPROCESSINGRULE";

    public AutoProcessingRuleFieldInfo() {
    }

    public String getTableName() {
        return m_strTableName;
    }

    public int getIDFieldIndex() {
        return AUTOPROCESSINGRULE_I_ID;
    }

    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

    // Set values for each field in the AutoProcessingRule ValueObject
    static {

        // Runs once at class load; the class and the "AUTOPROCESSINGRULE_" prefix are passed so
        // the entries are built from the constants declared with that prefix. The array is created
        // before this block runs because static initializers run in textual order.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, AutoProcessingRuleFieldInfo.class, "AUTOPROCESSINGRULE_", AUTOPROCESSINGRULE_NUMOFFIELDS);
    }
}
