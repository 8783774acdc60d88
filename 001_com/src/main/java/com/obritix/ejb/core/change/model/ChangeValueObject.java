package com.obritix.ejb.core.change.model;

import com.obritix.common.datatypes.TimeRange;

import java.io.Serializable;
import java.util.Collection;

/**
 * Describes a change of entities (newly created, modified or deleted) that is signalled to the
 * ChangeManager: which objects of which types were affected, and in which time range.
 */
public interface ChangeValueObject extends Serializable
{
	/**
	 * @return the object types this change object covers
	 */
	public short[] getObjTypes();

	/**
	 * @return the IDs of the affected objects of the type, or null when none were set
	 */
	public Collection getAffectedObjects(short objType);

	/**
	 * In AbstractChangeValueObject, this replaces any IDs set earlier for the type.
	 */
	public void setAffectedObjects(short objType, Collection objIDs);

	/**
	 * In AbstractChangeValueObject, null until setAffectedTimeRange is called.
	 */
	public TimeRange getAffectedTimeRange();

	public void setAffectedTimeRange(TimeRange range);
}
