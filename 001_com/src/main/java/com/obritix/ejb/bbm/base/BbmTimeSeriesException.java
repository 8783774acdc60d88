package com.obritix.ejb.bbm.base;

/**
 * Time series error identified by an integer code from 1 to 8, optionally carrying the causing
 * exception as content.
 */
public class BbmTimeSeriesException extends BbmException {
  /**
   * Package-private rather than private, unlike in the sibling exceptions.
   */
  static final long serialVersionUID = -8056423386325751158L;

  public static final int TYPE_NOT_SUPPORTED = 1;

  public static final int SERVICEGOAL_TYPECOMB_SUPPORTED = 2;

  public static final int CUBES_DIFF_LENGTH = 3;

  public static final int OP_NEED_TYPE = 4;

  public static final int OP_INVALID = 5;

  public static final int CUBES_DIFF_TYPE = 6;

  public static final int WEIGHT_INVALID = 7;

  public static final int AGG_TYPE_NOT_SUPPORTED = 8;

  private int errorCode = 0;

  public BbmTimeSeriesException(int errCode) {
    super();
    errorCode = errCode;
  }

  public BbmTimeSeriesException(int errCode, Exception e) {
    super();
    errorCode = errCode;
    // Keeps the cause as content; the base message stays "DEFAULT".
    this.setContent(e);
  }

  public int getErrCode() {
    return errorCode;
  }
}
