/*
 * Pairs a role ID with a scope, plus an optional stored ID and the scopeUltraId and
 * ultraEmployeeId IDs. JAXB binds only the annotated fields. Java serialization goes through
 * readExternal and writeExternal. The static toString and parseAccessRight convert to and from a
 * compact colon-separated text. Equality and hashing look only at role and scope, so a right read
 * back from text or built before storage matches one loaded with its ID.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.fenlevo.ejb.core.security.GenericScopeManagerProxy;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement
public class AccessRight implements Externalizable {

	@XmlElement
	private ID m_ID = null;

	@XmlElement
	private ID m_RoleID = null;

	@XmlElement
	private ScopeID m_ScopeID= null;

	/**
	 * scopeUltraId and ultraEmployeeId travel through XML and Externalizable but play no part in
	 * equals, hashCode, either toString or the text form.
	 */
	@XmlElement
	private ID scopeUltraId = null;
	
	@XmlElement
	private ID ultraEmployeeId = null;

	public ID getUltraEmployeeId() {
		return ultraEmployeeId;
	}

	public void setUltraEmployeeId(ID ultraEmployeeId) {
		this.ultraEmployeeId = ultraEmployeeId;
	}

	public AccessRight() {
	}

	/**
	 * The ID may be null for a right that has not been stored yet; equals and hashCode use only
	 * role and scope.
	 */
	public AccessRight(ID id, ID roleID, ScopeID scopeID) {
		m_ID = id;
		m_RoleID = roleID;
		m_ScopeID = scopeID;
	}

	public AccessRight(ID roleID, ScopeID scopeID) {
		this(null, roleID, scopeID);
	}

	/**
	 * With no scope given, the right is scoped to GenericScopeManagerProxy.GENERIC_ROOT.
	 */
	public AccessRight(ID roleID) {
		this(null, roleID, GenericScopeManagerProxy.GENERIC_ROOT);
	}

	public ID getScopeUltraId() {
		return scopeUltraId;
	}

	public void setScopeUltraId(ID scopeUltraId) {
		this.scopeUltraId = scopeUltraId;
	}

	public ID getID() {
		return m_ID;
	}

	public ID getRoleID() {
		return m_RoleID;
	}

	public void setRoleID(ID id) {
		m_RoleID = id;
	}

	public ScopeID getScopeID() {
		return m_ScopeID;
	}

	public void setScopeID(ScopeID id) {
		m_ScopeID = id;
	}

	/**
	 * Reads the five fields in exactly the order writeExternal writes them; adding, removing or
	 * reordering a field must change both methods together.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_ID = (ID) in.readObject();
		m_RoleID = (ID) in.readObject();
		m_ScopeID = (ScopeID) in.readObject();
		this.scopeUltraId = (ID) in.readObject();
		this.ultraEmployeeId = (ID) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(m_ID);
		out.writeObject(m_RoleID);
		out.writeObject(m_ScopeID);
		out.writeObject(this.scopeUltraId);
		out.writeObject(this.ultraEmployeeId);
	}

	// @see Object.equals
	public boolean equals(Object o) {
		// Returns false whenever either side lacks a role or a scope, so such a right is not equal
		// even to itself and will not be found by equality in a set.
		if (o instanceof AccessRight){
			ID roleID1 = ((AccessRight)o).getRoleID();
			ID roleID2 = getRoleID();
			ScopeID scope1 = ((AccessRight)o).getScopeID();
			ScopeID scope2 = getScopeID();

			if (roleID1 == null || roleID2 == null || scope1 == null || scope2 == null)
				return false;
			else
				return roleID1.equals(roleID2) && scope1.equals(scope2);
		}
		else
			return false;
	}

	// @see Object.hashCode
	public int hashCode(){
		// Like equals, the hash comes from role and scope only, whether or not the ID is set.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_RoleID == null) ? 0 : m_RoleID.hashCode());
		result = prime * result + ((m_ScopeID == null) ? 0 : m_ScopeID.hashCode());
		return result;
	}

	/**
	 * The scope is printed through toUIString, unlike the static toString, which writes its raw ID
	 * and type.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[AccessRight:");
		if (m_ID != null){
			buffer.append(" ID: ");
			buffer.append(m_ID);
		}
		if (m_RoleID != null){
			buffer.append(" RoleID: ");
			buffer.append(m_RoleID);
		}
		if (m_ScopeID != null){
			buffer.append(" ScopeID: ");
			buffer.append(m_ScopeID.toUIString());
		}
		buffer.append("]");
		return buffer.toString();
	}

	private static final String NULL_VALUE = "NULL";
	private static final String SEP_VALUE = ":";

	/**
	 * Produces "role:scopeId:scopeType", writing NULL for a missing role and NULL:NULL for a
	 * missing scope. For example, role 7 with scope ID 12 of type 3 gives "7:12:3". The stored ID
	 * is left out. Role and scope IDs are written through their toString, and parseAccessRight
	 * needs that text to be a plain integer.
	 */
	public static String toString(AccessRight accessRight) {		
		StringBuffer buf = new StringBuffer();

		if (accessRight.getRoleID() != null) {
			buf.append(accessRight.getRoleID());
		} else {
			buf.append(NULL_VALUE);
		}
		buf.append(SEP_VALUE);

		ScopeID scopeID = accessRight.getScopeID();
		if (scopeID != null) {
			buf.append(scopeID.getID()).append(SEP_VALUE).append(scopeID.getType());
		} else {
			buf.append(NULL_VALUE).append(SEP_VALUE).append(NULL_VALUE);
		}

		return buf.toString();
	}

	/**
	 * Reverses the static toString. "7:12:3" gives role 7 and a scope with ID 12 and type 3.
	 * "NULL:NULL:NULL" gives null role and scope, and the third token is never read. The result
	 * always has a null ID. Missing tokens throw NoSuchElementException, and non-numeric ones
	 * throw NumberFormatException. StringTokenizer skips empty tokens, so "::" is read as a single
	 * separator.
	 */
	public static AccessRight parseAccessRight(String value) {
		StringTokenizer tokenizer = new StringTokenizer(value, SEP_VALUE);

		ID roleID = null;
		String token = tokenizer.nextToken();
		if (!token.equals(NULL_VALUE))
			roleID = new ID(Integer.parseInt(token));

		token = tokenizer.nextToken();
		ScopeID scopeID = null;
		if (!token.equals(NULL_VALUE)) {
			scopeID = new ScopeID(new ID(Integer.parseInt(token)), Short.parseShort(tokenizer.nextToken()));
		} 

		return new AccessRight(null, roleID, scopeID);
	}

}
