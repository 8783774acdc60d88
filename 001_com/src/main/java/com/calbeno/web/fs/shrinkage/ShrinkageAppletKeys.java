package com.calbeno.web.fs.shrinkage;

/**
 * Keys used as parameters to the Shrinkage applet
 */
public class ShrinkageAppletKeys {

    /** Get shrinkage action */
    public static final String GET_SHRINKAGE_ACTION = "GET_SHRINKAGE_ACTION";

    /** Get shrinkage parameter: SPID */
    public static final String GET_SHRINKAGE_PARAM_SPID = "GET_SHRINKAGE_PARAM_SPID";

    /** Get shrinkage response: SP */
    public static final String GET_SHRINKAGE_RESPONSE_SP = "GET_SHRINKAGE_RESPONSE_SP";

    /** Get shrinkage response: HOO_Assignments */
    public static final String GET_SHRINKAGE_RESPONSE_HOO_ASSIGNMENT = "HOO_ASSIGNMENT";

    /** Get shrinkage response: TimeContext */
    public static final String GET_SHRINKAGE_RESPONSE_TIME_CONTEXT = "GET_SHRINKAGE_RESPONSE_TIME_CONTEXT";

    /** Get shrinkage response: SPShrinkage */
    public static final String GET_SHRINKAGE_RESPONSE_SPSHRINKAGE = "GET_SHRINKAGE_RESPONSE_SPSHRINKAGE";

    /** Save shrinkage action */
    public static final String SAVE_SHRINKAGE_ACTION = "SAVE_SHRINKAGE_ACTION";

    /** Save shrinkage parameter: SPShrinkage collection */
    public static final String SAVE_SHRINKAGE_PARAM_SPS_COL = "SAVE_SHRINKAGE_PARAM_SPS_COL";

}
