/*
 * Bundles a collection of ID objects with a collection of values of type T and writes both as
 * whole objects, the ID collection first; readExternal reads them back in that same order, and the
 * raw casts there are unchecked.
 */
package com.obritix.common.datatypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;

public class PaginationPair<T> implements Externalizable
{
	static final long serialVersionUID = 6368137918121054192L;
	private Collection<ID> m_id;
	private Collection<T> m_value;
	
	public PaginationPair(){}
	
	public PaginationPair(final Collection<ID> ids, final Collection<T> values)
	{
		m_id = ids;
		m_value = values;
	}

	public Collection<ID> getIDs()
	{
		return m_id;
	}

	public Collection<T> getValues()
	{
		return m_value;
	}

	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
		m_id = (Collection) in.readObject();
		m_value = (Collection) in.readObject();
	}
	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeObject (m_id);
		out.writeObject (m_value);
	}	

}
