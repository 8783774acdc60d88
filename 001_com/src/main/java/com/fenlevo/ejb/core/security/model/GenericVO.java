/*
 * A serializable value object describing one scopeable item by its scope type, ID, parent ID,
 * name, icon and the scope IDs of the item and its parent. It is built either by copying another
 * ScopeableVO or from raw parts that derive both scope IDs. After that it is read-only apart from
 * Externalizable, whose read and write order must stay in step.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GenericVO implements ScopeableVO, Externalizable {

	private short m_ScopeType;
	private ID m_ID;
	private ID m_ParentID;
	private String m_Name;
	private String m_Icon;
	private ScopeID m_ScopeID;
	private ScopeID m_ParentScopeID;

	public GenericVO(){
	}

	/**
	 * Takes the scope type from the source's scope ID, so a source whose getScopeID returns null
	 * throws NullPointerException. Both scope IDs are copied from the source as given.
	 */
	public GenericVO(ScopeableVO vo){
		m_ScopeType = vo.getScopeID().getType();
		m_ID = vo.getID();
		m_ParentID = vo.getParentID();
		m_Name = vo.getName();
		m_Icon = vo.getIcon();

		m_ScopeID = vo.getScopeID();
		m_ParentScopeID = vo.getParentScopeID();
	}


	/**
	 * Derives the scope ID from id and type, and gives the parent the same type as the child. For
	 * example, type 2, id 5 and parent 1 give scopes (5, 2) and (1, 2). A null parentID leaves the
	 * parent scope null.
	 */
	public GenericVO(short type, ID id, ID parentID, String name, String icon){
		m_ScopeType = type;
		m_ID = id;
		m_ParentID = parentID;
		m_Name = name;
		m_Icon = icon;

		m_ScopeID = new ScopeID(id, type);
		if (parentID != null)
			m_ParentScopeID = new ScopeID(parentID, type);
	}

	/**
	 * Retrieves the scope identifier of this object.
	 * 
	 * @return the scope identifier
	 */
	public ScopeID getScopeID() {
		return m_ScopeID;
	}

	public ScopeID getParentScopeID() {
		return m_ParentScopeID;
	}

	public ID getID() {
		return m_ID;
	}

	public ID getParentID() {
		return m_ParentID;
	}

	public String getName() {
		return m_Name;
	}

	public String getIcon(){
		return m_Icon;
	}

	/**
	 * Parent ID and icon are printed only when set; the scope IDs are not printed.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[GenericVO:");
		buffer.append(" ScopeType: ");
		buffer.append(m_ScopeType);
		buffer.append(" ID: ");
		buffer.append(m_ID);
		if (m_ParentID != null){
			buffer.append(" ParentID: ");
			buffer.append(m_ParentID);
		}
		buffer.append(" Name: ");
		buffer.append(m_Name);
		if (m_Icon != null){
			buffer.append(" Icon: ");
			buffer.append(m_Icon);
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * The scope type is read first as a raw short, and the objects follow in writeExternal's
	 * order.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_ScopeType = in.readShort();
		m_ID = (ID) in.readObject();
		m_ParentID = (ID) in.readObject();
		m_Name = (String) in.readObject();
		m_Icon = (String) in.readObject();

		m_ScopeID = (ScopeID) in.readObject();
		m_ParentScopeID = (ScopeID) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeShort(m_ScopeType);
		out.writeObject(m_ID);
		out.writeObject(m_ParentID);
		out.writeObject(m_Name);
		out.writeObject(m_Icon);

		out.writeObject(m_ScopeID);
		out.writeObject(m_ParentScopeID);
	}
}
