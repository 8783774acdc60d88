package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * A per-type grid of trace values in 96-per-day slots. Offsets are counted from m_StartDate plus
 * m_StartOffSet, and an empty slot holds the exception value -2.147483648E09.
 */
public abstract class TraceCube extends Trace {
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed directly by the trace type number, so every type must be below Trace.MAX_TYPE.
	 */
	private double m_TraceValue[][] = new double[Trace.MAX_TYPE][];

	protected final Date m_RawStartDate;

	protected final Date m_RawEndDate;

	/**
	 * Raw start date offset relative to m_startDate
	 */
	private final int m_rawStartOffset;

	/**
	 * Raw end date offset relative to m_startDate
	 */
	private final int m_rawEndOffset;

	protected short m_Types[];

	protected short m_StartOffSet;

	protected Date m_EndDate;

	protected short m_EndOffSet;

	protected int m_Length;

	protected boolean m_EnforceValidation = false;

	protected HashMap<Short, Boolean> m_IsDirty = new HashMap<Short, Boolean>(MAX_TYPE);

	private int m_startingBacklog = 0;
	
	private int m_interimBacklog = 0;
	
	private Date m_interimBacklogDate = null;
	
	protected String m_TZID;

	protected ID m_spQueueSID;

	/**
	 * Creates a new instance of a TraceCube.
	 */
	public TraceCube() {
		// The no-argument constructors leave m_TraceValue with no per-type arrays and leave the
		// dates unset, so values can only be stored after arrays are installed elsewhere.
		m_Types = getSupportedTraceType();
		m_RawStartDate = null;
		m_RawEndDate = null;
		m_rawStartOffset = 0;
		m_rawEndOffset = 0;
	}

	/**
	 * Creates a new instance of a TraceCube.
	 */
	public TraceCube(short[] types) {
		m_Types = types;
		m_RawStartDate = null;
		m_RawEndDate = null;
		m_rawStartOffset = 0;
		m_rawEndOffset = 0;
	}

