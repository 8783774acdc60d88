package com.obritix.ejb.bbm.base;

/**
 * Time record error identified by one of the integer codes below. The base message stays
 * "DEFAULT", so callers tell the cases apart by comparing getErrCode against these constants. The
 * two-argument form also keeps the causing exception as content, available through getContent.
 */
public class BbmTimeRecordException extends BbmException
{
	private static final long serialVersionUID = 1L;
	/**
	 * The codes are distinct, ascending and all nonzero, so the initial 0 of errorCode never
	 * matches one of them.
	 */
	public static final int TR_EMPTY       = 1;
	public static final int TR_OVERLAP     = 2;
	public static final int TR_REPLACE_PRV = 3;
	public static final int TR_REPLACE_NXT = 4;
	public static final int TR_NOTBETWEEN  = 5;
	public static final int TR_END_BEFORE_START = 6;
	public static final int TR_OVERLAP_RECORD = 100;
	public static final int TR_INVALID     = 200;
	public static final int TR_DUPLIC_SORTTIME = 220;
	public static final int TR_INVALID_TYPE = 250;
	public static final int TR_OPEN_SHIFT  = 260;
	public static final int TR_INFUTURE    = 300;
	public static final int TR_REMOVED     = 400;
	public static final int TR_POSTED      = 500;
	public static final int TR_PAYPERIOD_LOCK = 600;
	public static final int TR_OBSOLETE    = 700;
	public static final int TR_OUTOFSYNC   = 800; 
	public static final int TR_SHIFTENDED  = 810; 
	public static final int TR_EMBEDEXCEPTION  = 900; 
	public static final int TR_NO_ORG = 1000;
	public static final int TR_NO_PAYPOLICY = 1100;
	public static final int TR_NO_ORG_PAYPOLICY = 1200;
	public static final int TR_PRV_OPEN_SHIFT = 1300;
	public static final int TR_MERGE_MISSING = 2000;
	public static final int TR_MERGE_DIFFWRK = 2100;
	public static final int TR_MERGE_EXISTTR = 2200;
	/**
	 * Every constructor overwrites this with the given code.
	 */
	private int errorCode = 0;
	
	public BbmTimeRecordException(int errCode)
	{
		super();
		errorCode = errCode;
	}

	public BbmTimeRecordException(int errCode, Exception e)
	{
		super();
		errorCode = errCode;
		// Keeps the cause as content rather than passing it to the base constructor, so the base
		// cause stays null.
		this.setContent(e);
	}
	
	public int getErrCode()
	{
		return errorCode;
	}
}
