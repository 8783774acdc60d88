/*
 * Wraps one value object as a trace segment: getID and getDate read fields at indexes the subclass
 * passes in, and getTraceData is left to the subclass.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public abstract class AbstractTraceSegment<VOType extends ValueObjectBase> {

    protected final VOType m_valueObject;
    private final int m_idFieldIndex;
    private final int m_dateTimeFieldIndex;

    /**
     * The indexes are kept unchecked and read on each getID or getDate call.
     */
    public AbstractTraceSegment(VOType valueObject, int idFieldIndex, int dateTimeFieldIndex) {
        m_valueObject = valueObject;
        m_idFieldIndex = idFieldIndex;
        m_dateTimeFieldIndex = dateTimeFieldIndex;
    }

    public abstract double[] getTraceData();

    public Date getDate() {
	return (m_valueObject.getFieldValueDate(m_dateTimeFieldIndex));
    }

    public ID getID() {
	return (m_valueObject.getFieldValueID(m_idFieldIndex));
    }

}