	protected TraceCube(ID queueID, Date startDate, Date endDate, short[] types) {
		m_QueueID = queueID;
		m_RawStartDate = startDate;
		m_RawEndDate = endDate;

		if (startDate != null && endDate != null) {
			TraceUtil.InsertionPoint result = TraceUtil.getInsertionPoint(startDate);

			m_StartDate = result.startDate;
			m_StartOffSet = result.offset;

			result = TraceUtil.getInsertionPoint(endDate);

			m_EndDate = result.startDate;
			m_EndOffSet = result.offset;

			int days = TimeZoneUtil.numberOfDays(m_StartDate, m_EndDate);

			// 96 points per day
			m_Length = 96 * (days - 1) - m_StartOffSet
					+ m_EndOffSet + 1;
			m_rawStartOffset = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet,
					m_RawStartDate);
			// One second is taken off the raw end date, so an end that falls exactly on a slot
			// boundary maps to the last slot it covers rather than to the next one.
			m_rawEndOffset = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet,
					new Date(m_RawEndDate.getTime() - 1000L));
		} else { // If Start Date or End Date is Null
			// Without both dates the cube keeps a single slot per type, and both raw offsets stay
			// at 0.
			m_Length = 1;
			m_rawStartOffset = 0;
			m_rawEndOffset = 0;
		}

		if (types != null) {
			m_Types = types;
			for (int i = 0; i < types.length; i++) {
				// Only the listed types get an array, and every array is filled with the exception
				// value. Any other type stays null, and most getters and setters treat null as "no
				// values for this type".
				m_TraceValue[types[i]] = new double[m_Length];
				initIntArray(m_TraceValue[types[i]]);
			}
		}
	}

	public String getCampaignTimeZoneID() {
		return m_TZID;
	}

	public void setCampaignTimeZoneID(String TZID) {
		m_TZID = TZID;
	}

  public ID getSPQueueSID() {
    return m_spQueueSID;
  }

  public void setSPQueueSID(ID spQueueID) {
    if(spQueueID == null){
      throw new NullPointerException("Tried to set null SPQueue ID");
    }
    this.m_spQueueSID = spQueueID;
  }

	public void setStartingBacklog(int startingBacklog) {
		m_startingBacklog = startingBacklog;
	}

	public double getStartingBacklog() {
		return m_startingBacklog;
	}
	
	public void setInterimBacklog(int interimBacklog) {
		m_interimBacklog = interimBacklog;
	}

	public double getInterimBacklog() {
		return m_interimBacklog;
	}
	
	public void setInterimBacklogDate(Date interimBacklogDate) {
		m_interimBacklogDate = interimBacklogDate;
	}

	public Date getInterimBacklogDate() {
		return m_interimBacklogDate;
	}	
	
	/**
	 * Fills the int array with Integer.MIN_VALUE, the int form of the exception value. A null
	 * array is ignored.
	 */
	protected void initIntArray(int[] intArr) {
		if (intArr == null) {
			return;
		}
		for (int ix = 0; ix < intArr.length; ix++) {
			intArr[ix] = Integer.MIN_VALUE;
		}
	}
  
  /**
   * The double form of the same exception value, matching Integer.MIN_VALUE exactly.
   */
  protected void initIntArray(double[] intArr) {
    if (intArr == null) {
      return;
    }
    for (int ix = 0; ix < intArr.length; ix++) {
      intArr[ix] = -2.147483648E09;
    }
  }

	public short[] getTraceTypes() {
		return m_Types;
	}
	
	/**
	 * Get all the trace values
	 * 
	 * @return 2D Int array containing all the trace values for all the trace
	 *         types
	 */
	public int[][] getTraceValues() {
		// The result is sized MAX_TYPE, and a type with no values keeps a null entry.
		int[][] traceValueInt = new int[MAX_TYPE][];

	    for(int i = 0; m_TraceValue != null && i < m_TraceValue.length; i++){
	      traceValueInt[i] = convertDoubleToInt(m_TraceValue[i]);
	    }

	    return traceValueInt;
	}
	
	public double[][] getTraceValuesD() {
	    // Returns the live arrays, so changes made by the caller alter this cube without marking
	    // any type dirty.
	    return m_TraceValue;
	}
	
	/**
	 * Retrieves the trace value associated with the type.
	 * 
	 * @param type
	 *            The desired type
	 * @return The requested values rounded to int. null if there are no values
	 *         for the type
	 */
	public int[] getTraceValue(short type) {
		return convertDoubleToInt(getTraceValueD(type));
	}

  public double[] getTraceValueD(short type) {
    return m_TraceValue[type];
  }

	/**
	 * Returns the trace value at the offSet for the requested type. This will
	 * return the exception value if the offSet is not available (the trace cube
	 * did not have enough data to fill).
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param offSet
	 *            The offset for the requested value
	 * 
	 * @return The trace value
	 */
	public int getTraceValue(short type, int offSet) {
		return TraceUtil.roundDouble(getTraceValueD(type, offSet));
	}

	  public double getTraceValueD(short type, int offSet) {
			// Array index out of bounds check
			if ((m_TraceValue[type] == null)
					|| (offSet < 0) || (offSet >= m_TraceValue[type].length)) {
				if ((m_TraceValue[type] != null)) {
					System.out
							.println("ArrayIndexOutOfBoundsException in TraceCube.getTraceValueD(): "
									+ "type=" + type + ", offSet=" + offSet + ", m_TraceValue[type].length="
									+ m_TraceValue[type].length);
				}

				return -2.147483648E09;
			}
			
			return m_TraceValue[type][offSet];
		}

	public int[] getTraceValue(short type, int start, int end) {
		return convertDoubleToInt(getTraceValueD(type, start, end));
	}
	
	/**
	 * Returns the trace value between the start and the end offsets.
	 * 
	 * @param type
	 *            The trace type
	 * @param start
	 *            The beginning point
	 * @param end
	 *            The end point
	 * @return the trace value, null if any wrong with the input
	 */
	  public double[] getTraceValueD(short type, int start, int end) {
			if ((m_Types != null) && (start <= end)
					&& (m_TraceValue[type] != null)) {
				if (start == end) {
					double result[] = { getTraceValueD(type, start) };
					return result;
				} else {
					// Here start and end are inclusive, so the copy holds end - start + 1 points.
					// As in the single-point path, slots outside the stored range hold the
					// exception value.
					double result[] = new double[end - start + 1];
					initIntArray(result);
					int from = Math.max(start, 0);
					int to = Math.min(end, m_TraceValue[type].length - 1);
					if (from <= to) {
						System.arraycopy(m_TraceValue[type], from, result, from - start,
								to - from + 1);
					}
					return result;
				}
			} else {
				return null;
			}
		}
  
	public int getTraceValue(short type, Date date) {
		return TraceUtil.roundDouble(getTraceValueD(type, date));
	}

	/**
	 * Returns the trace value at the provided date for the requested type. This
	 * will return the exception value if the provided date is not available.
	 * For example, if date is before cube start date or after cube end date, it
	 * will return an exception value.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param date
	 *            The desired date
	 * 
	 * @return The trace value, return exception value if date not available
	 */
	public double getTraceValueD(short type, Date date) {
		// gapOffSet turns the date into a slot index counted from the cube's first slot, not from
		// the raw start date.
		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, date);
		return getTraceValueD(type, offSet);
	}  

	public int[] getTraceValue(short types[], Date date) {
		return convertDoubleToInt(getTraceValueD(types, date));
	}

	 /**
   * Returns the requested trace value at the provided date for the given trace
   * types. To optimize lookup a single offset value is calculated and used for
   * all the requested trace types.
   * 
   * 
   * @param types
   *            The trace types
   * @param date
   *            The desired date
   * 
   * @return The trace value, return exception value if date not available
   */
	public double[] getTraceValueD(short types[], Date date) {
		// The offset is worked out once and reused for every type, because every type shares the
		// same time axis.
		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, date);
		double values[] = new double[types.length];

		for (int i = 0; i < types.length; i++) {
			values[i] = getTraceValueD(types[i], offSet);
		}

		return values;
	}
	
	/**
	 * Retrieves trace values associated with the start and end dates provided
	 * using the specified type, rounded to int.
	 * <p/>
	 * In the case the same start and end date is provided an array holding
	 * the single value at that date will be returned.
	 * 
	 * @param type
	 *            The trace type
	 * @param startDate
	 *            The start date (inclusive)
	 * @param endDate
	 *            The end date (inclusive)
	 * 
	 * @return <code>null</code> if the trace types are <code>null</code>,
	 *         either date is <code>null</code>, the start date is after the
	 *         end date, or there are no values for the given type.
	 */
	public int[] getTraceValue(short type, Date startDate, Date endDate) {
		return convertDoubleToInt(getTraceValueD(type, startDate, endDate));
	}

	/**
	 * Retrieves trace values associated with the start and end dates provided
	 * using the specified type.
	 * <p/>
	 * In the case the same start and end date is provided an array holding
	 * the single value at that date will be returned.
	 * 
	 * @param type
	 *            The trace type
	 * @param startDate
	 *            The start date (inclusive)
	 * @param endDate
	 *            The end date (inclusive)
	 * 
	 * @return <code>null</code> if the trace types are <code>null</code>,
	 *         either date is <code>null</code>, the start date is after the
	 *         end date, or there are no values for the given type.
	 */
	public double[] getTraceValueD(short type, Date startDate, Date endDate) {

		// Validate state and parameters
		if ((m_Types == null) || (startDate == null) || (endDate == null)
				|| startDate.after(endDate)) {
			return null;
		}

		// Equal dates return one value through the single-point lookup, which returns the
		// exception value when the date is out of range.
		if (startDate.equals(endDate)) {
			final double[] result = { getTraceValueD(type, startDate) };
			return result;
		}

		int start = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, startDate);
		int end = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, endDate);

		return getTraceValueD(type, start, end);
	}
  
  public int getMaximumLength(short[] types){
    int length = 0;
    if (types == null) {
      return length;
    }

    for (int i = 0; i < types.length; i++) {
      final double [] value = getTraceValueD(types[i]);
      if (value != null) {
        length = (value.length > length) ? value.length : length;
      }
    }
    
    return length;
  }

	/**
	 * Determines the largest length of all the given trace types, that is
	 * non-null.
	 * 
	 * @param types
	 *          The trace types to compare length
	 * @param startDate
	 *          The start date 
	 * @param endDate
	 *          The end date
	 * 
	 * @return The largest length. 0 if types is empty or the value for
	 *         all types is null.
	 */
	public int getMaximumLength(short[] types, Date startDate, Date endDate) {

		int length = 0;

		// Unlike the overload without dates, a null types array throws here.
		for (int i = 0; i < types.length; i++) {
			final double [] value = getTraceValueD(types[i], startDate, endDate);
			if (value != null) {
				length = (value.length > length) ? value.length : length;
			}
		}

		return length;
	}
	
	public void initTraceValue(short type, double value){
		if(m_TraceValue == null){
			return;
		}
		
    if (m_TraceValue[type] != null) {
      Arrays.fill(m_TraceValue[type], value);
    }
  }

	public void setTraceValue(short type, int[] value) {
		setTraceValue(type, convertIntToDouble(value));
	}
  
	public void setTraceValue(short type, double[] value) {
    // The type is replaced only if it already has an array, so types never allocated stay unset.
    // The caller's array is adjusted in place and stored without copying.
    if (m_TraceValue[type] != null) {
      TraceUtil.adjustTraceValue(type, value);
      m_TraceValue[type] = value;
      setTypeDirty(type, true);
    }
  }
	
	public void setTraceValue(short type, int[] value, boolean needAdjustTrace) {
		final double[] dValue = convertIntToDouble(value);
	    if (m_TraceValue[type] != null) {
	    	if (needAdjustTrace){
	    		TraceUtil.adjustTraceValue(type, dValue);
	    	}

	    	m_TraceValue[type] = dValue;
	      setTypeDirty(type, true);
	    }
	}
	  
	public void setTraceValue(short type, double[] value, boolean needAdjustTrace) {
	   if (m_TraceValue[type] != null) {
    	if (needAdjustTrace){
    		TraceUtil.adjustTraceValue(type, value);
    	}

    	m_TraceValue[type] = value;
      setTypeDirty(type, true);
    }
	}

	/**
	 * Sets the trace value at the offSet for the requested type.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param offSet
	 *            The offset for the requested value
	 * @param setDirtyFlag
	 */
  public void setTraceValue(short type, double value, int offSet, boolean setDirtyFlag) {
		if ((m_Types == null) || (m_TraceValue == null)
				|| (m_TraceValue[type] == null)) {
			return;
		}

		// An offset past the end grows the array to offSet + 1. The new slots between the old end
		// and the offset are left at 0.0, not at the exception value.
		if (offSet >= m_TraceValue[type].length) {
			double result[] = new double[offSet + 1];
			System.arraycopy(m_TraceValue[type], 0, result, 0,
					m_TraceValue[type].length);
			result[offSet] = value;
			m_TraceValue[type] = result;
		} else {
			m_TraceValue[type][offSet] = value;
		}
		
		if (setDirtyFlag){
		  setTypeDirty(type, true);	
		}
	}

	public void setTraceValue(short type, int[] value, int offSet) {
		setTraceValue(type, convertIntToDouble(value), offSet);
	}

	/**
	 * Sets the trace value at the offSet for the requested type.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param offSet
	 *            The offset for the requested value
	 */
	public void setTraceValue(short type, double value[], int offSet) {
		if ((m_Types == null) || (m_TraceValue == null) || (value == null)
				|| (m_TraceValue[type] == null)) {
			return;
		}

		// The caller's array is adjusted in place before it is copied in.
		TraceUtil.adjustTraceValue(type, value);

		int length = value.length;

		// The array grows to fit the written range. Any gap before it is zero-filled, as with the
		// single-value form.
		if ((length + offSet) > m_TraceValue[type].length) {
			double result[] = new double[length + offSet];
			System.arraycopy(m_TraceValue[type], 0, result, 0,
					m_TraceValue[type].length);
			System.arraycopy(value, 0, result, offSet, length);

			m_TraceValue[type] = result;
		} else {
			System.arraycopy(value, 0, m_TraceValue[type], offSet, length);
		}

		setTypeDirty(type, true);
	}

	/**
	 * Sets the trace value for the requested type starting at the given point.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param start
	 *            The start date for inserting the value
	 * @param setDirtyFlag
	 */
  public void setTraceValue(short type, double value, Date start, boolean setDirtyFlag) {
		if ((m_Types == null) || (m_TraceValue == null) || (start == null)) {
			return;
		}

		// Writes dated before the raw start date, and all dated writes to a cube built without
		// dates, are dropped without notice.
		if ((m_RawStartDate == null) || m_RawStartDate.after(start)) {
			return;
		}

		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);
		setTraceValue(type, value, offSet, setDirtyFlag);
	}

	public void setTraceValue(short type, int[] value, Date start) {
		setTraceValue(type, convertIntToDouble(value), start);		
	}

	/**
	 * Sets the trace value for the requested type starting at the given point.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param start
	 *            The start date for inserting the value
	 */
	public void setTraceValue(short type, double value[], Date start) {
		if ((m_Types == null) || (m_TraceValue == null) || (value == null)
				|| (start == null)) {
			return;
		}

		if ((m_RawStartDate == null) || m_RawStartDate.after(start)) {
			return;
		}

		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);
		setTraceValue(type, value, offSet);
	}

	/**
	 * Sets the trace value for the requested types at the offSet.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param value
	 *            The value to insert
	 * @param offSet
	 *            The offset for the requested value (single)
	 */
	public void setTraceValue(short type[], double value[], int offSet) {

		if ((m_Types == null) || (m_TraceValue == null) || (value == null)) {
			return;
		}

		// value must have at least as many entries as type, since entries are paired by index.
		for (int i = 0; i < type.length; i++) {
			setTraceValue(type[i], value[i], offSet, true);
		}
	}

	public void setTraceValue(short type[], int[] value, Date start) {
		setTraceValue(type, convertIntToDouble(value), start);
	}

	/**
   * Sets the trace value for the requested types at the given date.
   * 
   * 
   * @param type
   *          The trace type
   * @param value
   *          The value to insert
   * @param start
   *          The start date for insertion (single)
   */
	public void setTraceValue(short type[], float[] value, Date start) {
		if ((m_Types == null) || (m_TraceValue == null) || (value == null)
				|| (start == null)) {
			return;
		}

		if ((m_RawStartDate == null) || m_RawStartDate.after(start)) {
			return;
		}

		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);

		for (int i = 0; i < type.length; i++) {
			setTraceValue(type[i], value[i], offSet, true);
		}
	}

	public void setTraceValue(short type[], float[] value, int offSet) {
		if ((m_Types == null) || (m_TraceValue == null) || (value == null)) {
			return;
		}

		for (int i = 0; i < type.length; i++) {
			setTraceValue(type[i], value[i], offSet, true);
		}
	}

	/**
	 * Sets the trace value for the requested types starting at the given point.
	 * 
	 * 
	 * @param type
	 *            The trace type
	 * @param value
	 *            The value to insert
	 * @param start
	 *            The start date for insertion (if there are multiples)
	 */
	public void setTraceValue(short type[], double value[], Date start) {
		if ((m_Types == null) || (m_TraceValue == null) || (value == null)
				|| (start == null)) {
			return;
		}

		if ((m_RawStartDate == null) || m_RawStartDate.after(start)) {
			return;
		}

		int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);

		for (int i = 0; i < type.length; i++) {
			setTraceValue(type[i], value[i], offSet, true);
		}

	}

	public Date getRawStartDate() {
		return m_RawStartDate;
	}

	public Date getRawEndDate() {
		return m_RawEndDate;
	}

	public int getRawStartOffset() {
		return m_rawStartOffset;
	}

	public int getRawEndOffset() {
		return m_rawEndOffset;
	}

	public Date getEndDate() {
		return m_EndDate;
	}

	public short getStartOffSet() {
		return m_StartOffSet;
	}

	public short getEndOffSet() {
		return m_EndOffSet;
	}

	/**
	 * Find offset that matches the time given. This offset is relative to
	 * m_StartDate and m_StartOffSet. The resulting offset is bounded by
	 * m_rawStartOffset and m_rawEndOffset.
	 */
	public int getTimeOffsetWithinCubeBounds(Date time) {
		// The offset is clamped to the raw window, so a time outside the cube maps to its first or
		// last raw slot.
		int offset = getTimeOffset(time);
		offset = Math.max(offset, m_rawStartOffset);
		offset = Math.min(offset, m_rawEndOffset);
		return offset;
	}

	/**
	 * Find offset that matches the time given. This offset is relative to
	 * m_StartDate and m_StartOffSet.
	 */
	public int getTimeOffset(Date time) {
		return TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, time);
	}

	public boolean isDirty(short type) {
		// A type with no array is never reported dirty, even if a flag was set for it earlier.
		if (getTraceValueD(type) == null) {
			return false;
		}

		Boolean dirty = m_IsDirty.get(NumberFactory.newShort(type));

		if (dirty != null) {
			return dirty.booleanValue();
		} else {
			return false;
		}
	}

	public void setTypeDirty(short type, boolean isDirty) {
		m_IsDirty.put(NumberFactory.newShort(type), isDirty);
	}
  
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(2048);
		sb.append(getCubeName());
		if (getQueueID() != null)
			sb.append("\t").append("Queue ID: " + getQueueID());
		if (getSPQueueSID() != null)
			sb.append("\t").append("SPQ ID: " + getSPQueueSID());
		if (getStartDate() != null)
			sb.append("\t").append("Starts at: " + getRawStartDate());
		if (getEndDate() != null)
			sb.append("\t").append("Ends at: " + getRawEndDate());
		if (getMaximumLength(getTraceTypes()) != 0)
			sb.append("\t").append("Contain points: " + getMaximumLength(getTraceTypes()));
		if (getTraceTypes() != null) {
			sb.append("\t").append("TraceTypes are: ");
			for (short i = 0; i < getTraceTypes().length; i++) {
				sb.append(getTraceName(getTraceTypes()[i])).append("\t");
			}
		}

		sb.append("\n");
		sb.append("TraceValues:");
		if (getTraceTypes() != null) {
			for (short i = 0; i < getTraceTypes().length; i++) {
				sb.append(getTraceName(getTraceTypes()[i])).append("::");
				for (int j = 0; j < getMaximumLength(getTraceTypes()); j++) {
					try {
						double traceVal = getTraceValueD(getTraceTypes()[i], j);

						if (isTraceValueValid(traceVal)) {
							sb.append(traceVal);
						} else {
							// Exception values are cast to int before the compare. Each marker
							// prints as a single letter, while other invalid values print nothing
							// before the comma.
							double traceValInt = (int) traceVal;

							if (traceValInt == -2.147483648E09) {
								sb.append('N');
							}
							if (traceValInt == -2.147483647E09) {
								sb.append('X');
							}
							if (traceValInt == -2.147483646E09) {
								sb.append('I');
							}
						}

						sb.append(",");
					} catch (Exception e) {
						// do nothing to continue and decode more trace values
					}
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	protected String getCubeName() {
		return "TraceCube";
	}

	public void setTraceType(short[] type) throws BbmTimeSeriesException {
		if (type != null) {
			checkTraceTypeSupport(type);
		}
		// A null type list is accepted and clears the types without any check.
		m_Types = type;
	}
	
	public boolean supportType(short type) {
		for (int j = 0; j < getSupportedTraceType().length; j++) {
			if (getSupportedTraceType()[j] == type) {
				return true;
			}
		}
		return false;
	}

	public boolean matchingTypes(short[] type) {
		short tcTypes[] = getTraceTypes();
		return Arrays.equals(tcTypes, type);
	}

	/**
	 * 
	 * @return the trace types supported by this cube
	 */
    protected short[] getSupportedTraceType() {
        return TYPES;
    }

    protected void checkTraceTypeSupport(short[] type)
            throws BbmTimeSeriesException {
        if (type == null) {
            return;
        } else {
            for (int i = 0; i < type.length; i++) {
                short supportedTypes[] = getSupportedTraceType();

                boolean exist = false;

                for (int j = 0; j < supportedTypes.length; j++) {
                    if (supportedTypes[j] == type[i]) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    System.out
                            .println("\nThe following trace type is not supported: "
                                    + type[i]);
                    // The first unsupported type stops the check, and m_Types is left unchanged.
                    throw new BbmTimeSeriesException(1);
                }
            }
        }
    }

    @Override
    public Object clone() {
        try {
            // The copy has its queue ID cleared by cloneTraceCube. Each type array is then copied
            // again, so the clone does not share value arrays with this cube.
            TraceCube obj = cloneTraceCube();

            short types[] = obj.getTraceTypes();

            for (int i = 0; i < types.length; i++) {
                double value[] = getTraceValueD(types[i]);

                if (value != null) {
                    double newObj[] = new double[value.length];
                    System.arraycopy(value, 0, newObj, 0, value.length);
                    // This overload runs adjustTraceValue on the copied array and marks the type
                    // dirty in the clone.
                    obj.setTraceValue(types[i], newObj);
                }
            }

            return obj;
        } catch (Exception e) {
            // do nothing
        }

        // Any failure while cloning gives null instead of an exception.
        return null;
    }

	public TraceCube cloneTraceCube() throws BbmTimeSeriesException {
    TraceCube obj = TraceUtil.convertTraceCube(this, this);
    obj.setQueueID(null);
    return obj;
	}

	public abstract TraceCube newInstance(ID queueID, Date startDate,
			Date endDate, short[] types) throws BbmTimeSeriesException;

  public boolean isTraceTypeComputed(short traceType) {
    boolean result = false;
    final short[] COMPUTED_TYPES = getComputedTraceTypes();
    for (int i = 0; COMPUTED_TYPES != null && i < COMPUTED_TYPES.length; i++) {
      if (COMPUTED_TYPES[i] == traceType) {
        result = true;
        break;
      }
    }
    return result;
  }

  public short[] getComputedTraceTypes() {
    return null;
  }
  
	public void calcComputedTraceValues(final ID mediaID) {
		
	}
	
  public void calcComputedTraceValues(short [] traceTypes, float [] traceValues, final ID mediaID) {
		
	}
  
  public void calcComputedTraceValuesForTraceChunk(TraceChunk tc, final ID mediaID) {
		
  }
  
  public void calcComputedTraceValuesForCubes(TraceCube[] queCubes, final ID mediaID) {
		
  }  

  public boolean hasTraceType(short type) {
    final short[] types = this.getTraceTypes();
    for (int t = 0; types != null && t < types.length; t++) {
      if (types[t] == type) {
        return true;
      }
    }
    return false;
  }

	public static float getTraceValueForTraceTypeFromGivenArrayOfTraceValues(short traceType, 
		short[] traceTypes, float[] traceValues) {
		// The exception value is returned when the type is not in traceTypes. A match uses the
		// value at the same index.
		float result = -2.1474836E09F;

		for (int i = 0; i < traceTypes.length; i++) {
			if (traceType == traceTypes[i]) {
				result = traceValues[i];
				break;
			}
		}

		return result;
	}
	
	public boolean doesArrayHaveValidValues(int[] intArr){
		boolean result = false;
		
		if (intArr != null) {
			result = Arrays.stream(intArr).anyMatch(this::isTraceValueValid);
		}

		return result;
	}

	public boolean doesArrayHaveValidValues(double[] doubleArr) {
		boolean result = false;

		if (doubleArr != null) {
			result = Arrays.stream(doubleArr).anyMatch(this::isTraceValueValid);
		}

		return result;
	}
	
	public boolean isTraceValueValid(double traceVal) {
		// Only two of the three marker values count as invalid, and the one toString prints as 'I'
		// is treated as valid.
		return ((traceVal != -2.147483648E09)
				&& (traceVal != -2.147483647E09));
	}

	public boolean isRequiredData() {
		return false;
	}

	/**
	 * Checks whether the given point lies within the raw start and end dates
	 * of the trace cube. A <code>null</code> raw start or end date is treated
	 * as unbounded on that side.
	 * 
	 * @param point
	 *            The point to check
	 * @return <code>true</code> if within raw start and end times of the
	 *         trace cube.
	 */
	public boolean fallsIn(Date point) {
		final Date start = getRawStartDate();
		final Date end = getRawEndDate();

		if (start == null) {
			// With no raw start, only the end bound is checked. A null point throws whenever a
			// bound is present.
			return (end == null || !point.after(end));
		}

		if (point.before(start)) {
			return false;
		}

		return (end == null || !point.after(end));

	}
	
	private double [] convertIntToDouble(int result[]) {
	  if(result == null) {
      return null;
    }
    double doubleValArr[] = new double[result.length];
    for(int y = 0; y < result.length; y++) {
      doubleValArr[y] = result[y];
    }
    
    return doubleValArr;
	}
  
  private int [] convertDoubleToInt(double result[]) {      
    if(result == null) {
      return null;
    }
      
    int intValArr[] = new int[result.length];
    for(int y = 0; y < result.length; y++) {
      // Each value is rounded by TraceUtil.roundDouble, the same rounding the single-value int
      // getters use.
      intValArr[y] = TraceUtil.roundDouble(result[y]);
    }
      
    return intValArr;
  }
	
  /**
   * Method to convert ArrayList<Short> to short[] array.
   */
	public static short[] toShortArray(ArrayList<Short> list) {
		short[] ret = new short[list.size()];
		int i = 0;
		for (Short e : list) {
			ret[i++] = e.shortValue();
		}
	
		return ret;
	}

  /**
	 * use this function to check if a TraceCube object has no valid trace values.
	 */	
	public boolean isAllNull() {
		final double [][] values = getTraceValuesD();

		if(values == null || values.length <= 0){
			return true;
		}

		// Scans every type slot, including types not listed in m_Types, and returns as soon as any
		// valid value is found.
		for (int traceType = 0; traceType < values.length; traceType++) {
			if (values[traceType] == null || values[traceType].length <= 0) {
				continue;
			}

			for (int traceValue = 0; traceValue < values[traceType].length; traceValue++) {
				final double curVal = values[traceType][traceValue];

				if(Trace.isValidValue(curVal)) {//has valid value
					return false;
				}
			}
		}
		
		return true;
	}
}
