package com.obritix.ejb.core.change.model;

import com.obritix.common.datatypes.TimeRange;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the change objects. A subclass names the object types it covers in setObjTypes().
 */
public abstract class AbstractChangeValueObject implements ChangeValueObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * The object types this change object covers; set by setObjTypes().
	 */
	protected short[] m_ObjTypes;

	/**
	 * Keyed by the object type boxed as Short. Setting a type again replaces its collection, and
	 * the collection is stored as given.
	 */
	private Map m_AffectedObjects = new HashMap();
	private TimeRange m_AffectedTimeRange;

	protected AbstractChangeValueObject()
	{
		// Runs the subclass's setObjTypes before the subclass's own field initializers. It must
		// therefore set m_ObjTypes from constants, because subclass fields still hold their
		// defaults at this point.
		setObjTypes();
	}

	/**
	 * Sets m_ObjTypes to the object types this change object covers.
	 */
	protected abstract void setObjTypes();

	public short[] getObjTypes()
	{
		return m_ObjTypes;
	}

	public Collection getAffectedObjects(short objType)
	{
		return (Collection) m_AffectedObjects.get(Short.valueOf(objType));
	}

	public void setAffectedObjects(short objType, Collection objIDs)
	{
		m_AffectedObjects.put(Short.valueOf(objType), objIDs);
	}

	public TimeRange getAffectedTimeRange()
	{
		return m_AffectedTimeRange;
	}

	public void setAffectedTimeRange(TimeRange range)
	{
		m_AffectedTimeRange = range;
	}
}
