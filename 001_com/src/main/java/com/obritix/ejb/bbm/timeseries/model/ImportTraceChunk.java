/*
 * A TraceChunk that records which trace types have been assigned a value, so an import can report
 * only the types it actually set. Each setter marks its types in a boolean array before delegating
 * to the superclass. getTraceTypes() rebuilds the list from that array, and externalization writes
 * the array ahead of the superclass state.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Date;

public class ImportTraceChunk extends TraceChunk
{
	/**
	 * Indexed by trace type. A type at or above MAX_TYPE is still passed to the superclass but
	 * never recorded here.
	 */
	private boolean[] m_TypesSet = new boolean[Trace.MAX_TYPE];

	public ImportTraceChunk()
	{
		Arrays.fill(m_TypesSet, false);
	}

	public ImportTraceChunk(ID queueID, Date startDate)
	{
		super(queueID, startDate);
		Arrays.fill(m_TypesSet, false);
	}

	/**
	 * Counts the set flags in one pass, then fills the result in a second, in ascending type
	 * order. For example, if types 0 and 11 are set the result is {0, 11}. It returns null, not an
	 * empty array, when nothing is set.
	 */
	public short[] getTraceTypes()
	{
		int size = 0;
		for (int i =0; i < m_TypesSet.length; i++)
			if (m_TypesSet[i])
				size++;

		if (size == 0)
			return null;

		short[] types = new short[size];
		int j = 0;
		for (short i =0; i < m_TypesSet.length; i++)
			if (m_TypesSet[i])
				types[j++] = i;

		return types;
	}


	/**
	 * Reads the flags before the superclass state, mirroring the order used by writeExternal.
	 * Changing either method alone would break deserialization.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		m_TypesSet = (boolean[])in.readObject();
		super.readExternal(in);
	}

	public void setTraceValue(short type, float value)
	{
		// Only the upper bound is checked, so a negative type throws
		// ArrayIndexOutOfBoundsException here.
		if (type < Trace.MAX_TYPE)
			m_TypesSet[type] = true;

		super.setTraceValue(type, value);
	}

	public void setTraceValues(short[] types, float[] values)
	{
		for (int i = 0; i < types.length; i++)
			if (types[i] < Trace.MAX_TYPE)
				m_TypesSet[types[i]] = true;

		super.setTraceValues(types, values);

	}

	public void setTraceValues(short[] types, int[] values)
	{
		for (int i = 0; i < types.length; i++)
			if (types[i] < Trace.MAX_TYPE)
				m_TypesSet[types[i]] = true;

		super.setTraceValues(types, values);

	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(120);
		sb.append(super.toString());

		for (int i = 0; i < m_TypesSet.length; i++)
		{
			if (m_TypesSet[i])
				sb.append("\t").append(getTraceName((short)i)).append(" is set");
		}

		return sb.toString();
	}

	/**
	 * Writes the flag array first, and readExternal must read it back in the same order.
	 */
	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		out.writeObject(m_TypesSet);
		super.writeExternal(out);
	}
}
