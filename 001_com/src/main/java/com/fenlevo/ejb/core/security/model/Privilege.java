/*
 * Describes one privilege: its ID and parent ID, name, license category, application, module,
 * allowed scope types, and whether assignment requires a scope. Instances are serialized through
 * Externalizable in a fixed field order. Equality and hashing rest on the name, and a privilege
 * also compares equal to an ID matching its own.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Privilege implements Externalizable {

	private ID m_ID;
	private ID m_ParentID; 
	private String m_Name;
	private String m_LicName;
	private String m_AppName;
	private String m_ModName;
	/**
	 * The array is stored and returned as is, without copying, so changes made through
	 * getScopeType show up in this privilege.
	 */
	private short[] m_ScopeType;
	private boolean m_ScopeRequired;

	public Privilege(){
	}

	public Privilege(ID id, ID parentID, String name, String licCategory, String appName, String modName, short[] scopeType, boolean scopeRequired){
		m_ID = id;
		m_ParentID = parentID;
		m_Name = name;
		m_LicName = licCategory;
		m_AppName = appName;
		m_ModName = modName;
		m_ScopeType = scopeType;	
		m_ScopeRequired = scopeRequired;
	}

	public ID getID(){
		return m_ID;
	}

	public String getName(){
		return m_Name;
	}

	public short[] getScopeType(){
		return m_ScopeType;
	}

	public boolean isScopedAssignmentRequired() {
		return m_ScopeRequired;
	}

	public ID getParentID(){
		return m_ParentID;
	}

	public String getApplication(){
		return m_AppName;
	}

	public String getModule(){
		return m_ModName;
	}

	public String getLicenseCategory() {
		return m_LicName;
	}

	/**
	 * Reads fields in writeExternal's order, with the scope-required flag last as a raw boolean.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_ID = (ID) in.readObject();
		m_ParentID = (ID) in.readObject();
		m_Name = (String) in.readObject();
		m_LicName = (String) in.readObject();
		m_AppName = (String) in.readObject();
		m_ModName = (String) in.readObject();
		m_ScopeType = (short[]) in.readObject();
		m_ScopeRequired = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(m_ID);
		out.writeObject(m_ParentID);
		out.writeObject(m_Name);
		out.writeObject(m_LicName);
		out.writeObject(m_AppName);
		out.writeObject(m_ModName);
		out.writeObject(m_ScopeType);
		out.writeBoolean(m_ScopeRequired);
	}

	// @see Object.equals
	public boolean equals(Object o) {
		if (o instanceof Privilege){
			String name1 = ((Privilege)o).getName();
			String name2 = getName();

			if (name1 == null || name2 == null)
				return false;
			else
				return name1.equals(name2);
		}
		else if (o instanceof ID) {
			if (m_ID != null)
				return m_ID.equals(o);
		}
		return false;
	}

	// @see Object.hashCode
	public int hashCode() {
		return m_Name == null ? 0 : m_Name.hashCode();
	}

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Privilege:");
		if (m_ID != null){
			buffer.append(" ID: ");
			buffer.append(m_ID);
		}
		if (m_ParentID != null){
			buffer.append(" ParentID: ");
			buffer.append(m_ParentID);
		}
		buffer.append(" Name: ");
		buffer.append(m_Name);
		buffer.append(" LicName: ");
		buffer.append(m_LicName);
		buffer.append(" AppName: ");
		buffer.append(m_AppName);
		buffer.append(" ModName: ");
		buffer.append(m_ModName);
		buffer.append(" ScopeType: ");
		buffer.append(m_ScopeType);
		buffer.append(" ScopeRequired: ");
		buffer.append(m_ScopeRequired);
		buffer.append("]");
		return buffer.toString();
	}
}
