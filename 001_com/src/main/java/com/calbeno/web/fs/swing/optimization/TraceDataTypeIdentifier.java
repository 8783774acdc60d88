/*
 * Serializable key pairing a trace type with a source type and an optional queue ID. A null queue
 * ID means the identifier is not tied to a queue, and equals, hashCode and toString each handle
 * that case separately.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

public class TraceDataTypeIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final TraceType m_traceType;
	private final SourceType m_sourceType;
	private final ID m_queueId;

	public TraceDataTypeIdentifier( TraceType traceType, SourceType sourceType )
	{
		this( traceType, sourceType, null );
	}

	public TraceDataTypeIdentifier( TraceType traceType, SourceType sourceType, ID queueId )
	{
		m_traceType = traceType;
		m_sourceType = sourceType;
		m_queueId = queueId;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( ! ( o instanceof TraceDataTypeIdentifier ) )
		{
			return false;
		}

		TraceDataTypeIdentifier other = ( TraceDataTypeIdentifier ) o;

		// Enum fields compare by identity; queue IDs match when both are null or when a non-null
		// ID equals the other's.
		return ( m_traceType == other.m_traceType && m_sourceType == other.m_sourceType && ( m_queueId == other.m_queueId || ( m_queueId != null && m_queueId.equals( other.m_queueId ) ) ) );
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + m_traceType.hashCode();
		result = 37 * result + m_sourceType.hashCode();

		// Skipping a null queue ID keeps hashes equal for identifiers that equals treats as the
		// same.
		if ( m_queueId != null )
		{
			result = 37 * result + m_queueId.hashCode();
		}

		return result;
	}

	@Override
	public String toString()
	{
		// For example, VOLUME with ACTUAL and no queue gives "VOLUME - ACTUAL"; with a queue ID, "
		// - " and the ID's string are appended.
		return m_traceType.toString() + " - " + m_sourceType.toString() + ( m_queueId == null ? "" : " - " + m_queueId );
	}
}
