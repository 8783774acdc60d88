package com.obritix.ejb.bbm.base;

/**
 * Service goal error identified by an integer code, optionally carrying the causing exception as
 * content.
 */
public class BbmServiceGoalException extends BbmException {

	private static final long serialVersionUID = 1L;

	/**
	 * The only code defined here; callers compare getErrCode against it.
	 */
	public static final int OVERLAP_EXIST_GOAL = 1;
	
	private int errorCode = 0;
	
	public BbmServiceGoalException(int errCode) {
		super();
		errorCode = errCode;
	}

	public BbmServiceGoalException(int errCode, Exception e) {
		super();
		errorCode = errCode;
		this.setContent(e);
	}

	public int getErrCode() {
		return errorCode;
	}
}
