/*
 * Holds one trending configuration as a value object with indexed fields. Each getter and setter
 * reads or writes a base-class slot using an index constant from TrendingConfigFieldInfo, whose
 * shared static instance supplies the layout. Three history exclusion windows are kept: the first
 * through getExclusionToStart, the second and third through getExclusionWindow and
 * setExclusionWindow. TrendingCalc.calTrend reads these windows and the trending rate to choose
 * which history points to skip and how the trend factor fades.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class TrendingConfig extends ValueObjectBase {
  private static final long serialVersionUID = 1L;

	//what to use as trending? point, minute base offset? //TODO: implement minute base offset
	public static final short APPWIN_ENDOFDAY = 0;
	public static final short APPWIN_ENDOFWEEK = 1;
	public static final short APPWIN_OFFSET = 2; //symply 11:00-11:45! eg. ignore first 30 minutes
	public static final short APPWIN_ENDOFPERIOD = 3;

    /**
     * Rate codes chosen by TrendingCalc.calTrend's switch; a stored value outside 0 to 3 takes its
     * default branch, which scales like RATE_NO_DROPOFF.
     */
    public static final short RATE_NO_DROPOFF = 0;
    public static final short RATE_LINEAR_DROPOFF = 1; //decrease to 1 at end
    public static final short RATE_DIMINISH_QUICK = 2;
	public static final short RATE_CARRIED_THRU = 3;

  // VO information
  private static FieldInfo m_fieldInfo = new TrendingConfigFieldInfo();
  /**
   * Number of windows handled by getExclusionWindow and setExclusionWindow, which map to the
   * second and third stored pairs.
   */
  private int MAX_SUPPORT_WINDOW = 2;

    protected FieldInfo getFieldInfo() {
           return m_fieldInfo;
    }


	public ID getID() {
        return getFieldValueID(TrendingConfigFieldInfo.TRENDINGCONFIG_ID);

    }
    public void setID(ID id) {
        setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_ID, id);
    }

    public ID getUserID() {
        return getFieldValueID(TrendingConfigFieldInfo.TRENDINGCONFIG_USERID);
    }
    public void setUserID(ID id) {
        setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_USERID, id);
    }

	public ID getSPID() {

		return getFieldValueID(TrendingConfigFieldInfo.TRENDINGCONFIG_SPID);
	}

	public void setSPID(ID id) {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_SPID, id);
	}

	public void setApplyWindowType(short type) {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_APPLYWINDOWTYPE, type);
	}

	public short getApplyWindowType() {
		return getFieldValueShort(TrendingConfigFieldInfo.TRENDINGCONFIG_APPLYWINDOWTYPE);
	}

	public void setApplyWindowOffset(int interval) {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_APPLYWINDOWOFFSET, interval);
	}

	public int getApplyWindowOffset() {
		return getFieldValueInt(TrendingConfigFieldInfo.TRENDINGCONFIG_APPLYWINDOWOFFSET);
    }

    public int getMaxExclusionWindow() {
        MAX_SUPPORT_WINDOW = 2;
        return MAX_SUPPORT_WINDOW;
    }

	/**
	 * Returns a two-slot array whose entries may be null; calTrend applies this window only when
	 * both ends are set.
	 */
	public Date[] getExclusionToStart() {
		Date range[] = new Date[2];

		range[0] = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART1);
		range[1] = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINEND1);
		return range;
	}

	public void setExclusionToStart(Date s1, Date s2) {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART1, s1);
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINEND1, s2);
	}

	/**
	 * Counts complete pairs first so the array has no empty rows, then fills rows in order: pass 0
	 * takes START2/END2 and pass 1 takes START3/END3, since START2 + 1 equals START3. A pair with
	 * a null end is dropped; e.g. with only the third pair set the result is one row holding s3,
	 * e3. The result is never null but may be empty.
	 */
	public Date[][] getExclusionWindow() {
		Date s2 = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART2);
		Date s3 = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART3);
		Date e2 = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINEND2);
		Date e3 = getFieldValueDate(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINEND3);

        int lines = 0;
        if (s2 != null && e2 != null)
            lines++;
        if (s3 != null && e3 != null)
            lines++;

        Date[][] ranges = new Date[lines][2];

        // lines is reset here and reused as the next row to fill.
        for (int i = lines = 0; i < MAX_SUPPORT_WINDOW; i++) {
          if ((i + TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART2 == TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART2) && s2 != null && e2 != null) {
              ranges[lines][0] = s2;
              ranges[lines++][1] = e2;
          } else if ((i + TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART2 == TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART3) && s3 != null && e3 != null) {
              ranges[lines][0] = s3;
              ranges[lines++][1] = e3;
          }
        }
        return ranges;
    }

    /**
     * Writes row i to START2 + i and END2 + i, which needs those indexes to be consecutive; null
     * rows and rows past MAX_SUPPORT_WINDOW leave the stored values unchanged.
     */
    public void setExclusionWindow(Date[][] excWin) {
        for (int i = 0; i < excWin.length && i < MAX_SUPPORT_WINDOW; i++) {
            if (excWin[i] != null) {
				setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINSTART2 + i, excWin[i][0]);
				setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_HSTEXCWINEND2 + i, excWin[i][1]);
            }
        }
    }


	public void setTrendingRate(short rate) {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_TRENDINGRATE, rate);
	}

	public short getTrendingRate() {
		return getFieldValueShort(TrendingConfigFieldInfo.TRENDINGCONFIG_TRENDINGRATE);
	}

	/**
	 * Stamps the last-update field with the current time.
	 */
	public void saveProcess() {
		setFieldValue(TrendingConfigFieldInfo.TRENDINGCONFIG_LASTUPDATE, new Date());
	}

}
